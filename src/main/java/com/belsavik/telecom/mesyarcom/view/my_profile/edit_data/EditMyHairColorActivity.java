/*
 * Lets the user pick one of seven hair colours by tapping images and returns the edited User to
 * the caller. onCreate reads the User passed under "user_object", or builds a new one holding only
 * the stored user id, then looks up the views, attaches the shared click handler and highlights
 * the saved colour. A tap on a colour clears every image to its unselected drawable, draws the
 * tapped one as selected and stores that colour's code in the user. Done sends the user back with
 * RESULT_OK; back sends RESULT_CANCELED and an empty intent. Colour codes are the strings "1" to
 * "7", shared by setData and onClick.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

public class EditMyHairColorActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView txt_title, txt_done;
    /**
     * Seven images, one per colour. Selection is decided by comparing these references, so every
     * one must be set by init before setData runs.
     */
    private ImageView img_BlackHair, img_GoldHair, img_BrownHair, img_BlondHair, img_WhiteHair, img_GrayHair, img_RedHair;
    /**
     * Edited in place; only its hair colour field is changed here before it is returned on done.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_hair_color);
        addToolbar(R.id.toolbar_edit_profile, null);

        // A present extras bundle is taken to hold the caller's User under "user_object", the key
        // the done handler also uses.
        Bundle gotBasket = getIntent().getExtras();
        if (gotBasket != null) {
            user = (User) gotBasket.getSerializable("user_object");
        } else {
            // With no extras the screen still works on a new User whose only known field is the id
            // read from preferences.
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }

        // Order matters: init fills the view fields that setListeners and setData use.
        init();
        setListeners();

        setData();
    }

    private void setData() {
        // Nothing is highlighted for a null or empty colour, or for a code outside "1" to "7". The
        // mapping is 1 black, 2 gold, 3 brown, 4 blond, 5 white, 6 gray and 7 red, and onClick
        // stores these same codes.
        if (!(SampleUtil.isNullOrEmpty(user.getHair_color()))) {
            if (user.getHair_color().equals("1")) {
                clearHairImages();
                setSelectedHairImage(img_BlackHair);
            } else if (user.getHair_color().equals("2")) {
                clearHairImages();
                setSelectedHairImage(img_GoldHair);
            } else if (user.getHair_color().equals("3")) {
                clearHairImages();
                setSelectedHairImage(img_BrownHair);
            } else if (user.getHair_color().equals("4")) {
                clearHairImages();
                setSelectedHairImage(img_BlondHair);
            } else if (user.getHair_color().equals("5")) {
                clearHairImages();
                setSelectedHairImage(img_WhiteHair);
            } else if (user.getHair_color().equals("6")) {
                clearHairImages();
                setSelectedHairImage(img_GrayHair);
            } else if (user.getHair_color().equals("7")) {
                clearHairImages();
                setSelectedHairImage(img_RedHair);
            }
        }
    }

    private void init() {
        txt_title = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.modify_hair_color));

        txt_done = (TextView) findViewById(R.id.toolbarEditProfile_done_txt);
        img_BlackHair = (ImageView) findViewById(R.id.editMyHairColorActivity_black_hair_ImageView);
        img_GoldHair = (ImageView) findViewById(R.id.editMyHairColorActivity_gold_hair_ImageView);
        img_BrownHair = (ImageView) findViewById(R.id.editMyHairColorActivity_brown_hair_ImageView);
        img_BlondHair = (ImageView) findViewById(R.id.editMyHairColorActivity_blond_hair_ImageView);
        img_WhiteHair = (ImageView) findViewById(R.id.editMyHairColorActivity_white_hair_ImageView);
        img_GrayHair = (ImageView) findViewById(R.id.editMyHairColorActivity_gray_hair_ImageView);
        img_RedHair = (ImageView) findViewById(R.id.editMyHairColorActivity_red_hair_ImageView);
    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
        img_BlackHair.setOnClickListener(this);
        img_GoldHair.setOnClickListener(this);
        img_BrownHair.setOnClickListener(this);
        img_BlondHair.setOnClickListener(this);
        img_WhiteHair.setOnClickListener(this);
        img_GrayHair.setOnClickListener(this);
        img_RedHair.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                // Returns the same User object under the key it came in with, carrying whatever
                // colour was tapped last.
                Intent res = new Intent();
                res.putExtra("user_object", user);
                setResult(RESULT_OK, res);
                finish();
                break;

            // Each colour case follows the same three steps: clear all images, highlight the
            // tapped one and save its code. For example, tapping gray leaves six unselected
            // images, one selected gray image and a hair colour of "6".
            case R.id.editMyHairColorActivity_black_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_BlackHair);
                user.setHair_color("1");
                break;

            case R.id.editMyHairColorActivity_gold_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_GoldHair);
                user.setHair_color("2");
                break;

            case R.id.editMyHairColorActivity_brown_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_BrownHair);
                user.setHair_color("3");
                break;

            case R.id.editMyHairColorActivity_blond_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_BlondHair);
                user.setHair_color("4");
                break;

            case R.id.editMyHairColorActivity_white_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_WhiteHair);
                user.setHair_color("5");
                break;

            case R.id.editMyHairColorActivity_gray_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_GrayHair);
                user.setHair_color("6");
                break;

            case R.id.editMyHairColorActivity_red_hair_ImageView:
                clearHairImages();
                setSelectedHairImage(img_RedHair);
                user.setHair_color("7");
                break;

        }

    }

    /**
     * Puts all seven images in their unselected state, so a following setSelectedHairImage call
     * leaves a single highlight.
     */
    private void clearHairImages() {
        img_BlondHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.blonde_unselected));
        img_BrownHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.brown_unselected));
        img_GoldHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gold_unselected));
        img_BlackHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.black_unselected));
        img_RedHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.red_unselected));
        img_GrayHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gray_unselected));
        img_WhiteHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.white_unselected));
    }

    /**
     * Compares by reference against the seven fields; any other view passed in leaves the images
     * unchanged.
     */
    private void setSelectedHairImage(ImageView imageView) {
        if (imageView == img_BlondHair) {
            img_BlondHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.blonde_selected));
        } else if (imageView == img_BrownHair) {
            img_BrownHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.brown_selected));
        } else if (imageView == img_GoldHair) {
            img_GoldHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gold_selected));
        } else if (imageView == img_BlackHair) {
            img_BlackHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.black_selected));
        } else if (imageView == img_RedHair) {
            img_RedHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.red_selected));
        } else if (imageView == img_GrayHair) {
            img_GrayHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.gray_selected));
        } else if (imageView == img_WhiteHair) {
            img_WhiteHair.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.white_selected));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The result is set to cancelled with an empty intent, so no edited user is passed back
        // from this path.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the "EditHairColor" screen view on every resume, including a return from another
        // activity.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditHairColor");
    }
}
