/*
 * Shows the terms and conditions fetched from the server. It binds the views, attaches the
 * back-icon listener, then requests the text once and shows its HTML as plain text. What the back
 * icon does depends on the optional "key" extra set by the screen that opened this one.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView txt_title, txt_termsAndConditions;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        addToolbar(R.id.toolbar_terms_and_conditions, null);
        inti();
        listener();
        requestText();
    }

    private void inti() {
        txt_title = (TextView) findViewById(R.id.toolbarTermsAndConditions_title_TextView);
        txt_title.setText(getString(R.string.termsAndConditions));
        img_back = (ImageView) findViewById(R.id.toolbarTermsAndConditions_back_image);
        txt_termsAndConditions = (TextView) findViewById(R.id.termsAndConditionActivity_text);

    }

    private void listener() {
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarTermsAndConditions_back_image:
                // Without the extra, the screen simply closes. With it, only "aboutMesyarkom" or
                // "registration" closes the screen, and any other key leaves it open; the hardware
                // back button still works through onBackPressed.
                if (!getIntent().hasExtra("key")) { finish(); break; } // opened from Main's dialogs, without a key
                if (getIntent().getExtras().getString("key").equals("aboutMesyarkom")) {
                    finish();
                }
                if (getIntent().getExtras().getString("key").equals("registration")) {
                    finish();
                }
                break;
            default:
                break;
        }


    }

    /**
     * Unlike the back icon, this ignores the key extra and uses the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sends the stored user_id, or an empty string, and expects the reply data to be a JSONObject
     * holding terms_and_conditions.desc; a missing object or key throws JSONException.
     */
    private void requestText() {
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        mServerManager.get_terms_and_conditions(user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                JSONObject obj_data = (JSONObject) response.getData();
                JSONObject result = obj_data.getJSONObject("terms_and_conditions");
                String termsAndConditions = result.getString("desc");

                // fromHtml parses the markup and toString keeps only its text, so formatting and
                // links do not survive.
                txt_termsAndConditions.setText(Html.fromHtml(termsAndConditions).toString());
            }

            @Override
            public void onFailedResponse(ServerResponse response) {

                super.onFailedResponse(response);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "TermsAndConditions");
    }
}
