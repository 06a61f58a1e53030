/*
 * Runs one step of a registration wizard where the user picks a hair colour and an eye colour by
 * tapping images. onCreate gets a User, either the one passed in under the "user_object" extra or
 * a new one holding the stored "user_id" preference. It resets both colour fields to the "-1"
 * unset marker, then binds the views and registers this activity as the single click listener for
 * all of them. onClick swaps drawables so only the tapped option in each group shows as selected,
 * and writes that option's string code into the User. Next forwards the User to
 * RegistrationActivityP6 only after checkAll passes, while the answer-later link forwards it
 * without any check.
 */
package com.belsavik.telecom.mesyarcom.view.registration_act;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;

public class RegistrationActivityP5 extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Holds the answers gathered across wizard steps. The whole object is put into the next
     * Intent, so every value set here travels onward to the following screen.
     */
    private User user;

    /**
     * The seven hair images form one selection group. clearHairImages and setSelectedHairImage
     * match against these exact references, so each field must be bound in iniViews before any
     * click is handled.
     */
    private ImageView ivBlondHair;
    private ImageView ivBrownHair;
    private ImageView ivGoldHair;
    private ImageView ivBlackHair;
    private ImageView ivRedHair;
    private ImageView ivGrayHair;
    private ImageView ivWhiteHair;

    /**
     * The five eye images form a second, independent group. Choosing an eye colour never changes
     * the hair images, and choosing a hair colour never changes these.
     */
    private ImageView ivBrownEye;
    private ImageView ivHazelEye;
    private ImageView ivBlackEye;
    private ImageView ivGreenEye;
    private ImageView ivBlueEye;

    /**
     * Tapping this advances the wizard only once both groups hold a choice.
     */
    private ImageView ivNext;

    /**
     * Skips the choices. Its text is set in code rather than in the layout so that an underline
     * span can be applied.
     */
    private TextView tvAnswerLater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this window gains focus.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_registration_p5);

        addToolbar(R.id.toolbar, null,
                true, ContextCompat.getDrawable(mContext, R.drawable.stepback));

        // Without extras, a bare User is built and given only the saved user id, so the step can
        // still run when started without the previous step's data.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user = (User) extras.getSerializable("user_object");
        } else {
            user = new User();
            user.setId(mSharedPreferences.GetStringPreferences("user_id", ""));
        }

        // Both colours are forced to "-1" even if the incoming User already held values. checkAll
        // relies on this marker, so each visit to this screen requires fresh choices before Next
        // will advance.
        user.setHair_color("-1");
        user.setEyes_color("-1");

        // Views must be bound before initListeners runs, because it calls setOnClickListener on
        // these fields and they are still null until iniViews fills them.
        iniViews();
        initListeners();
    }

    private void initListeners() {
        ivBlondHair.setOnClickListener(this);
        ivBrownHair.setOnClickListener(this);
        ivGoldHair.setOnClickListener(this);
        ivBlackHair.setOnClickListener(this);
        ivRedHair.setOnClickListener(this);
        ivGrayHair.setOnClickListener(this);
        ivWhiteHair.setOnClickListener(this);
        ivBrownEye.setOnClickListener(this);
        ivHazelEye.setOnClickListener(this);
        ivBlackEye.setOnClickListener(this);
        ivGreenEye.setOnClickListener(this);
        ivBlueEye.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvAnswerLater.setOnClickListener(this);
    }

    private void iniViews() {
        ivBlondHair = (ImageView) findViewById(R.id.activity_registration_p5_blond_hair_imageView);
        ivBrownHair = (ImageView) findViewById(R.id.activity_registration_p5_brown_hair_imageView);
        ivGoldHair = (ImageView) findViewById(R.id.activity_registration_p5_gold_hair_imageView);
        ivBlackHair = (ImageView) findViewById(R.id.activity_registration_p5_black_hair_imageView);
        ivRedHair = (ImageView) findViewById(R.id.activity_registration_p5_red_hair_imageView);
        ivGrayHair = (ImageView) findViewById(R.id.activity_registration_p5_gray_hair_imageView);
        ivWhiteHair = (ImageView) findViewById(R.id.activity_registration_p5_white_hair_imageView);
        ivBrownEye = (ImageView) findViewById(R.id.activity_registration_p5_brown_eye_imageView);
        ivHazelEye = (ImageView) findViewById(R.id.activity_registration_p5_hazel_eye_imageView);
        ivBlackEye = (ImageView) findViewById(R.id.activity_registration_p5_black_eye_imageView);
        ivGreenEye = (ImageView) findViewById(R.id.activity_registration_p5_green_eye_imageView);
        ivBlueEye = (ImageView) findViewById(R.id.activity_registration_p5_blue_eye_imageView);
        ivNext = (ImageView) findViewById(R.id.activity_registration_p5_next_imageView);

        tvAnswerLater = (TextView) findViewById(R.id.activity_registration_p5_answer_later_textView);
        // The underline spans from index 0 to the string's full length, so the whole label is
        // underlined whatever its text is.
        SpannableString spanString = new SpannableString("الإجابة لاحقا");
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        tvAnswerLater.setText(spanString);
    }

    /**
     * Resets every hair image to its unselected drawable. onClick calls this before
     * setSelectedHairImage, which leaves exactly one hair option looking selected.
     */
    private void clearHairImages() {
        ivBlondHair.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.blonde_unselected));
        ivBrownHair.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.brown_unselected));
        ivGoldHair.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.gold_unselected));
        ivBlackHair.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.black_unselected));
        ivRedHair.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.red_unselected));
        ivGrayHair.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.gray_unselected));
        ivWhiteHair.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.white_unselected));
    }

    /**
     * Matches by object identity against the hair fields. A view that is not one of the seven
     * falls through every branch and is left unchanged.
     */
    private void setSelectedHairImage(ImageView iv) {
        if (iv == ivBlondHair)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.blonde_selected));
        else if (iv == ivBrownHair)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.brown_selected));
        else if (iv == ivGoldHair)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.gold_selected));
        else if (iv == ivBlackHair)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.black_selected));
        else if (iv == ivRedHair)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.red_selected));
        else if (iv == ivGrayHair)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.gray_selected));
        else if (iv == ivWhiteHair)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.white_selected));
    }

    /**
     * Same reset as clearHairImages, but for the five eye images only.
     */
    private void clearEyeImages() {
        ivBrownEye.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.brown_eye_unselected));
        ivHazelEye.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.hazel_eye_unselected));
        ivBlackEye.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.eye_black_unselected));
        ivGreenEye.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.green_eye_unselected));
        ivBlueEye.setImageDrawable
                (ContextCompat.getDrawable(mContext, R.drawable.blue_eye_unselected));
    }

    /**
     * Same identity matching as setSelectedHairImage. Only the five eye fields get a selected
     * drawable.
     */
    private void setSelectedEyeImage(ImageView iv) {
        if (iv == ivBrownEye)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.brown_eye_selected));
        else if (iv == ivHazelEye)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.hazel_eye_selected));
        else if (iv == ivBlackEye)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.eye_black_selected));
        else if (iv == ivGreenEye)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.green_eye_selected));
        else if (iv == ivBlueEye)
            iv.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.blue_eye_selected));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, because one listener serves all fourteen clickable views. An id
        // with no matching case does nothing.
        switch (v.getId()) {
            // Each colour case follows the same three steps: clear its group, mark the tapped
            // image, then store that option's code. For example, tapping blond shows
            // blonde_selected and sets hair colour to "4". Tapping red afterwards resets blond to
            // its unselected drawable and overwrites the code with "7".
            case R.id.activity_registration_p5_blond_hair_imageView:
                clearHairImages();
                setSelectedHairImage(ivBlondHair);
                user.setHair_color("4");
                break;
            case R.id.activity_registration_p5_brown_hair_imageView:
                clearHairImages();
                setSelectedHairImage(ivBrownHair);
                user.setHair_color("3");
                break;
            case R.id.activity_registration_p5_gold_hair_imageView:
                clearHairImages();
                setSelectedHairImage(ivGoldHair);
                user.setHair_color("2");
                break;
            case R.id.activity_registration_p5_black_hair_imageView:
                clearHairImages();
                setSelectedHairImage(ivBlackHair);
                user.setHair_color("1");
                break;
            case R.id.activity_registration_p5_red_hair_imageView:
                clearHairImages();
                setSelectedHairImage(ivRedHair);
                user.setHair_color("7");
                break;
            case R.id.activity_registration_p5_gray_hair_imageView:
                clearHairImages();
                setSelectedHairImage(ivGrayHair);
                user.setHair_color("6");
                break;
            case R.id.activity_registration_p5_white_hair_imageView:
                clearHairImages();
                setSelectedHairImage(ivWhiteHair);
                user.setHair_color("5");
                break;
            // Eye codes are a separate numbering from hair codes. Brown eyes store "2", while
            // brown hair stores "3".
            case R.id.activity_registration_p5_brown_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(ivBrownEye);
                user.setEyes_color("2");
                break;
            case R.id.activity_registration_p5_hazel_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(ivHazelEye);
                user.setEyes_color("3");
                break;
            case R.id.activity_registration_p5_black_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(ivBlackEye);
                user.setEyes_color("1");
                break;
            case R.id.activity_registration_p5_green_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(ivGreenEye);
                user.setEyes_color("5");
                break;
            case R.id.activity_registration_p5_blue_eye_imageView:
                clearEyeImages();
                setSelectedEyeImage(ivBlueEye);
                user.setEyes_color("4");
                break;
            // If checkAll fails, it has already shown a toast, and the user stays on this screen.
            case R.id.activity_registration_p5_next_imageView:
                if (checkAll()) {
                    Intent userIntent =
                            new Intent(RegistrationActivityP5.this, RegistrationActivityP6.class);
                    userIntent.putExtra("user_object", user);
                    startActivity(userIntent);
                }
                break;
            // Skips validation, so any colour the user did not choose reaches the next step as
            // "-1".
            case R.id.activity_registration_p5_answer_later_textView:
                Intent userIntent =
                        new Intent(RegistrationActivityP5.this, RegistrationActivityP6.class);
                userIntent.putExtra("user_object", user);
                startActivity(userIntent);
                break;
        }
    }

    /**
     * Checks hair first and returns on the first failure, so when both colours are missing only
     * the hair message appears. It returns true only when neither field still holds "-1".
     */
    private boolean checkAll() {

        if (user.getHair_color().equals("-1")) {
            showToast("يجب تحديد نوع الشعر");
            return false;
        }

        if (user.getEyes_color().equals("-1")) {
            showToast("يجب تحديد لون العينين");
            return false;
        }

        return true;
    }

    /**
     * Calls finish after the default back handling, so this step is closed when the user goes
     * back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the screen-view event on every resume, not just on first creation, so returning
        // from the next step logs this screen again.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "RegistrationWizard5");
    }
}
