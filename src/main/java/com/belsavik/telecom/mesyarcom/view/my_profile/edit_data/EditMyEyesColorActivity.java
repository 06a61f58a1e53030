/*
 * Lets the user pick one of five eye colours by tapping images, then hands the edited User back to
 * the caller. onCreate takes the User passed under "user_object", or builds a fresh one holding
 * the stored user id, looks up the views, attaches the click handler and then highlights the
 * stored colour. Each tap resets all five images to their unselected drawables, highlights the
 * tapped one and writes its code into the user. Tapping done returns that user with RESULT_OK,
 * while back returns RESULT_CANCELED with an empty intent. Colours are stored as the strings "1"
 * to "5", and setData and onClick must use the same codes.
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

public class EditMyEyesColorActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView txt_title, txt_done;
    /**
     * One image per colour. setSelectedEyeImage compares against these references by identity, so
     * init must assign them before any selection call.
     */
    private ImageView img_BrownEye, img_HazelEye, img_BlackEye, img_GreenEye, img_BlueEye;
    /**
     * The object is edited in place and returned on done; this screen changes only its eyes colour
     * field.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_eyes_color);
        addToolbar(R.id.toolbar_edit_profile, null);

        // The caller's User arrives serialized under "user_object", the same key the done handler
        // writes it back under.
        Bundle gotBasket = getIntent().getExtras();
        if (gotBasket != null) {
            user = (User) gotBasket.getSerializable("user_object");
        } else {
            // Without extras a blank User is built that carries only the id saved in preferences,
            // so a colour picked here is the only other field set.
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }

        // init must run first, because setListeners and setData both use the view fields it fills.
        init();
        setListeners();

        setData();
    }

    private void setData() {
        // A null or empty colour leaves every image as the layout draws it. The codes map 1 to
        // black, 2 to brown, 3 to hazel, 4 to blue and 5 to green, and any other value highlights
        // nothing.
        if (!(SampleUtil.isNullOrEmpty(user.getEyes_color()))) {
            if (user.getEyes_color().equals("1")) {
                clearEyeImages();
                setSelectedEyeImage(img_BlackEye);
            } else if (user.getEyes_color().equals("2")) {
                clearEyeImages();
                setSelectedEyeImage(img_BrownEye);
            } else if (user.getEyes_color().equals("3")) {
                clearEyeImages();
                setSelectedEyeImage(img_HazelEye);
            } else if (user.getEyes_color().equals("4")) {
                clearEyeImages();
                setSelectedEyeImage(img_BlueEye);
            } else if (user.getEyes_color().equals("5")) {
                clearEyeImages();
                setSelectedEyeImage(img_GreenEye);
            }
        }
    }

    private void init() {
        txt_title = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.modify_eyes_color));

        txt_done = (TextView) findViewById(R.id.toolbarEditProfile_done_txt);
        img_BrownEye = (ImageView) findViewById(R.id.editMyEyesColorActivity_brown_eye_imageView);
        img_HazelEye = (ImageView) findViewById(R.id.editMyEyesColorActivity_hazel_eye_imageView);
        img_BlackEye = (ImageView) findViewById(R.id.editMyEyesColorActivity_black_eye_imageView);
        img_GreenEye = (ImageView) findViewById(R.id.editMyEyesColorActivity_green_eye_imageView);
        img_BlueEye = (ImageView) findViewById(R.id.editMyEyesColorActivity_blue_eye_imageView);
    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
        img_BrownEye.setOnClickListener(this);
        img_HazelEye.setOnClickListener(this);
        img_BlackEye.setOnClickListener(this);
        img_GreenEye.setOnClickListener(this);
        img_BlueEye.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                // Returns the edited user under the same key it was received with, so the caller
                // reads it back the way it sent it.
                Intent res = new Intent();
                res.putExtra("user_object", user);
                setResult(RESULT_OK, res);
                finish();
                break;

            // Each colour case clears all the images first so only one stays highlighted, then
            // stores the code that setData reads back. For example, tapping brown stores "2", and
            // reopening the screen with "2" highlights brown again.
            case R.id.editMyEyesColorActivity_brown_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_BrownEye);
                user.setEyes_color("2");
                break;

            case R.id.editMyEyesColorActivity_hazel_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_HazelEye);
                user.setEyes_color("3");
                break;

            case R.id.editMyEyesColorActivity_black_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_BlackEye);
                user.setEyes_color("1");
                break;

            case R.id.editMyEyesColorActivity_green_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_GreenEye);
                user.setEyes_color("5");
                break;

            case R.id.editMyEyesColorActivity_blue_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(img_BlueEye);
                user.setEyes_color("4");
                break;
        }

    }

    /**
     * Resets all five images to their unselected drawables. Callers pair it with
     * setSelectedEyeImage so that exactly one image ends up highlighted.
     */
    private void clearEyeImages() {
        img_BrownEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.brown_eye_unselected));
        img_HazelEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hazel_eye_unselected));
        img_BlackEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.eye_black_unselected));
        img_GreenEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.green_eye_unselected));
        img_BlueEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.blue_eye_unselected));
    }

    /**
     * Matches by object reference, not by view id, so a view that is none of the five fields
     * changes nothing.
     */
    private void setSelectedEyeImage(ImageView imageView) {
        if (imageView == img_BrownEye) {
            img_BrownEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.brown_eye_selected));
        } else if (imageView == img_HazelEye) {
            img_HazelEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.hazel_eye_selected));
        } else if (imageView == img_BlackEye) {
            img_BlackEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.eye_black_selected));
        } else if (imageView == img_GreenEye) {
            img_GreenEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.green_eye_selected));
        } else if (imageView == img_BlueEye) {
            img_BlueEye.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.blue_eye_selected));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen as "EditEyeColor" each time the activity returns to the foreground,
        // not only when it is first created.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditEyeColor");
    }
}
