/*
 * Lets the user pick a new username, checking availability with the server while they type, and
 * returns the edited User to the caller. Each text change clears flag_changed and, when a network
 * is available, asks the server about the trimmed text. Only a success reply whose name still
 * equals the field's trimmed text sets the flag back to true. Done needs that flag plus local
 * rules: no more than four digits, no "@", and fewer than 36 characters. A passing name is set on
 * the User and returned with RESULT_OK, while an empty field or an unset flag cancels with a
 * toast.
 */
package com.belsavik.telecom.mesyarcom.view.my_profile.edit_data;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class EditMyUserNameActivity extends BaseFragmentActivity implements View.OnClickListener {
    private User user;
    private TextView txt_title;
    private TextView txt_done;
    private TextView txt_cancel;
    private EditText et_UserName;
    private ImageView img_checkuserName;
    private TextView txt_checkuserName;
    private LinearLayout llUserNameCheck;
    /**
     * Set only by a successful server check of the field's current text and cleared on every edit,
     * so Done accepts a name only after that same text was cleared by the server.
     */
    private boolean flag_changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_user_name);
        addToolbar(R.id.toolbar_edit_profile, null);
        // get value send by activity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            user = (User) bundle.getSerializable("user_object");
        else
            user = new User();
        init();
        setListeners();
        // setData runs before the watcher is attached, so filling in the current username starts
        // no server check and leaves flag_changed false until the user edits.
        setData();
        // handling for userName textChanges
        handleUserNameTextChanges();
    }

    private void setData() {
        if (!SampleUtil.isNullOrEmpty(user.getUsername())) {
            et_UserName.setText(user.getUsername());
        }
    }

    private void init() {
        txt_title = findViewById(R.id.toolbarEditProfile_title_txt);
        txt_title.setText(getString(R.string.change_userName));
        txt_done = findViewById(R.id.toolbarEditProfile_done_txt);
        txt_cancel = findViewById(R.id.toolbarEditProfile_cancel_txt);
        txt_cancel.setVisibility(View.VISIBLE);

        et_UserName = findViewById(R.id.editMyUserNameActivity_UserName_EditTExt);
        img_checkuserName = findViewById(R.id.editMyUserNameActivity_checkuserName_Image);
        txt_checkuserName = findViewById(R.id.editMyUserNameActivity_checkuserName_txt);
        llUserNameCheck = findViewById(R.id.editMyUserNameActivity_check_LinearLayout);
    }

    private void setListeners() {
        txt_done.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbarEditProfile_done_txt:
                // If the current text has no successful check, including when there was no network
                // and so no check was sent, Done only cancels.
                if (SampleUtil.isNullOrEmpty(et_UserName.getText().toString()) || !flag_changed) {
                    showToast(getString(R.string.userName_not_changed));
                    setResult(RESULT_CANCELED, new Intent());
                    EditMyUserNameActivity.this.finish();
                } else {
                    // The branch is empty because checkofPhoneNumberExist has already shown its
                    // own toast; the screen stays open.
                    if (!checkofPhoneNumberExist()) {
                    } else if (checkEmailExist(et_UserName.getText().toString())) {
                        showToast("إدخال البريد الإالكتروني غير مسموح");
                    } else if (et_UserName.getText().toString().length() >= 36) {
                        et_UserName.setError(getString(R.string.username_length_error));
                    } else {
                        if (flag_changed) {
                            user.setUsername(et_UserName.getText().toString());
                            Intent intent = new Intent();
                            intent.putExtra("user_object", user);
                            setResult(RESULT_OK, intent);
                            EditMyUserNameActivity.this.finish();
                        }
                    }
                }
                break;
            case R.id.toolbarEditProfile_cancel_txt:
                setResult(RESULT_CANCELED, new Intent());
                EditMyUserNameActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Counts digits anywhere in the text and returns false after showing a toast when there are
     * more than four: "ali1234" (4 digits) passes and "ali12345" (5) fails. Empty text returns
     * true.
     */
    private boolean checkofPhoneNumberExist() {
        if (!SampleUtil.isNullOrEmpty(et_UserName.getText().toString())) {
            String phoneNumberPattern = et_UserName.getText().toString();
            int count = 0;
            for (int i = 0, len = phoneNumberPattern.length(); i < len; i++) {
                if (Character.isDigit(phoneNumberPattern.charAt(i))) {
                    count++;
                }
            }
            if (count > 4) {
                showToast(getString(R.string.phone_number_not_allowed));
                return false;
            }
        }
        return true;
    }

    /**
     * Any "@" at all counts as an email; there is no further format check.
     */
    public boolean checkEmailExist(String username) {
        // username contain @email
        if (username.contains("@")) return true;
        return false;
    }

    private void handleUserNameTextChanges() {
        et_UserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                flag_changed = false;
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    // The trimmed name is captured so that the reply can be matched against the
                    // field's text when it arrives.
                    final String name = et_UserName.getText().toString().trim();
                    mServerManager.checkUserName(name, new ResponseListener() {
                        @Override
                        public void onSuccessResponse(ServerResponse response) {
                            llUserNameCheck.setVisibility(View.VISIBLE);
                            txt_checkuserName.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                            txt_checkuserName.setText(getString(R.string.avilableUserName));
                            img_checkuserName.setImageResource(R.drawable.checkgreen);
                            // Replies can arrive after more typing, so the flag is set only if the
                            // field still holds the name that was checked; an outdated success
                            // leaves it false.
                            flag_changed = name.equals(et_UserName.getText().toString().trim());
                        }

                        @Override
                        public void onFailedResponse(ServerResponse errorResponse) {
                            super.onFailedResponse(errorResponse);
                            flag_changed = false;
                            // if user entered the same of current username
                            if (et_UserName.getText().toString().equals(mSharedPreferences.GetStringPreferences("login_username", ""))) {
                                llUserNameCheck.setVisibility(View.VISIBLE);
                                txt_checkuserName.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                txt_checkuserName.setText(getString(R.string.this_is_already_your_userName));
                                img_checkuserName.setImageResource(R.drawable.ic_checkred);
                            } else {
                                llUserNameCheck.setVisibility(View.VISIBLE);
                                txt_checkuserName.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                txt_checkuserName.setText(getString(R.string.unavilableUserName));
                                img_checkuserName.setImageResource(R.drawable.ic_checkred);
                            }
                        }
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a network, every edit shows a no-internet toast, and flag_changed stays
                // false because onTextChanged sent no check.
                if (SampleUtil.isNetworkAvailable(mContext)) {
                    if (et_UserName.getText().toString().trim().equals("")) {
                        // An empty field hides the check row. Any other text shows it at once,
                        // before a reply arrives, so it may briefly show the previous result.
                        llUserNameCheck.setVisibility(View.GONE);
                    } else {
                        llUserNameCheck.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(getString(R.string.error_message_no_internet));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        EditMyUserNameActivity.this.finish();
    }

    /**
     * Call Google Analytics
     */
    @Override
    protected void onResume() {
        // Sends the screen view on every resume.
        super.onResume();
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "EditUsername");
    }
}
