/*
 * Lets a user ask the server to reset the password for the user name or email typed in the field.
 * Tapping the Done image goes through onClick to resetPassword_Request, which shows a progress
 * dialog and calls the server manager with a listener. The shared flag_request field is set before
 * the call and cleared in both callbacks, so only one request is pending at a time. Separately, a
 * text watcher marks the field with an error whenever its text is not an email address, but this
 * does not stop the text from being sent.
 */
package com.belsavik.telecom.mesyarcom.view.forget_password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.myapp.base.server_requests.ResponseListener;
import com.myapp.base.server_requests.ServerResponse;
import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.util.AnalyticsUtil;

import org.json.JSONException;

public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText forgetPasswordActivity_Email_EditText;
    private ImageView forgetPasswordActivity_Done_imageView;
    /**
     * True while a reset request is in flight; onClick checks it so repeated taps do not send more
     * requests.
     */
    private boolean flag_request = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow()
                .setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.background));
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts on a
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forget_password);
        addToolbar(R.id.toolbar, "", true, ContextCompat.getDrawable(mContext, R.drawable.stepback));

        // init must run first because handleEmailTextChanges attaches its watcher to the EditText
        // that init looks up; in the other order that field would still be null.
        init();
        handleEmailTextChanges();
    }


    private void init() {
        forgetPasswordActivity_Email_EditText = (EditText) findViewById(R.id.forgetPasswordActivity_userNameOrEmail_EditText);
        forgetPasswordActivity_Done_imageView = (ImageView) findViewById(R.id.forgetPasswordActivity_Done_Button);
        forgetPasswordActivity_Done_imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetPasswordActivity_Done_Button:
                String email = forgetPasswordActivity_Email_EditText.getText().toString();
                // Taps during a pending request are dropped, and the text is sent as typed even
                // when the watcher has marked it invalid.
                if (!flag_request) resetPassword_Request(email);
                break;
        }
    }

    private void resetPassword_Request(String userNameOrEmail) {
        // Set before the server call so a tap made while waiting is ignored.
        flag_request = true;
        vShowProgressDialog(getString(R.string.please_wait), true);
        this.mServerManager.resetPasswordRequest(userNameOrEmail, new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse response) throws JSONException {
                // Cleared on success so the user can send again; the dialog is removed before the
                // toast.
                flag_request = false;
                vRemoveProgressDialog();
                showToast("تم ارسال رسالة اعادة ظبط كلمة السر الى بريدك الالكتروني", true);
            }

            @Override
            public void onFailedResponse(ServerResponse response) {
                super.onFailedResponse(response);
                // Cleared on failure too; if it stayed set, the Done button would do nothing for
                // the rest of this activity's life.
                flag_request = false;
                vRemoveProgressDialog();
                showToast("البريد الإلكتروني غير صحيح", true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen, and the item is still passed on to the
            // superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void handleEmailTextChanges() {
        forgetPasswordActivity_Email_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!Patterns.EMAIL_ADDRESS.matcher(forgetPasswordActivity_Email_EditText.getText().toString()).matches())
                    forgetPasswordActivity_Email_EditText.setError(getString(R.string.email_is_not_valid));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen counts as another view.
        AnalyticsUtil.GoogleAnalyticsSendScreenViewed(this, "ForgotPassword");
    }
}
