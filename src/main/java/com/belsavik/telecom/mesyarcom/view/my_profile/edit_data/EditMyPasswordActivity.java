/*
 * Lets the user change their password by editing the User object passed in under "user_object" and
 * sending it back as the activity result. While the new password is typed, a text watcher feeds
 * the trimmed text to a strength meter that sets the progress bar's level and colour. The bar is
 * revealed the first time the new-password field gains focus. Done runs a chain of checks in a
 * fixed order; the first one that fails either cancels with a toast or marks a field error and
 * keeps the screen open. Only when every check passes is the new password set on the User and
 * returned with RESULT_OK.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.edit_data;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

public class EditMyPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Profile object received from the caller, or a fresh one when no extras arrive; on success it
     * is returned with its password replaced.
     */
    private User user;
    private TextView txt_title;
    private TextView txt_done;
    private TextView txt_cancel;
    private EditText et_CurrentPassword;
    private EditText et_NewPassword;
    private EditText et_ConfirmNewPassword;
    /**
     * Strength meter; nothing in this class hides it again once focus has revealed it.
     */
    private ProgressBar pbPassStrength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_password);
        addToolbar(R.id.toolbar_edit_profile, null);
        // get value send by activity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            user = (User) bundle.getSerializable("user_object");
        else
            user = new User();
        // init must run first, because the three calls after it attach listeners to the view
        // fields it fills.
        init();
        setListeners();
        handlePasswordTextChanges();
        handlePasswordFocusShowProgress();
    }

    private void init() {
        txt_title = findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.change_password));
        txt_done = findViewById(R.id.toolbarEditProfile_done_txt);
        txt_cancel = findViewById(R.id.toolbarEditProfile_cancel_txt);
        txt_cancel.setVisibility(View.VISIBLE);

        et_CurrentPassword = findViewById(R.id.editMyPassword_CurrentPassword_EditText);
        et_NewPassword = findViewById(R.id.editMyPassword_NewPassword_EditText);
        et_ConfirmNewPassword = findViewById(R.id.editMyPassword_ConfirmNewPassword_EditText);
        pbPassStrength = findViewById(R.id.editMyPassword_pass_strength_progress);
    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
    }

    private void handlePasswordFocusShowProgress() {
        et_NewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing, so once shown the bar stays visible.
                if (hasFocus) {
                    pbPassStrength.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Handle show strength password progress in new password
    private void handlePasswordTextChanges() {
        et_NewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPassword = et_NewPassword.getText().toString().trim();
                // Empty text resets the bar; passwordStrength would also give 0 here, since no
                // pattern accepts fewer than 8 characters.
                if (newPassword.equals("")) {
                    pbPassStrength.setProgress(0);
                }
                passwordStrength(newPassword);
            }
        });
    }

    /**
     * Grades text by the narrowest character class that matches at 8 to 12 characters; each
     * pattern accepts a superset of the one before, so the branch order decides the level. For
     * example "ABCDEFGH" gives 20 red, "abcdefgh" 40 orange, "abcd1234" 60 green, "abcd123!" 100
     * green, and any 7- or 13-character text gives 0.
     */
    private void passwordStrength(String text) {
        // Very Weak
        if (SampleUtil.regixMatcher(text, "^[A-Z]{8,12}$")) {
            pbPassStrength.setProgress(20);
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.red),
                    PorterDuff.Mode.SRC_IN);
        }
        // Weak
        else if (SampleUtil.regixMatcher(text, "^[A-Za-z]{8,12}$")) {
            pbPassStrength.setProgress(40);
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.orange),
                    PorterDuff.Mode.SRC_IN);
        }
        // Medium
        else if (SampleUtil.regixMatcher(text, "^[A-Za-z\\d]{8,12}$")) {
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.green),
                    PorterDuff.Mode.SRC_IN);
            pbPassStrength.setProgress(60);
        }
        // Strong
        else if (SampleUtil.regixMatcher(text, "^[A-Za-z\\d\\W]{8,12}$")) {
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.green),
                    PorterDuff.Mode.SRC_IN);
            pbPassStrength.setProgress(100);
        }
        // Too short, too long or with a character of no class
        else {
            // Only the level drops to zero; the colour filter keeps whatever was last applied.
            pbPassStrength.setProgress(0);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                // An empty current or new password counts as giving up: the screen closes with
                // RESULT_CANCELED instead of showing a field error.
                if (SampleUtil.isNullOrEmpty(et_CurrentPassword.getText().toString())) {
                    showToast(getString(R.string.password_not_changed));
                    setResult(RESULT_CANCELED, new Intent());
                    EditMyPasswordActivity.this.finish();
                } else if (SampleUtil.isNullOrEmpty(et_NewPassword.getText().toString())) {
                    showToast(getString(R.string.password_not_changed));
                    setResult(RESULT_CANCELED, new Intent());
                    EditMyPasswordActivity.this.finish();
                } else if (!SampleUtil.hashPassword(et_CurrentPassword.getText().toString(), mSharedPreferences.GetStringPreferences("user_id", "")).equals(mSharedPreferences.GetStringPreferences("password", ""))) {
                    et_CurrentPassword.setError(getString(R.string.current_password_is_wrong));
                } else if (et_NewPassword.getText().toString().equals(et_CurrentPassword.getText().toString())) {
                    et_NewPassword.setError("هذه بلفعل كلمة السر الحالية");
                } else if (SampleUtil.isNullOrEmpty(et_ConfirmNewPassword.getText().toString())) {
                    et_ConfirmNewPassword.setError(getString(R.string.confirm_new_password));

                } else if (!et_NewPassword.getText().toString().equals(et_ConfirmNewPassword.getText().toString())) {
                    et_ConfirmNewPassword.setError(getString(R.string.new_password_not_correct));

                } else {
                    // The caller gets the User back under the same "user_object" key it sent, now
                    // holding the plain new password.
                    user.setPassword(et_NewPassword.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("user_object", user);
                    setResult(RESULT_OK, intent);
                    EditMyPasswordActivity.this.finish();
                }
                break;
            case R.id.toolbarEditProfile_cancel_txt:
                showToast(getString(R.string.password_not_changed));
                setResult(RESULT_CANCELED, new Intent());
                EditMyPasswordActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        EditMyPasswordActivity.this.finish();
    }

    /**
     * Call Google Analytics
     */
    @Override
    protected void onResume() {
        // Sends the screen view on every resume, not only when the screen is first created.
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditPassword");
    }
}
