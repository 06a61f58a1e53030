/*
 * Drives a sign-up screen that gathers email, user name, password and its confirmation, checks
 * them as the user types and again on submit, then registers the user with the server. Text
 * watchers bound in onCreate ask the server whether the email and user name are free and redraw a
 * password strength bar. A tap on the submit image runs chekFields, then the password match and
 * terms checks, then registerRequest. On success, registerRequest stores the returned id and
 * credentials in shared preferences and replaces the task with RegistrationActivityP1.
 */
package com.belsavik.telecom.mesyarcom.view.registration_act;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;

/**
 * Widget fields are bound once in init and then shared by the watchers, the click handler and the
 * request callbacks, so none of those may run before init.
 */
@SuppressWarnings("unused")
public class SignUpActivity extends BaseFragmentActivity implements View.OnClickListener {

    //widgets
    private EditText registrationActivityP1_Email_editText , registrationActivityP1_UserName_editText ,
            registrationActivityP1_Password_editText , registrationActivityP1_ConfirmPassword_editText;
    private ImageView registrationActivityP1_checkEmail_Image  , registrationActivityP1_LogIn_Image,
                        registrationActivityP1_checkuserName_Image;
    private TextView registrationActivityP1_checkEmail_txt , registrationActivityP1_checkuserName_txt,
                    registrationActivityP1_CheckPasswordStrong_text , registrationActivityP1_TermsAndConditions_Text;
    /**
     * Must be ticked before onClick lets registerRequest run.
     */
    private CheckBox registrationActivityP1_TermsAndConditions_checkBox;
    private  ProgressBar pbPassStrength;
    /**
     * Created in registerRequest, given its id in the success callback, and read back by
     * saveToSharedPreferences, so it is null until a request has been sent.
     */
    private User user;
    /**
     * Rows holding the availability icon and text for email and user name, shown or hidden by the
     * text watchers.
     */
    private LinearLayout llEmailCheck , llUserNameCheck ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(mContext , R.drawable.background));
        setContentView(R.layout.activity_registration_p1);

        // init has to run before the handle methods below, because each one attaches a listener to
        // a field that init assigns.
        init();
        addToolbar(R.id.toolbar, null, true,ContextCompat.getDrawable(mContext,R.drawable.stepback));
        handlePasswordTextChanges();
        handleEmailTextChanges();
        handleUserNameTextChanges();
        handlePasswordFocusShowProgress();
    }


    /**
     * Watches the user name field and asks the server, on each change, whether the trimmed name is
     * taken, showing a green or red result in the user name check row.
     */
    private void handleUserNameTextChanges() {
        registrationActivityP1_UserName_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A request goes out only when the network is up and the trimmed name is not
                // blank, so a field of only spaces sends nothing.
                if (SampleUtil.isNetworkAvailable(mContext) && !registrationActivityP1_UserName_editText.getText().toString().trim().equals(""))
                    mServerManager.checkUserName(registrationActivityP1_UserName_editText.getText().toString().trim(), new ResponseListener() {
                        @Override
                        public void onSuccessResponse(ServerResponse serverResponse) {
                            // Runs when the server reports the name as free: the row turns green
                            // with the available text and check icon.
                            llUserNameCheck.setVisibility(View.VISIBLE);
                            registrationActivityP1_checkuserName_txt.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                            registrationActivityP1_checkuserName_txt.setText(getString(R.string.avilableUserName));
                            registrationActivityP1_checkuserName_Image.setImageResource(R.drawable.checkgreen);
                        }
                        @Override
                        public void onFailedResponse(ServerResponse serverResponse) {
                            super.onFailedResponse(serverResponse);
                            // Runs when the server reports a failure: the row turns red, and the
                            // later setText decides the message that stays on screen.
                            llUserNameCheck.setVisibility(View.VISIBLE);
                            registrationActivityP1_checkuserName_txt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                            registrationActivityP1_checkuserName_txt.setText(getString(R.string.avilableEmail));
                            registrationActivityP1_checkuserName_txt.setText(getString(R.string.unavilableUserName));
                            registrationActivityP1_checkuserName_Image.setImageResource(R.drawable.ic_checkred);
                        }
                    });
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged for the same edit, so clearing the
                // field leaves the row hidden even if an earlier answer had shown it; without
                // network each edit shows a toast.
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    if (registrationActivityP1_UserName_editText.getText().toString().trim().equals(""))
                        llUserNameCheck.setVisibility(View.GONE);
                    else
                        llUserNameCheck.setVisibility(View.VISIBLE);
                } else {
                    showToast(getString(R.string.error_message_no_internet));
                }
            }
        });
    }

    /**
     * Watches the email field; every change that forms a full address by the platform email
     * pattern sends a server check, otherwise the field gets an error.
     */
    private void handleEmailTextChanges() {
        registrationActivityP1_Email_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    if (Patterns.EMAIL_ADDRESS.matcher(registrationActivityP1_Email_editText.getText().toString()).matches()) {
                        mServerManager.checkEmail(registrationActivityP1_Email_editText.getText().toString().trim(), new ResponseListener() {
                            @Override
                            public void onSuccessResponse(ServerResponse serverResponse) {
                                llEmailCheck.setVisibility(View.VISIBLE);
                                registrationActivityP1_checkEmail_txt.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                                registrationActivityP1_checkEmail_txt.setText(getString(R.string.avilableEmail));
                                registrationActivityP1_checkEmail_Image.setImageResource(R.drawable.checkgreen);
                            }

                            @Override
                            public void onFailedResponse(ServerResponse serverResponse) {
                                super.onFailedResponse(serverResponse);
                                llEmailCheck.setVisibility(View.VISIBLE);
                                registrationActivityP1_checkEmail_txt.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                registrationActivityP1_checkEmail_txt.setText(getString(R.string.unavilableEmail));
                                registrationActivityP1_checkEmail_Image.setImageResource(R.drawable.ic_checkred);
                            }
                        });
                    } else {
                        // Partly typed addresses such as "a@b" fail the pattern, so the error
                        // shows on most keystrokes until the address is complete.
                        registrationActivityP1_Email_editText.setError(getString(R.string.email_is_not_valid));
                    }
                } else {
                    showToast(getString(R.string.error_message_no_internet));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The strength bar appears the first time the password field gains focus and is not hidden
     * again when focus leaves.
     */
    private void handlePasswordFocusShowProgress() {
        registrationActivityP1_Password_editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pbPassStrength.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds every widget from activity_registration_p1 and attaches this activity as click
     * listener to the submit image and the terms text, the two views onClick handles.
     */
    private void init() {
        registrationActivityP1_Email_editText = (EditText) findViewById(R.id.registrationActivityP1_Email_EditText);
        registrationActivityP1_UserName_editText = (EditText) findViewById(R.id.registrationActivityP1_UserName_EditText);
        registrationActivityP1_Password_editText = (EditText) findViewById(R.id.registrationActivityP1_Password_EditText);
        registrationActivityP1_ConfirmPassword_editText = (EditText) findViewById(R.id.registrationActivityP1_ConfirmPassword_EditText);
        registrationActivityP1_checkEmail_Image = (ImageView) findViewById(R.id.registrationActivityP1_checkEmail_Image);
        registrationActivityP1_checkuserName_Image = (ImageView) findViewById(R.id.registrationActivityP1_checkuserName_Image);
        registrationActivityP1_LogIn_Image = (ImageView) findViewById(R.id.registrationActivityP1_LogIn_Image);
        registrationActivityP1_LogIn_Image.setOnClickListener(this);
        registrationActivityP1_checkEmail_txt = (TextView) findViewById(R.id.registrationActivityP1_checkEmail_txt);
        registrationActivityP1_checkuserName_txt = (TextView) findViewById(R.id.registrationActivityP1_checkuserName_txt);

        registrationActivityP1_TermsAndConditions_Text = (TextView) findViewById(R.id.registrationActivityP1_TermsAndConditions_Text);
        pbPassStrength = (ProgressBar) findViewById(R.id.registrationActivityP1_pass_strength_progress);
        llEmailCheck = (LinearLayout) findViewById(R.id.activity_registration_p1_email_check);
        llUserNameCheck = (LinearLayout) findViewById(R.id.activity_registration_p1_username_check);

        // The terms label is built in code with an underline span over its whole length so it
        // reads as a link.
        SpannableString content = new SpannableString("الشروط والاحكام");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        registrationActivityP1_TermsAndConditions_Text.setText(content);

        registrationActivityP1_TermsAndConditions_Text.setOnClickListener(this);

        registrationActivityP1_TermsAndConditions_checkBox = (CheckBox) findViewById(R.id.registrationActivityP1_TermsAndConditions_checkBox);
    }

    /**
     * The toolbar home arrow closes the screen; the item is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The submit path checks in order: chekFields, then exact equality of password and
     * confirmation without trimming, then the terms box; only when all three pass is
     * registerRequest called, and each failure shows its own error or toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.registrationActivityP1_LogIn_Image:
                if (chekFields()) {
                    if (registrationActivityP1_Password_editText.getText().toString().equals(registrationActivityP1_ConfirmPassword_editText.getText().toString())) {
                        if (registrationActivityP1_TermsAndConditions_checkBox.isChecked())
                            registerRequest();
                        else
                            showToast("يجب الموافقه على الاحكام والشروط ");
                    } else
                        registrationActivityP1_ConfirmPassword_editText.setError("كلمة السر غير متطابقه");
                }
                break;
            case R.id.registrationActivityP1_TermsAndConditions_Text:
                // The extra "key" set to "registration" tells TermsAndConditionsActivity which
                // screen opened it.
                Intent intent = new Intent(mContext, TermsAndConditionsActivity.class);
                intent.putExtra("key", "registration");
                startActivity(intent);

                break;
        }

    }

    /**
     * Sends the registration; if showNoInternetSnackBar returns false nothing is sent and no
     * dialog is shown.
     */
    private void registerRequest() {

        if (!SampleUtil.showNoInternetSnackBar(mContext))
            return;

        // The progress dialog is removed in both callbacks, so each outcome of the request clears
        // it.
        vShowProgressDialog(getString(R.string.please_wait), true);
        user = new User();
        // Email and user name are trimmed but the password is sent exactly as typed, the same form
        // onClick compared with the confirmation.
        user.setEmail(registrationActivityP1_Email_editText.getText().toString().trim());
        user.setUsername(registrationActivityP1_UserName_editText.getText().toString().trim());
        user.setPassword(registrationActivityP1_Password_editText.getText().toString());
        user.setDeviceToken(SampleUtil.getToken());
        user.setDevice_model("sony");

        mServerManager.registerUserInfo(user, false, null,new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
               vRemoveProgressDialog();
                Log.d("loginRequest", "Success :: " + serverResponse.getData());

                if (serverResponse.getData() != null) {
                    // The response data is cast to int and turned into text, so a returned 42
                    // becomes the id "42"; this id must be set before saveToSharedPreferences,
                    // which hashes the password with it.
                    user.setId(((int)serverResponse.getData()) + "");
                    saveToSharedPreferences();
                    Intent intent1 = new Intent(SignUpActivity.this, RegistrationActivityP1.class);
                    // CLEAR_TASK with NEW_TASK makes RegistrationActivityP1 the only activity in a
                    // new task, so back does not return to this screen.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                    finish();
                } else {
                    // A success callback with null data is treated as an error and leaves the user
                    // on this screen.
                    showToast(getString(R.string.general_Error));
                }


            }

            @Override
            public void onFailedResponse(ServerResponse serverResponse) {
                super.onFailedResponse(serverResponse);
                vRemoveProgressDialog();
                Log.i("registration_act", "Failed ");
            }
        });

    }

    /**
     * Stores user name, id, email, token and a hashed password under fixed keys; it relies on user
     * holding the server id, so it may only be called from the success path.
     */
    private void saveToSharedPreferences() {

        mSharedPreferences.SetStringPreferences("login_username", user.getUsername());
        mSharedPreferences.SetStringPreferences("user_id", user.getId());
        mSharedPreferences.SetStringPreferences("email", user.getEmail());
        mSharedPreferences.SetStringPreferences("access_token", user.getAccess_token());
        mSharedPreferences.SetStringPreferences("password", SampleUtil.hashPassword(registrationActivityP1_Password_editText.getText().toString(), user.getId()));
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, marking that field or showing
     * a toast; returns true only when every check passes.
     */
    private boolean chekFields() {
        if (SampleUtil.isNullOrEmpty(registrationActivityP1_Email_editText.getText().toString())) {
            registrationActivityP1_Email_editText.setError(getString(R.string.emailEmpty));
            return false;
        }
        // Lengths of 36 or more fail, so email, user name and password each allow at most 35
        // characters.
        if (registrationActivityP1_Email_editText.getText().toString().length() >= 36) {
            registrationActivityP1_Email_editText.setError(getString(R.string.email_length_error));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(registrationActivityP1_Email_editText.getText().toString()).matches()) {
            registrationActivityP1_Email_editText.setError(getString(R.string.email_is_not_valid));
            return false;
        } else
        if (SampleUtil.isNullOrEmpty(registrationActivityP1_UserName_editText.getText().toString())) {
            registrationActivityP1_UserName_editText.setError(getString(R.string.userNameEmpty));
            return false;
        }
        // User names with more than four digits are refused before the '@' test and the length
        // test run.
        if (!checkofPhoneNumberExist()) return false;

        if (checkEmailExist(registrationActivityP1_UserName_editText.getText().toString())) {
            showToast("إدخال البريد الإالكتروني غير مسموح في خانة إسم المستخدم");
            return false;
        }

        if (registrationActivityP1_UserName_editText.getText().toString().length() >= 36) {
            registrationActivityP1_UserName_editText.setError(getString(R.string.username_length_error));
            return false;
        }
        if (SampleUtil.isNullOrEmpty(registrationActivityP1_Password_editText.getText().toString())) {
            registrationActivityP1_Password_editText.setError(getString(R.string.passwordEmpty));
            return false;
        }
        if (registrationActivityP1_Password_editText.getText().toString().length() >= 36) {
            registrationActivityP1_Password_editText.setError(getString(R.string.password_length_error));
            return false;
        }
        if (SampleUtil.isNullOrEmpty(registrationActivityP1_ConfirmPassword_editText.getText().toString())) {
            registrationActivityP1_ConfirmPassword_editText.setError(getString(R.string.confirmPasswordEmpty));
            return false;
        }
        return true;
    }

    /**
     * Any '@' anywhere in the text counts, so "ali@home" is refused as a user name while
     * "ali.home" is not.
     */
    public boolean checkEmailExist(String UserName) {
        if (UserName.contains("@"))
            return true;
        else
            return false;
    }

    /**
     * Counts every digit in the user name; with five or more it shows a toast and returns false,
     * so "ali1234" passes and "ali12345" fails. An empty name returns true.
     */
    private boolean checkofPhoneNumberExist() {
        if (!SampleUtil.isNullOrEmpty(registrationActivityP1_UserName_editText.getText().toString())) {
            String value = registrationActivityP1_UserName_editText.getText().toString();
            int counter = 0;
            for (int i = 0; i < value.length(); i++) {
                // Character.isDigit also counts digits from other scripts, such as Arabic-Indic
                // digits.
                if (Character.isDigit(value.charAt(i))) {
                    counter++;
                }
            }
            if (counter > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }

        return true;
    }


    /**
     * Picks the first matching tier, each requiring 8 to 12 characters: only capitals gives 20
     * red, letters only 40 orange, letters and digits 60 green, any of those plus symbols 100
     * green. "ABCDEFGH" gives 20, "abcdefgh" 40, "abc12345" 60, "abc123!@" 100.
     */
    private void passwordStrength(String password) {
        if(SampleUtil.regixMatcher(password, "^[A-Z]{8,12}$")) {
            pbPassStrength.setProgress(20);
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);

        } else if (SampleUtil.regixMatcher(password, "^[A-Za-z]{8,12}$")) {
            pbPassStrength.setProgress(40);
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.orange), PorterDuff.Mode.SRC_IN);

        } else if (SampleUtil.regixMatcher(password, "^[A-Za-z\\d]{8,12}$")) {
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.SRC_IN);
            pbPassStrength.setProgress(60);

        } else if (SampleUtil.regixMatcher(password, "^[A-Za-z\\d\\W]{8,12}$")) {
            pbPassStrength.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.green), PorterDuff.Mode.SRC_IN);
            pbPassStrength.setProgress(100);
        } else {
            // Anything shorter than 8, longer than 12 or empty matches no tier and sets the bar to
            // 0, without changing the last color.
            pbPassStrength.setProgress(0);
        }
    }


    private void handlePasswordTextChanges() {
        registrationActivityP1_Password_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password is trimmed only for the strength meter, so spaces at either end do
                // not change the bar.
                String strPassword = registrationActivityP1_Password_editText.getText().toString().trim();
                if (strPassword.equals("")) {
                    pbPassStrength.setProgress(0);
                }
                passwordStrength(strPassword);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish after the superclass call closes this screen as well when back is pressed.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a screen view is sent each time the user returns to this
        // screen, not only on first display.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "Registration");
    }
}
