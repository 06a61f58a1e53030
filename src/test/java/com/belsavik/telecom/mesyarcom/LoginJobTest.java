/*
 * Exercises LoginActivity against the backend that Host.backend starts, with accounts made through
 * AuthSteps. signIn types both fields, taps sign in and waits until either a screen is started or
 * a dialog shows text. The tests cover the routing of incomplete and complete accounts, what
 * remember me stores and fills back in, a password change, the server's error for a wrong
 * password, the local field checks, and the forgot-password screen for known and unknown names.
 * login() is shared with LocationJobTest.
 */
package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.view.forget_password.ForgetPasswordActivity;
import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyPasswordActivity;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP1;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3 (log in, remember me) and job 6 (forgot password), with the checks these screens make. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    static Activity login() throws Exception {
        // The backend comes first so the server address property is set before LoginActivity is
        // created.
        Host.backend();
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Types the login and password and taps sign in; returns the screen it opened, or null. */
    static Class<?> signIn(Activity login, String name, String password) throws Exception {
        ((EditText) login.findViewById(R.id.loginActivity_email_editText)).setText(name);
        ((EditText) login.findViewById(R.id.loginActivity_password_editText)).setText(password);
        login.findViewById(R.id.loginActivity_signIn_ImageView).performClick();
        // A one-element array lets the lambda below store the screen it sees, since a lambda
        // cannot assign a local variable.
        Class<?>[] next = new Class<?>[1];
        // Waits up to 3 s; if no screen starts, next[0] stays null, whether a dialog appeared or
        // nothing happened, so callers check dialogs or field errors themselves.
        Host.idleUntil(() -> (next[0] = AuthSteps.nextScreen(login)) != null || !AuthSteps.dialogTexts().isEmpty(), 3000);
        return next[0];
    }

    @Test
    public void logInOpensWizardOrMainAndRemembersTheUser() throws Exception {
        String incomplete = AuthSteps.unique("half");
        // The account is made with the last argument false, and signing in to it must open the
        // registration wizard rather than Main.
        AuthSteps.account(incomplete, "pass1", false);
        Activity login = login();
        assertEquals(RegistrationActivityP1.class, signIn(login, incomplete, "pass1"));
        MySharedPreferences prefs = new MySharedPreferences(login);
        // Remember me stores the login name, and the email is the name with "@mail.example" added.
        assertEquals(incomplete, prefs.GetStringPreferences("login_username", ""));
        assertEquals(incomplete + "@mail.example", prefs.GetStringPreferences("email", ""));
        // Only inequality is checked: the stored password is not the typed "pass1".
        assertNotEquals("pass1", prefs.GetStringPreferences("password", ""));
        // The password change starts from an empty User, and a current password of "pass1" with a
        // matching new pair must end with RESULT_OK.
        Activity change = Host.start(new Intent(login, EditMyPasswordActivity.class).putExtra("user_object", new User()));
        ((EditText) change.findViewById(R.id.editMyPassword_CurrentPassword_EditText)).setText("pass1");
        ((EditText) change.findViewById(R.id.editMyPassword_NewPassword_EditText)).setText("pass1new");
        ((EditText) change.findViewById(R.id.editMyPassword_ConfirmNewPassword_EditText)).setText("pass1new");
        change.findViewById(R.id.toolbarEditProfile_done_txt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // This checks the first Login screen, which must have finished itself when it opened the
        // wizard.
        assertTrue(login.isFinishing());

        String complete = AuthSteps.unique("full");
        AuthSteps.account(complete, "pass2", true);
        // The complete account signs in with its email rather than its name and must reach Main.
        assertEquals(MainActivity.class, signIn(login(), complete + "@mail.example", "pass2"));

        // A new Login screen must be filled with the last successful email and the password
        // "pass2" as typed, even though the password preference does not hold the typed text.
        Activity again = login();
        assertEquals(complete + "@mail.example", ((EditText) again.findViewById(R.id.loginActivity_email_editText)).getText().toString());
        assertEquals("pass2", ((EditText) again.findViewById(R.id.loginActivity_password_editText)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        String name = AuthSteps.unique("wrong");
        AuthSteps.account(name, "right", true);
        Activity login = login();
        // The wrong password opens no screen; the text of the dialog shown must include the
        // server's message.
        assertNull(signIn(login, name, "wrong"));
        assertTrue(AuthSteps.dialogTexts().toString(), AuthSteps.dialogTexts().contains("Wrong username or password"));
    }

    @Test
    public void emptyOrLongFieldsAreRefusedAndNothingIsSent() throws Exception {
        Activity login = login();
        ((CheckBox) login.findViewById(R.id.loginAcivity_rememberMe_checkBox)).setChecked(false);
        // An empty name must set an error on the email field and toast fill_all_fields; each
        // refused attempt makes signIn wait its full 3 s, since no screen or dialog comes.
        assertNull(signIn(login, "", "x"));
        assertNotNull(((EditText) login.findViewById(R.id.loginActivity_email_editText)).getError());
        assertEquals(login.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertNull(signIn(login, "someone", ""));
        assertNotNull(((EditText) login.findViewById(R.id.loginActivity_password_editText)).getError());
        // The password here is 36 characters long, which must be refused with
        // password_length_error set as the field's error.
        assertNull(signIn(login, "someone", "123456789012345678901234567890123456"));
        assertEquals(login.getString(R.string.password_length_error),
                ((EditText) login.findViewById(R.id.loginActivity_password_editText)).getError().toString());
        // None of the three refused attempts may leave a dialog text.
        assertTrue(AuthSteps.dialogTexts().isEmpty());
    }

    @Test
    public void forgotPasswordIsAnsweredForKnownUsersOnly() throws Exception {
        String name = AuthSteps.unique("forgot");
        AuthSteps.account(name, "p", false);
        Activity login = login();
        login.findViewById(R.id.loginActivity_ForgetPassword_TextView).performClick();
        // The forgot-password tap only records a started activity, so the screen it names is
        // started here by class.
        Activity forgot = Host.start(new Intent(login, AuthSteps.nextScreen(login)));
        assertEquals(ForgetPasswordActivity.class, forgot.getClass());
        EditText field = forgot.findViewById(R.id.forgetPasswordActivity_userNameOrEmail_EditText);
        field.setText(name);
        forgot.findViewById(R.id.forgetPasswordActivity_Done_Button).performClick();
        // Waits for any toast, since none is expected before this first answer.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("تم ارسال رسالة اعادة ظبط كلمة السر الى بريدك الالكتروني", ShadowToast.getTextOfLatestToast());
        field.setText("nobody" + name);
        forgot.findViewById(R.id.forgetPasswordActivity_Done_Button).performClick();
        // The wait ends once the latest toast no longer starts with the opening of the known-name
        // text, which means a different toast has come.
        Host.idleUntil(() -> !ShadowToast.getTextOfLatestToast().startsWith("تم"), 3000);
        assertEquals("البريد الإلكتروني غير صحيح", ShadowToast.getTextOfLatestToast());
    }
}
