/*
 * Lets the user enter a new email, checks it with the server while typing, and returns the edited
 * User only when the server has accepted the current text. The field is prefilled with the email
 * stored in preferences before the text watcher is attached. Each edit clears flag_changed. The
 * edited text must pass the platform email pattern and a network check before checkEmail is sent.
 * Only a successful reply sets the flag back to true and shows the available hint; a failed reply
 * shows one of two red hints. Done returns RESULT_OK with the new email only while the flag is
 * set; any other exit sets RESULT_CANCELED.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

public class EditMyEmailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private User user;
    private EditText et_email, et_Password;
    private TextView txt_title, txt_done, txt_cancel, txt_checkEmail;
    private ImageView img_checkEmail;
    private LinearLayout linear_EmailCheck;
    /**
     * True only while the text in the field is the last value that checkEmail accepted; this is
     * what gates the done button.
     */
    private boolean flag_changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_email);
        addToolbar(R.id.toolbar_edit_profile, null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user = (User) extras.getSerializable("user_object");
        } else {
            user = new User();
        }
        init();
        setListeners();

        // Replaces the email set from the User in init with the one stored in preferences. It runs
        // before the watcher is attached, so the prefill does not trigger a check.
        et_email.setText(mSharedPreferences.GetStringPreferences("email", ""));

        handleEmailTextChanges();
    }

    private void init() {


        txt_title = (TextView) findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.change_email));
        txt_done = (TextView) findViewById(R.id.toolbarEditProfile_done_txt);
        txt_cancel = (TextView) findViewById(R.id.toolbarEditProfile_cancel_txt);
        txt_cancel.setVisibility(View.VISIBLE);

        et_email = (EditText) findViewById(R.id.editMyEmail_Email_EditText);
        if (!SampleUtil.isNullOrEmpty(user.getEmail())) {
            et_email.setText(user.getEmail());
        }

        et_Password = (EditText) findViewById(R.id.editMyEmail_Password_EditText);

        img_checkEmail = (ImageView) findViewById(R.id.editMyEmail_checkEmail_Image);
        txt_checkEmail = (TextView) findViewById(R.id.editMyEmail_checkEmail_txt);
        linear_EmailCheck = (LinearLayout) findViewById(R.id.editMyEmail_email_check_linear);

    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
    }

    private void handleEmailTextChanges() {

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cleared on every edit, so a success for an earlier text does not carry over to
                // the new one.
                flag_changed = false;
                // When offline, each keystroke shows a toast and the flag stays false, so done
                // cannot accept the text.
                if (SampleUtil.isNetworkAvailable(mContext)) {

                    // Text that fails the pattern only gets an error on the field, with no server
                    // request sent.
                    boolean emailChecked = Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches();
                    if (emailChecked) {

                        // The text is trimmed before it is sent, but the later comparisons and the
                        // saved value use the untrimmed text.
                        mServerManager.checkEmail(et_email.getText().toString().trim(), new ResponseListener() {
                            @Override
                            public void onSuccessResponse(ServerResponse response) {
                                linear_EmailCheck.setVisibility(View.VISIBLE);
                                txt_checkEmail.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                                txt_checkEmail.setText(getString(R.string.avilableEmail));
                                img_checkEmail.setImageResource(R.drawable.checkgreen);
                                // This is the only place the flag becomes true.
                                flag_changed = true;
                            }

                            @Override
                            public void onFailedResponse(ServerResponse response) {
                                super.onFailedResponse(response);
                                flag_changed = false;
                                // A rejection of the address already stored in preferences gets
                                // the "already your email" hint; any other rejection is shown as
                                // unavailable.
                                if (et_email.getText().toString().equals(mSharedPreferences.GetStringPreferences("email", ""))) {

                                    linear_EmailCheck.setVisibility(View.VISIBLE);
                                    txt_checkEmail.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    txt_checkEmail.setText(getString(R.string.this_is_already_your_email));
                                    img_checkEmail.setImageResource(R.drawable.ic_checkred);
                                } else {
                                    linear_EmailCheck.setVisibility(View.VISIBLE);
                                    txt_checkEmail.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                    txt_checkEmail.setText(getString(R.string.unavilableEmail));
                                    img_checkEmail.setImageResource(R.drawable.ic_checkred);
                                }
                            }
                        });


                    } else {
                        et_email.setError(getString(R.string.email_is_not_valid));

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarEditProfile_cancel_txt:
                // Sets RESULT_CANCELED and leaves the User's email unchanged.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.toolbarEditProfile_done_txt:
                // The text is accepted only when it is non-empty and was the last text the server
                // accepted; otherwise the screen closes as cancelled.
                if (!SampleUtil.isNullOrEmpty(et_email.getText().toString()) && flag_changed) {

                    // Stores the untrimmed text from the field.
                    user.setEmail(et_email.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("user_object", user);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                break;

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
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(EditMyEmailActivity.this, "EditEmailAddress");
    }

}
