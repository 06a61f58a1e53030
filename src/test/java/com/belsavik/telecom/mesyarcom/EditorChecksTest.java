/*
 * Checks what the profile editors refuse, mostly by starting each editor straight from an intent
 * that carries a User. A refused input keeps the editor open and shows a toast or a field error.
 * Done with no usable change instead ends with RESULT_CANCELED and a not-changed toast. The user
 * name and email editors ask the server whether a value is free and answer later, so those checks
 * wait on their labels. The last test goes through EditMyProfileActivity: its description check,
 * and the server's refusal when an email it already checked is taken before the save.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.login;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.newUser;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.open;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.prefs;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.object.User;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.my_profile.EditMyProfileActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyEmailActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyPasswordActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyTallActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.edit_data.EditMyUserNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile editors' input checks: what each refuses, and with which message. */
@RunWith(RobolectricTestRunner.class)
public class EditorChecksTest {

    private static Activity editor(Class<? extends Activity> type, User user) throws Exception {
        // Makes sure the backend is up before the editor starts, since some editors query it at
        // once.
        Host.backend();
        // The User rides in the "user_object" extra, as the edit screen passes it; its fields are
        // the editor's starting values.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("user_object", user));
    }

    private static void done(Activity editor) {
        // Only taps Done; each test itself checks whether the editor finished and with which
        // result.
        editor.findViewById(R.id.toolbarEditProfile_done_txt).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void userNameEditorRefusesTakenOwnPhoneLikeEmailLikeAndLongNames() throws Exception {
        String taken = unique("taken");
        newUser(taken, "m", "01-01-1990");
        String mine = unique("mine");
        newUser(mine, "m", "01-01-1990");
        // The editor compares typed names with login_username; setting it to mine makes typing
        // mine give the already-your-name answer.
        prefs().edit().putString("login_username", mine).commit();
        Activity e = editor(EditMyUserNameActivity.class, new User().setUsername(mine));
        TextView check = e.findViewById(R.id.editMyUserNameActivity_checkuserName_txt);
        type(e, R.id.editMyUserNameActivity_UserName_EditTExt, taken);
        assertTrue(Host.idleUntil(() -> check.getText().toString().equals(e.getString(R.string.unavilableUserName)), 5000));
        type(e, R.id.editMyUserNameActivity_UserName_EditTExt, mine);
        assertTrue(Host.idleUntil(() -> check.getText().toString().equals(e.getString(R.string.this_is_already_your_userName)), 5000));

        // Three names the server reports as free but the editor refuses: a run of digits, an '@',
        // and 32 letters on top of the unique prefix.
        String[] bad = {unique("ph") + "12345", unique("at") + "@mail", unique("long") + "abcdefghijklmnopqrstuvwxyzabcdef"};
        // Expected toast for each bad name; null means the refusal shows as an error on the field
        // instead.
        String[] said = {e.getString(R.string.phone_number_not_allowed), "إدخال البريد الإالكتروني غير مسموح", null};
        for (int i = 0; i < bad.length; i++) {
            EditText field = e.findViewById(R.id.editMyUserNameActivity_UserName_EditTExt);
            field.setText(bad[i]);
            Host.idle(0); // every check answered, so no late one stands over the next
            assertEquals(e.getString(R.string.avilableUserName), check.getText().toString());
            done(e);
            // The refusal keeps the editor open.
            assertFalse(e.isFinishing());
            if (said[i] != null) assertEquals(said[i], ShadowToast.getTextOfLatestToast());
            else assertEquals(e.getString(R.string.username_length_error), field.getError().toString());
        }
        // With a taken name in the field, Done does not pass it on: the result is RESULT_CANCELED
        // and the not-changed toast shows.
        type(e, R.id.editMyUserNameActivity_UserName_EditTExt, taken);
        assertTrue(Host.idleUntil(() -> check.getText().toString().equals(e.getString(R.string.unavilableUserName)), 5000));
        done(e);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
        assertEquals(e.getString(R.string.userName_not_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordEditorNeedsTheCurrentPasswordANewOneAndAMatchingConfirmation() throws Exception {
        // Stores the hash of "current1" where the editor looks for the current password, so
        // "current1" passes the current-password check and "wrong" fails it.
        prefs().edit().putString("password", SampleUtil.hashPassword("current1", "")).commit();
        Activity e = editor(EditMyPasswordActivity.class, new User());
        // Each row holds the current, new and confirm inputs, the id name of the field that must
        // show the error, and the error text. The rows cover a wrong current password, a new
        // password equal to the current one, an empty confirmation and a mismatched confirmation.
        String[][] cases = {
                {"wrong", "newpass1", "newpass1", "editMyPassword_CurrentPassword_EditText", e.getString(R.string.current_password_is_wrong)},
                {"current1", "current1", "current1", "editMyPassword_NewPassword_EditText", "هذه بلفعل كلمة السر الحالية"},
                {"current1", "newpass1", "", "editMyPassword_ConfirmNewPassword_EditText", e.getString(R.string.confirm_new_password)},
                {"current1", "newpass1", "newpass2", "editMyPassword_ConfirmNewPassword_EditText", e.getString(R.string.new_password_not_correct)}};
        for (String[] c : cases) {
            type(e, R.id.editMyPassword_CurrentPassword_EditText, c[0]);
            type(e, R.id.editMyPassword_NewPassword_EditText, c[1]);
            type(e, R.id.editMyPassword_ConfirmNewPassword_EditText, c[2]);
            done(e);
            assertFalse(e.isFinishing());
            // Turns the id name from the row into the view id.
            EditText flagged = e.findViewById(e.getResources().getIdentifier(c[3], "id", e.getPackageName()));
            assertEquals(c[4], flagged.getError().toString());
            // Clearing the error keeps one case's error from standing in the next case's check.
            flagged.setError(null);
        }
        ProgressBar strength = e.findViewById(R.id.editMyPassword_pass_strength_progress);
        // The strength bar follows the new-password text: 0 for "Ab1", 60 for "newpass1" and 0
        // again when empty.
        type(e, R.id.editMyPassword_NewPassword_EditText, "Ab1");
        assertEquals(0, strength.getProgress());
        type(e, R.id.editMyPassword_NewPassword_EditText, "newpass1");
        assertEquals(60, strength.getProgress());
        type(e, R.id.editMyPassword_NewPassword_EditText, "");
        assertEquals(0, strength.getProgress());
        // The new-password field is now empty, so Done treats it as no change: RESULT_CANCELED and
        // the not-changed toast.
        done(e);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
        assertEquals(e.getString(R.string.password_not_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyEmailAndZeroHeightAreNotTaken() throws Exception {
        Activity email = editor(EditMyEmailActivity.class, new User());
        // An empty address and a height of "0" are each taken as no change, so Done ends both
        // editors cancelled.
        type(email, R.id.editMyEmail_Email_EditText, "");
        done(email);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(email).getResultCode());
        Activity height = editor(EditMyTallActivity.class, new User().setBody_height("0"));
        done(height);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(height).getResultCode());
    }

    @Test
    public void editProfileRefusesPhoneNumbersAndEmailsInTheTextsAndShowsTheServersRefusal() throws Exception {
        String taken = unique("own");
        // This account's address is typed into the email editor below, where the check reports it
        // taken.
        newUser(taken, "f", "01-01-1990");
        String name = unique("me");
        newUser(name, "m", "01-01-1990");
        login(name);
        EditMyProfileActivity edit = (EditMyProfileActivity) open(EditMyProfileActivity.class);
        TextView about = edit.findViewById(R.id.editMyProfileActivity_description_EditText);
        // Lets the screen load the profile before the description is typed, so loading does not
        // overwrite it.
        Host.idle(1500);
        // A run of digits in the description is refused with the phone-number toast.
        about.setText("call 0123456");
        edit.findViewById(R.id.editMyProfileActivity_Finish_img).performClick();
        assertEquals(edit.getString(R.string.phone_number_not_allowed), ShadowToast.getTextOfLatestToast());
        // An '@' in the description is refused with the email toast, and the screen stays open.
        about.setText("write me at x@y");
        edit.findViewById(R.id.editMyProfileActivity_Finish_img).performClick();
        assertEquals("إدخال البريد الإالكتروني غير مسموح", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // A plain description, so the final save can be refused only by the server.
        about.setText("hello");
        edit.findViewById(R.id.editMyProfileActivity_EmailArrow_rlt).performClick();
        // The same request intent starts a second email editor below and carries its result back.
        Intent request = shadowOf(edit).getNextStartedActivity();
        Activity email = Host.start(request);
        type(email, R.id.editMyEmail_Email_EditText, taken + "@mail.example");
        TextView check = email.findViewById(R.id.editMyEmail_checkEmail_txt);
        assertTrue(Host.idleUntil(() -> check.getText().toString().equals(email.getString(R.string.unavilableEmail)), 5000));
        done(email);
        // Done with a taken address ends cancelled, handing nothing to the edit screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(email).getResultCode());
        String late = unique("late");
        Activity again = Host.start(request);
        type(again, R.id.editMyEmail_Email_EditText, late + "@mail.example");
        assertTrue(Host.idleUntil(() -> ((TextView) again.findViewById(R.id.editMyEmail_checkEmail_txt)).getText().toString()
                .equals(again.getString(R.string.avilableEmail)), 5000));
        // The editor accepts the address it saw as free.
        done(again);
        newUser(late, "f", "01-01-1990"); // someone takes the address before the profile is saved
        // The edit screen receives the address before saving, with the address already taken at
        // the server.
        shadowOf(edit).receiveResult(request, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        edit.findViewById(R.id.editMyProfileActivity_Finish_img).performClick();
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        // The save reaches the server, whose refusal shows in an alert whose message begins "email
        // already used".
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("email already used"));
    }
}
