/*
 * Shows the privacy policy text fetched from the server, under a toolbar whose back icon closes
 * the screen. onCreate binds the views and the listener, then requests the text once. The HTML in
 * the reply's privacy_policy.desc is flattened to plain text and put into the text view.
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

public class PrivacyPolicyActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView txt_title, txt_PrivacyPolicy;
    private ImageView img_back;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        addToolbar(R.id.toolbar_terms_and_conditions, null);
        inti();
        listener();
        requestText();
    }

    private void inti() {

        txt_title = (TextView) findViewById(R.id.toolbarTermsAndConditions_title_TextView);
        txt_title.setText(getString(R.string.privacy_policy));
        img_back = (ImageView) findViewById(R.id.toolbarTermsAndConditions_back_image);
        txt_PrivacyPolicy = (TextView) findViewById(R.id.privacyPolicyActivity_text);

    }

    private void listener() {
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarTermsAndConditions_back_image:
                finish();
                break;
            default:
                break;
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


    /**
     * Sends the stored user_id, or an empty string if none is saved, with no progress dialog.
     * Until the reply arrives, the text view keeps its layout content.
     */
    private void requestText() {
        String user_id = mSharedPreferences.GetStringPreferences("user_id", "");
        mServerManager.get_privacy_policy(user_id, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                // The cast expects the response data to already be a JSONObject. A missing
                // privacy_policy object or desc key throws JSONException out of this callback.
                JSONObject obj_data = (JSONObject) response.getData();
                JSONObject result = obj_data.getJSONObject("privacy_policy");
                String PrivacyPolicy = result.getString("desc");

                // toString drops the spans that fromHtml built, so links and styling are lost and
                // only the text with its line breaks remains.
                txt_PrivacyPolicy.setText(Html.fromHtml(PrivacyPolicy).toString());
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
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "PrivacyPolicy");
    }
}
