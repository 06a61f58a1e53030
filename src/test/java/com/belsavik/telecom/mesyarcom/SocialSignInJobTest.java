/*
 * Drives the login screen's social buttons end to end. signInWith taps a button, checks that it
 * started SignInActivity for a result, and feeds back an account intent or a cancel. nextScreen
 * then waits up to 3000 ms for the app's next explicit screen, or for a showing dialog. The tests
 * cover three paths: a new Facebook user reaching the wizard, a cancelled and then a known Google
 * sign-in reaching Main, and a Twitter account without an e-mail that must pass the dialog's
 * checks.
 */
package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP1;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import signin.SignInActivity;

/** Job 4: sign in with Facebook, Twitter or Google through the sign-in stand-in, and the "enter e-mail" dialog. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInJobTest {

    /** Taps the button, and answers the sign-in screen it opens with the account (or a cancel when null). */
    private static Intent signInWith(Activity login, int button, Intent account) throws Exception {
        login.findViewById(button).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Robolectric also records a for-result start in the plain started-activity queue; taking
        // it off here keeps nextScreen from handing back the sign-in screen itself.
        shadowOf(login).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // A null account means the user backed out, so the result is RESULT_CANCELED with no data;
        // otherwise it is RESULT_OK with the account's extras.
        shadowOf(login).receiveResult(signIn, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
        // Returns null when a dialog is showing before any screen starts, as with the e-mail
        // prompt for an account without an address.
        return nextScreen(login, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The app's next screen (the system's permission screens aside), or null when the other condition comes first. */
    private static Intent nextScreen(Activity login, java.util.function.BooleanSupplier orElse) throws Exception {
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> {
            // Drains the started queue until an intent with a component turns up; implicit
            // intents, which have none, are skipped and lost.
            for (Intent i; next[0] == null && (i = shadowOf(login).getNextStartedActivity()) != null; )
                if (i.getComponent() != null) next[0] = i;
            return next[0] != null || orElse.getAsBoolean();
        }, 3000);
        return next[0];
    }

    /**
     * Builds the result the sign-in screen hands back; the token is derived from the id, e.g. id
     * "g1sam" gives "tokg1sam", and a null email goes in as a null extra.
     */
    private static Intent account(String id, String email) {
        return new Intent().putExtra(SignInActivity.EXTRA_ID, id).putExtra(SignInActivity.EXTRA_TOKEN, "tok" + id)
                .putExtra(SignInActivity.EXTRA_EMAIL, email).putExtra(SignInActivity.EXTRA_NAME, "Sam");
    }

    @Test
    public void newFacebookUserOpensTheWizardWithTheirPicture() throws Exception {
        Activity login = LoginJobTest.login();
        // A unique address per run, with the id taken from its hash, so the backend meets a user
        // it hasn't seen.
        String email = AuthSteps.unique("fb") + "@mail.example";
        Intent next = signInWith(login, R.id.loginActivity_LoginWithFaceBook_Image,
                account("fb" + email.hashCode(), email).putExtra(SignInActivity.EXTRA_PICTURE_URL, "http://pic.example/me.jpg"));
        assertEquals(RegistrationActivityP1.class, AuthSteps.classOf(next));
        assertEquals("http://pic.example/me.jpg", next.getStringExtra("SocialImage"));
        assertEquals("yes", new MySharedPreferences(login).GetStringPreferences("isLocked", ""));
    }

    @Test
    public void knownGoogleUserOpensMainAndCancelStaysOnLogin() throws Exception {
        String name = AuthSteps.unique("goo");
        AuthSteps.account(name, "p", true);
        Activity login = LoginJobTest.login();
        // A cancel gives no next screen, only a general error toast, and the same login screen is
        // used again for the second try.
        assertNull(signInWith(login, R.id.loginActivity_LoginWithGmail_Image, null));
        assertEquals(login.getString(R.string.general_Error), ShadowToast.getTextOfLatestToast());
        Intent next = signInWith(login, R.id.loginActivity_LoginWithGmail_Image, account("g1" + name, name + "@mail.example"));
        assertEquals(MainActivity.class, AuthSteps.classOf(next));
        // The stored login_username is the account created above, so this sign-in reached the
        // existing user rather than a registration.
        assertEquals(name, new MySharedPreferences(login).GetStringPreferences("login_username", ""));
    }

    @Test
    public void twitterWithoutEmailAsksForOneAndChecksIt() throws Exception {
        String taken = AuthSteps.unique("tw");
        AuthSteps.account(taken, "p", false);
        Activity login = LoginJobTest.login();
        // No e-mail comes with the account, so the app asks for one and nextScreen returns null on
        // the dialog.
        assertNull(signInWith(login, R.id.loginActivity_LoginWithTwitrer_Image, account("4242" + taken.length(), null)));
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText email = ask.findViewById(R.id.dialogEnterEmail_email_edt);
        // The dialog checks in order: empty, then malformed, then already taken on the server.
        ask.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();
        assertEquals(login.getString(R.string.plz_enter_your_email), email.getError().toString());
        email.setText("not-an-email");
        ask.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();
        assertEquals(login.getString(R.string.email_is_not_valid), email.getError().toString());
        email.setText(taken + "@mail.example");
        ask.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();
        // The taken check answers asynchronously, so the test idles until that exact error text
        // appears.
        Host.idleUntil(() -> email.getError() != null && email.getError().toString().equals(login.getString(R.string.unavilableEmail)), 3000);
        assertEquals(login.getString(R.string.unavilableEmail), email.getError().toString());
        email.setText(AuthSteps.unique("twnew") + "@mail.example");
        ask.findViewById(R.id.dialogEnterEmail_ok_Btn).performClick();
        // With orElse never true, nextScreen stops only on a started screen or at its 3000 ms
        // limit.
        assertEquals(RegistrationActivityP1.class, AuthSteps.classOf(nextScreen(login, () -> false)));
    }
}
