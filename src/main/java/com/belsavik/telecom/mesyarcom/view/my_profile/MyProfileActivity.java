/*
 * Shows the signed-in user's profile picture and name from values stored in shared preferences,
 * with a toolbar whose back image and middle icon come from a shared chat toolbar layout. The back
 * image and three profile images share one onClick: settings opens a settings screen, back returns
 * to the main screen, and edit profile and upgrade only show a toast.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.util.ImageDownloaderUtility;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;

public class MyProfileActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * All are set in init; img_icon is only given an image and has no click handler.
     */
    private ImageView img_icon, img_myImage, img_editProfile, img_settings, img_upgradePackage, img_back;
    private TextView txt_myName;
    private ImageDownloaderUtility imageDownloaderUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        addToolbar(R.id.toolbar_chat, null);
        init();

    }

    private void init() {
        imageDownloaderUtility = new ImageDownloaderUtility(mContext);
        img_myImage = (ImageView) findViewById(R.id.myProfile_profilePicture_img);
        imageDownloaderUtility.downloadImageWithCaching("http://"+mSharedPreferences.GetStringPreferences("user_image", ""), img_myImage, R.drawable.logo);
        img_editProfile = (ImageView) findViewById(R.id.myProfile_EditProfile_img);
        img_settings = (ImageView) findViewById(R.id.myProfile_settings_img);
        img_upgradePackage = (ImageView) findViewById(R.id.myProfile_UpgradePackage_img);
        txt_myName = (TextView) findViewById(R.id.myProfile_myName_img);
        // Shows the stored login user name, or an empty label when none is saved.
        txt_myName.setText(mSharedPreferences.GetStringPreferences("login_username", ""));

        img_back = (ImageView) findViewById(R.id.toolbar_chat_back_image);
        img_icon = (ImageView) findViewById(R.id.toolbarChat_MiddleIcon_img);
        img_icon.setImageResource(R.drawable.profile_icon);

        img_back.setOnClickListener(this);
        img_editProfile.setOnClickListener(this);
        img_settings.setOnClickListener(this);
        img_upgradePackage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.myProfile_EditProfile_img:
                // Edit profile and upgrade open no screen; each tap only shows a toast.
                showToast("edit Profile");
                break;
            case R.id.myProfile_UpgradePackage_img:
                showToast("upgrade");
                break;
            case R.id.myProfile_settings_img:
                // Settings opens on top of this screen, so going back from it returns here.
                Intent intent = new Intent(MyProfileActivity.this, MyProfileSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbar_chat_back_image:
                Intent intent2 = new Intent(MyProfileActivity.this, MainActivity.class);
                // With both flags, an existing MainActivity in the task is reused: activities
                // above it, including this one, are finished and it receives the intent rather
                // than being created again.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                break;
        }

    }
}
