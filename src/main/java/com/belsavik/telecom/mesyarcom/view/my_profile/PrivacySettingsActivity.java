/*
 * Shows one checkbox that controls whether the user's account is shown to others, with the value
 * kept on the server. On create it loads the user's details, parses them and sets the checkbox
 * from the stored privacy value, then unlocks updates by clearing justEnterScreen. After that,
 * each user toggle of the checkbox sends the new value to the server and reports the result with a
 * toast. The toolbar's done text just closes the screen.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingsActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView txt_title;
    private TextView txt_done;
    private CheckBox cB_privacy;
    /**
     * Value last sent to the server: "2" when the checkbox is checked, "1" otherwise.
     */
    private String active_privacy;
    private User user;
    ParserManager parserManager ;
    // Prevents the initial checkbox state from triggering a server update
    private boolean justEnterScreen = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_settings);
        init();
        setLitener();
        user = new User();
        parserManager = new ParserManager(mContext);
        getPrivacySettings();
    }


    /**
     * Reads user_id from preferences, or an empty string if it is unset, and requests that user's
     * details behind a loading dialog; the response sets the checkbox's starting state.
     */
    private void getPrivacySettings(){
        String user_id = mSharedPreferences.GetStringPreferences("user_id","");
        vShowProgressDialog(getString(R.string.general_Loading),true);
        mServerManager.getUserDetails(user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) {
                vRemoveProgressDialog();

                try {
                    user = new User();
                    JSONObject userData = new JSONObject(response.getData().toString());
                    JSONObject result = userData.getJSONObject("user_data");
                    user = parserManager.parseUser(result);

                    // Only "2" counts as shown, and any other value leaves the box unchecked. The
                    // flag is still true here, so the change event raised by setChecked sends no
                    // update back.
                    if(user.getActive_privacy().equals("2")){
                        cB_privacy.setChecked(true);
                    }else{
                        cB_privacy.setChecked(false);

                    }
                    // Cleared only after parsing succeeds, so if loading fails or the JSON lacks
                    // user_data, the flag stays true and later toggles send nothing.
                    justEnterScreen =false;
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.general_Error));
                }

            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                vRemoveProgressDialog();
            }
        });
    }
    private void init() {
        txt_title = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.privacy_settings));
        txt_done = (TextView) findViewById(R.id.toolbarEditProfile_done_txt);
        cB_privacy = (CheckBox) findViewById(R.id.privacySettingsActivity_ShowMyAccountToOthers_CheckBox);

    }

    private void setLitener() {
        txt_done.setOnClickListener(this);
        cB_privacy.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Maps the checkbox to "2" or "1" and posts it for the stored user_id. The success toast reads
     * the checkbox again when the response arrives, so it reflects the state at that moment.
     */
    private void setPrivacySettings(){
        vShowProgressDialog(getString(R.string.general_PleaseWait), true);
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        if(cB_privacy.isChecked()){
            active_privacy = "2";
        }else{
            active_privacy = "1";

        }
        mServerManager.update_privacy_settings(user_id, active_privacy, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {

                   vRemoveProgressDialog();

                if(cB_privacy.isChecked()) {
                    showToast(getString(R.string.show_my_account_start));
                }else{
                    showToast(getString(R.string.show_my_account_stoped));
                }

            }
            @Override
            public void onFailedResponse(ServerResponse response) {
                vRemoveProgressDialog();
                super.onFailedResponse(response);

            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "PrivacySettings");
    }

    /**
     * Fires for user taps and also for programmatic setChecked calls that change the state;
     * justEnterScreen filters out the call made while loading.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.privacySettingsActivity_ShowMyAccountToOthers_CheckBox:
                if(!justEnterScreen) {
                    setPrivacySettings();
                }
                break;
            default:
                break;
        }
    }


}
