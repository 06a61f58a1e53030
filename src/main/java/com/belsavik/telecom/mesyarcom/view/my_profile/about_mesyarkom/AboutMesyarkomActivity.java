/*
 * Shows an about screen with the app's version and links to the privacy policy and terms screens.
 * onCreate sets up the toolbar, views and click handlers, then fills the version label from the
 * package manager. The done text returns to the profile settings screen and closes this one.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.view.my_profile.MyProfileSettingsActivity;

public class AboutMesyarkomActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView txt_done;
    private TextView txt_VersionNumber;
    private RelativeLayout rlt_PrivacyPolicy, rlt_TermsAndConditions;
    private ImageView img_MiddleIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mesyarkom);
        addToolbar(R.id.toolbar_search_settings, null);
        init();
        setListeners();
        getVersionInfo();
    }

    private void init() {
        img_MiddleIcon = (ImageView) findViewById(R.id.toolbar_search_settings_MiddleIcon_img);
        img_MiddleIcon.setImageResource(R.drawable.ic_about);
        txt_done = (TextView) findViewById(R.id.toolbar_search_settings_done_txt);
        txt_VersionNumber = (TextView) findViewById(R.id.aboutMesyarkomActivity_version_number_TextView);
        rlt_PrivacyPolicy = (RelativeLayout) findViewById(R.id.aboutMesyarkomActivity_PrivacyPolicySideArrow_rlt);
        rlt_TermsAndConditions = (RelativeLayout) findViewById(R.id.aboutMesyarkomActivity_TermsAndConditionsSideArrow_rlt);
    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
        txt_VersionNumber.setOnClickListener(this);
        rlt_PrivacyPolicy.setOnClickListener(this);
        rlt_TermsAndConditions.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_search_settings_done_txt:
                // Starts the profile settings screen as a new activity and then finishes, instead
                // of only popping back to the previous screen.
                startActivity(new Intent(mContext, MyProfileSettingsActivity.class));
                finish();
                break;
            case R.id.aboutMesyarkomActivity_PrivacyPolicySideArrow_rlt:
                startActivity(new Intent(mContext, PrivacyPolicyActivity.class));
                break;
            case R.id.aboutMesyarkomActivity_TermsAndConditionsSideArrow_rlt:
                // The "aboutMesyarkom" key is one of the values TermsAndConditionsActivity checks
                // before its back icon closes it.
                Intent intent = new Intent(mContext, TermsAndConditionsActivity.class);
                intent.putExtra("key", "aboutMesyarkom");
                startActivity(intent);
                break;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

   /**
    * Reads this package's versionName. If the lookup throws NameNotFoundException, the label shows
    * the localized version word followed by ": " and an empty value; otherwise a versionName of X
    * appears as the label, a colon and X.
    */
   private void getVersionInfo(){
       String verName = "";

       try {
           PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verName = pInfo.versionName;

       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }
       txt_VersionNumber.setText(String.format(getString(R.string.version) + ": " + verName));

   }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view under the name "AboutApp" each time the screen comes to the
        // front.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "AboutApp");
    }
}
