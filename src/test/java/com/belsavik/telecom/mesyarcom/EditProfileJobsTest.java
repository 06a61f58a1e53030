/*
 * Drives EditMyProfileActivity and the editor screens it opens, against the backend, with native
 * graphics so that a real PNG can be written. editor() and done() stand in for the platform
 * between screen and editor. editor() captures the intent a row click starts and builds the editor
 * from it. done() hands the editor's result back to the edit screen. A change counts only after
 * the Finish button saves it, so each test checks its changes in three places: on screen, at the
 * server through get_profile_details, and on a freshly opened edit screen. The deletion test
 * follows the screens from the edit screen to the login and checks that the server refuses the old
 * token and credentials.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.PASSWORD;
import static com.belsavik.telecom.mesyarcom.AuthSteps.call;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.login;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.newUser;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.open;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.prefs;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.EditMyProfileActivity;
import com.belsavik.telecom.mesyarcom.view.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Edit my profile: the nine editors, photos and deleting the account, through the app's screens and the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileJobsTest {
    /**
     * Intent of the editor last opened by editor(); done() returns the result against it, so each
     * editor() must be followed by its own done() before the next editor() replaces it.
     */
    private Intent request;

    /** Opens the editor behind a row of the edit screen, as the edit screen starts it for a result. */
    private Activity editor(Activity edit, int row) throws Exception {
        // Under Robolectric the row click only records the intent it starts; Host.start then
        // creates the editor from that intent.
        edit.findViewById(row).performClick();
        request = shadowOf(edit).getNextStartedActivity();
        return Host.start(request);
    }

    /** Taps the editor's Done and hands its result back to the edit screen, as the host does. */
    private void done(Activity edit, Activity editor) throws Exception {
        editor.findViewById(R.id.toolbarEditProfile_done_txt).performClick();
        // A finishing editor is the sign that Done accepted the input; a refused input fails here.
        assertTrue(editor.isFinishing());
        // Hands the editor's result code and intent to the edit screen's onActivityResult, which
        // updates its labels.
        shadowOf(edit).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the logged-in user's id from the prefs login() wrote and returns the reply's result
     * object, which holds user_data and user_images.
     */
    static JSONObject profile(String token) throws Exception {
        return call(token, "get_profile_details", "user_id", prefs().getString("user_id", "")).getJSONObject("result");
    }

    private EditMyProfileActivity openLoaded() throws Exception {
        EditMyProfileActivity edit = (EditMyProfileActivity) open(EditMyProfileActivity.class);
        // The birth date label leaves the not-determined text only once the profile has arrived
        // from the server, so the wait means the screen is loaded.
        assertTrue(Host.idleUntil(() -> !text(edit, R.id.editMyProfileActivity_BirthDate_txt).contains(edit.getString(R.string.not_determined)), 5000));
        return edit;
    }

    private void finish(Activity edit) throws Exception {
        // Finish sends the edits to the server; a finishing screen is taken as a completed save.
        edit.findViewById(R.id.editMyProfileActivity_Finish_img).performClick();
        assertTrue(Host.idleUntil(edit::isFinishing, 8000));
    }

    @Test
    public void eachEditorsChangeReachesTheServerShowsOnReturnAndStaysAfterRestart() throws Exception {
        String name = unique("edit");
        // newUser gives the token used below to read the profile at the server; login() fills the
        // prefs the screens read.
        String token = newUser(name, "m", "05-05-1985");
        login(name);
        EditMyProfileActivity edit = openLoaded();

        Activity e = editor(edit, R.id.editMyProfileActivity_BirthDateSideArrow_rlt);
        e.findViewById(R.id.ediMyBirthDateActivity_birthDate_img).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1980, 2, 4) is 4 March 1980, which the server
        // must then hold as "04-03-1980".
        picker.updateDate(1980, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        done(edit, e);
        e = editor(edit, R.id.editMyProfileActivity_BodyTypeSideArrow_rlt);
        e.findViewById(R.id.editMyBodyTypeActivity_athlete_radioButton).performClick();
        done(edit, e);
        e = editor(edit, R.id.editMyProfileActivity_EyesColorArrow_rlt);
        e.findViewById(R.id.editMyEyesColorActivity_green_eye_imageView).performClick();
        done(edit, e);
        e = editor(edit, R.id.editMyProfileActivity_HairColorSideArrow_rlt);
        e.findViewById(R.id.editMyHairColorActivity_red_hair_ImageView).performClick();
        done(edit, e);
        e = editor(edit, R.id.editMyProfileActivity_StatusSideArrow_rlt);
        e.findViewById(R.id.editMyMaritalStatus_Divorced_RadioButton).performClick();
        e.findViewById(R.id.editMyMaritalStatus_HaveChildrens_RadioButton).performClick();
        done(edit, e);
        e = editor(edit, R.id.editMyProfileActivity_TallSideArrow_rlt);
        ((SeekBar) e.findViewById(R.id.editMyTallActivity_tall_seekbar)).setProgress(175);
        done(edit, e);
        e = editor(edit, R.id.editMyProfileActivity_EmailArrow_rlt);
        Activity mail = e;
        ((TextView) e.findViewById(R.id.editMyEmail_Email_EditText)).setText(name + "@new.example");
        // The email editor checks the address at the server asynchronously; Done is tapped only
        // after the label reports it available.
        assertTrue(Host.idleUntil(() -> text(mail, R.id.editMyEmail_checkEmail_txt).equals(mail.getString(R.string.avilableEmail)), 5000));
        done(edit, e);
        e = editor(edit, R.id.editMyProfileActivity_Password_rlt);
        ((TextView) e.findViewById(R.id.editMyPassword_CurrentPassword_EditText)).setText(PASSWORD);
        ((TextView) e.findViewById(R.id.editMyPassword_NewPassword_EditText)).setText("changed22");
        ((TextView) e.findViewById(R.id.editMyPassword_ConfirmNewPassword_EditText)).setText("changed22");
        done(edit, e);
        Activity user = editor(edit, R.id.editMyProfileActivity_userNameArrow_rlt);
        ((TextView) user.findViewById(R.id.editMyUserNameActivity_UserName_EditTExt)).setText(name + "x");
        // Same asynchronous availability check as the email, this time for the new user name.
        assertTrue(Host.idleUntil(() -> text(user, R.id.editMyUserNameActivity_checkuserName_txt).equals(user.getString(R.string.avilableUserName)), 5000));
        done(edit, user);
        // The match-notification choice lives on the edit screen itself and needs no editor; it is
        // expected as notification_match "2".
        edit.findViewById(R.id.editMyProfileActivity_newMatches_RadioButton).performClick();

        // The labels already show the returned values before anything is saved.
        assertEquals("الطول: 175سم", text(edit, R.id.editMyProfileActivity_Tall_txt));
        assertEquals("لون الشعر: احمر", text(edit, R.id.editMyProfileActivity_HairColor_txt));
        assertEquals("إسم المستخدم: " + name + "x", text(edit, R.id.editMyProfileActivity_userName_txt));
        finish(edit);

        JSONObject saved = profile(token).getJSONObject("user_data");
        // Each pair is a field name and the value the server must hold after the save; the coded
        // fields are compared as the server stores them.
        String[][] expected = {{"d_o_b", "04-03-1980"}, {"body_type", "3"}, {"eyes_color", "5"}, {"hair_color", "7"},
                {"marital_status", "3"}, {"have_kids", "2"}, {"body_height", "175"}, {"email", name + "@new.example"},
                {"username", name + "x"}, {"notification_match", "2"}, {"notification_chat", "1"}};
        // The field name is the assertion message, so a failure names the field.
        for (String[] field : expected) assertEquals(field[0], field[1], saved.getString(field[0]));
        // A login with both the new name and the new password succeeds only if both changes were
        // saved.
        assertTrue(call(null, "login", "login", name + "x", "password", "changed22").has("result"));
        assertEquals(name + "x", prefs().getString("login_username", ""));

        // A new edit screen reloads from the server, showing the saved values rather than state
        // left in memory.
        EditMyProfileActivity again = openLoaded();
        assertEquals("تاريخ الولادة: 04-03-1980", text(again, R.id.editMyProfileActivity_BirthDate_txt));
        assertEquals("الحالة الاجتماعيه: مطلق", text(again, R.id.editMyProfileActivity_Status_txt));
        assertEquals("البريد الإلكتروني: " + name + "@new.example", text(again, R.id.editMyProfileActivity_Email_txt));
    }

    @Test
    public void aPhotoAddedThroughTheChooserIsUploadedAndDeletedAgain() throws Exception {
        String name = unique("photo");
        String token = newUser(name, "f", "06-06-1996");
        login(name);
        EditMyProfileActivity edit = openLoaded();
        // Tapping the empty first photo slot opens a chooser dialog.
        edit.findViewById(R.id.editMyProfileActivity_imageView1).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item picks from content and starts ACTION_GET_CONTENT.
        chooser.getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40x40 bitmap written as PNG; the native graphics mode lets compress write a real
            // image file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file as the picked content, as a gallery would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        finish(edit);
        // Saving uploaded exactly the one photo.
        assertEquals(1, profile(token).getJSONArray("user_images").length());

        EditMyProfileActivity again = openLoaded();
        // Gives the reopened screen time to show the uploaded photo before its delete button is
        // tapped.
        Host.idle(1500);
        again.findViewById(R.id.editMyProfileActivity_deleteImage_image1).performClick();
        finish(again);
        // Saving after the delete leaves the server with no photos.
        assertEquals(0, profile(token).getJSONArray("user_images").length());
    }

    @Test
    public void deletingTheAccountMakesTheServerForgetTheUserAndReturnsToLogin() throws Exception {
        String name = unique("del");
        String token = newUser(name, "m", "07-07-1987");
        login(name);
        // The tutorial flag is set first, so the path from the splash screen below runs with the
        // tutorial already marked as shown.
        prefs().edit().putBoolean("isTutorialShownIn", true).commit();
        EditMyProfileActivity edit = openLoaded();
        edit.findViewById(R.id.editMyProfileActivity_DeActivateAccount_img).performClick();
        // Confirms the deletion in the dialog with the yes button.
        SettingsJobsTest.tapDialog(edit, edit.getString(R.string.yes));
        assertTrue(Host.idleUntil(edit::isFinishing, 5000));
        Intent splash = shadowOf(edit).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Following the screens the splash starts must end at LoginActivity within 3 s.
        assertEquals(LoginActivity.class, Host.follow(Host.start(splash), 3000).getClass());
        // The server refuses the old session token with 403 and the old name and password with
        // 400.
        assertEquals(403, call(token, "check_subscription_status").getInt("code"));
        assertEquals(400, call(null, "login", "login", name, "password", PASSWORD).getInt("code"));
    }
}
