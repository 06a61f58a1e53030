/*
 * Walks account creation and the six-step profile wizard under Robolectric. Helper methods start a
 * screen, type into a field and then idle so text watchers and server checks run, and follow the
 * activity a button click starts. The sign-up tests check the live name and email availability
 * texts, and the local refusals for an empty email, phone-like or email-like names, mismatched
 * passwords, unaccepted terms and a malformed email. They also check what sign-up keeps in
 * preferences. The wizard test fills each page, supplies a picture through the chooser result,
 * then reads the profile back from the server and compares every field with what was entered.
 */
package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP1;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP2;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP3;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP4;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP5;
import com.belsavik.telecom.mesyarcom.view.registration_act.RegistrationActivityP6;
import com.belsavik.telecom.mesyarcom.view.registration_act.SignUpActivity;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** Job 7 (create an account) and job 8 (the profile wizard P1 to P6), with the checks these screens make. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    /**
     * Host.backend() runs before SignUpActivity starts, since the screen checks names against the
     * server as soon as text is typed.
     */
    private static Activity signUp() throws Exception {
        Host.backend();
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class));
    }

    private static void type(Activity a, int id, String text) throws Exception {
        ((EditText) a.findViewById(id)).setText(text);
        // The 300 ms idle lets text watchers and any availability request they start finish before
        // the next step reads the screen.
        Host.idle(300);
    }

    /**
     * getNextStartedActivity removes the intent it returns. When a check refuses the click and no
     * screen opens, the failure message carries the latest toast to show why.
     */
    private static Activity next(Activity a, int clickId) throws Exception {
        a.findViewById(clickId).performClick();
        Host.idle(100);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("no next screen; toast: " + ShadowToast.getTextOfLatestToast(), next);
        return Host.start(next);
    }

    @Test
    public void signUpChecksNamesLiveAndOpensTheWizard() throws Exception {
        String taken = AuthSteps.unique("taken");
        // Registers the name first, so the sign-up screen must report it as taken.
        AuthSteps.account(taken, "p", false);
        Activity s = signUp();
        type(s, R.id.registrationActivityP1_UserName_EditText, taken);
        // The wait's result is ignored; the assertion below fails with the actual text if the
        // label never changed.
        Host.idleUntil(() -> s.getString(R.string.unavilableUserName).equals(
                ((TextView) s.findViewById(R.id.registrationActivityP1_checkuserName_txt)).getText().toString()), 3000);
        assertEquals(s.getString(R.string.unavilableUserName), ((TextView) s.findViewById(R.id.registrationActivityP1_checkuserName_txt)).getText().toString());
        String name = AuthSteps.unique("new");
        type(s, R.id.registrationActivityP1_UserName_EditText, name);
        type(s, R.id.registrationActivityP1_Email_EditText, name + "@mail.example");
        // Waiting on the email label also gives the name check, started earlier, time to answer
        // before its label is asserted.
        Host.idleUntil(() -> s.getString(R.string.avilableEmail).equals(
                ((TextView) s.findViewById(R.id.registrationActivityP1_checkEmail_txt)).getText().toString()), 3000);
        assertEquals(s.getString(R.string.avilableUserName), ((TextView) s.findViewById(R.id.registrationActivityP1_checkuserName_txt)).getText().toString());
        // Matching password and confirmation plus the ticked terms box let every local check pass,
        // so the click reaches the server.
        type(s, R.id.registrationActivityP1_Password_EditText, "Secret12");
        type(s, R.id.registrationActivityP1_ConfirmPassword_EditText, "Secret12");
        ((CheckBox) s.findViewById(R.id.registrationActivityP1_TermsAndConditions_checkBox)).setChecked(true);
        s.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        // One-slot holder, so the lambda can record which screen it found without assigning a
        // local variable.
        Class<?>[] opened = new Class<?>[1];
        Host.idleUntil(() -> (opened[0] = AuthSteps.nextScreen(s)) != null, 3000);
        // The failure message includes any dialog texts and the latest toast, to show why P1 did
        // not open.
        assertEquals(AuthSteps.dialogTexts() + " " + ShadowToast.getTextOfLatestToast(), RegistrationActivityP1.class, opened[0]);
        assertEquals(name, new MySharedPreferences(s).GetStringPreferences("login_username", ""));
        assertTrue(new MySharedPreferences(s).GetStringPreferences("user_id", "").length() > 0);
        String kept = new MySharedPreferences(s).GetStringPreferences("password", "");
        // The stored password must be non-empty yet must not contain the typed password in plain
        // form.
        assertTrue(kept, kept.length() > 0 && !kept.contains("Secret12"));
    }

    @Test
    public void signUpRefusesBadInput() throws Exception {
        Activity s = signUp();
        // With an empty form, the first refusal is the empty-email error.
        s.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals(s.getString(R.string.emailEmpty), ((EditText) s.findViewById(R.id.registrationActivityP1_Email_EditText)).getError().toString());
        type(s, R.id.registrationActivityP1_Email_EditText, "a@mail.example");
        // A name made of letters and a run of digits is refused with the phone-number toast.
        type(s, R.id.registrationActivityP1_UserName_EditText, "bob12345");
        s.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals(s.getString(R.string.phone_number_not_allowed), ShadowToast.getTextOfLatestToast());
        // A name containing "@" is refused with its own toast.
        type(s, R.id.registrationActivityP1_UserName_EditText, "bob@x");
        s.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        assertEquals("إدخال البريد الإالكتروني غير مسموح في خانة إسم المستخدم", ShadowToast.getTextOfLatestToast());
        type(s, R.id.registrationActivityP1_UserName_EditText, "bob");
        type(s, R.id.registrationActivityP1_Password_EditText, "one");
        // The short password "one" leaves the strength bar at 0.
        assertEquals(0, ((android.widget.ProgressBar) s.findViewById(R.id.registrationActivityP1_pass_strength_progress)).getProgress());
        type(s, R.id.registrationActivityP1_ConfirmPassword_EditText, "two");
        s.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        // The mismatch is shown as an error on the confirmation field.
        assertEquals("كلمة السر غير متطابقه", ((EditText) s.findViewById(R.id.registrationActivityP1_ConfirmPassword_EditText)).getError().toString());
        type(s, R.id.registrationActivityP1_ConfirmPassword_EditText, "one");
        s.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        // With everything else valid but the terms box unticked, the refusal is the terms toast.
        assertEquals("يجب الموافقه على الاحكام والشروط ", ShadowToast.getTextOfLatestToast());
        ((CheckBox) s.findViewById(R.id.registrationActivityP1_TermsAndConditions_checkBox)).setChecked(true);
        // An email with no dot after the "@" part is refused: no screen opens, and the email field
        // shows the invalid-email error.
        type(s, R.id.registrationActivityP1_Email_EditText, "bob@mail");
        s.findViewById(R.id.registrationActivityP1_LogIn_Image).performClick();
        Host.idle(300);
        assertNull(AuthSteps.nextScreen(s));
        assertEquals(s.getString(R.string.email_is_not_valid), ((EditText) s.findViewById(R.id.registrationActivityP1_Email_EditText)).getError().toString());
        s.findViewById(R.id.registrationActivityP1_TermsAndConditions_Text).performClick();
        // The terms text opens the terms screen, even with the form not submitted.
        assertEquals(TermsAndConditionsActivity.class, AuthSteps.nextScreen(s));
    }

    @Test
    public void wizardSendsTheWholeProfileWithPhotosThenOpensMain() throws Exception {
        String name = AuthSteps.unique("wiz");
        // The account is created through the backend, and its token and id go into preferences as
        // sign-up would leave them, so the wizard can start directly at P1.
        String token = AuthSteps.account(name, "p", false);
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.SetStringPreferences("token", token);
        prefs.SetStringPreferences("user_id", AuthSteps.call(token, "check_subscription_status").getJSONObject("user_data").getString("id"));
        Activity p1 = Host.start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivityP1.class));
        // Next with neither gender nor birth date chosen is refused with the toast asserted below.
        p1.findViewById(R.id.registrationActivitP0_Next_ImageView).performClick();
        assertEquals("\u064a\u062c\u0628 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u062c\u0646\u0633 \u0648\u0627\u0644\u0639\u0645\u0631", ShadowToast.getTextOfLatestToast());
        p1.findViewById(R.id.registrationActivitP0_Male_RadioButton).performClick();
        p1.findViewById(R.id.registrationActivitP0_BirthDate_ImageView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // The birth-date picker opens 18 years back from the current year.
        assertEquals(adult.get(Calendar.YEAR), picker.getDatePicker().getYear());
        // DatePicker months count from zero, so this month index is one less than the month the
        // server later stores in d_o_b.
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);

        Activity p2 = next(p1, R.id.registrationActivitP0_Next_ImageView);
        assertEquals(RegistrationActivityP2.class, p2.getClass());
        Spinner country = p2.findViewById(R.id.registrationActivitP2_Country_Spinner);
        Spinner city = p2.findViewById(R.id.registrationActivitP2_City_Spinner);
        // The country spinner is filled from the server, so the test waits for entries beyond the
        // first before choosing.
        Host.idleUntil(() -> country.getCount() > 1, 3000);
        ((Spinner) p2.findViewById(R.id.registrationActivitP2_Nationality_Spinner)).setSelection(3);
        country.setSelection(1);
        Host.idleUntil(() -> city.getCount() > 1, 3000);
        Host.idle(500); // a country chosen twice in a row asks for its cities twice: let both answers land
        city.setSelection(1);
        Host.idle(100);
        // The chosen names are recorded to compare with the country and city the server returns.
        String countryName = country.getSelectedItem().toString(), cityName = city.getSelectedItem().toString();

        Activity p3 = next(p2, R.id.registrationActivitP2_Next_ImageView);
        assertEquals(RegistrationActivityP3.class, p3.getClass());
        p3.findViewById(R.id.registrationActivitP3_Divorced_RadioButton).performClick();
        p3.findViewById(R.id.registrationActivitP3_Next_ImageView).performClick();
        // Choosing divorced makes the children question mandatory, so Next is refused until it is
        // answered.
        assertEquals("عليك تحديد ما إذا كان لديك أطفال أم لا", ShadowToast.getTextOfLatestToast());
        // The no-children choice is what the server later reports as have_kids "1".
        p3.findViewById(R.id.registrationActivitP3_NoChildrens_RadioButton).performClick();

        Activity p4 = next(p3, R.id.registrationActivitP3_Next_ImageView);
        assertEquals(RegistrationActivityP4.class, p4.getClass());
        ((SeekBar) p4.findViewById(R.id.activity_registration_p4_tall_seekbar)).setProgress(175);
        // This body-type choice comes back from the server as body_type "3".
        p4.findViewById(R.id.activity_registration_p4_athlete_imageView).performClick();

        Activity p5 = next(p4, R.id.activity_registration_p4_next_imageView);
        assertEquals(RegistrationActivityP5.class, p5.getClass());
        // Answer-later leaves P5 without answering its questions.
        Activity p6 = next(p5, R.id.activity_registration_p5_answer_later_textView);
        assertEquals(RegistrationActivityP6.class, p6.getClass());

        // A real 8×8 PNG in the cache directory gives the chooser result a readable file to
        // upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        p6.findViewById(R.id.activity_registration_p6_imageView1).performClick();
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first chooser entry starts an ACTION_GET_CONTENT request for a result, checked
        // below.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Host.idle(100);
        Intent pick = shadowOf(p6).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers that request with the file's URI, as a content picker would.
        shadowOf(p6).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        type(p6, R.id.activity_registration_p6_about_you_edittext, "call 123456");
        p6.findViewById(R.id.activity_registration_p6_done).performClick();
        // Digits in the about text are refused with the same phone-number toast as on sign-up.
        assertEquals(p6.getString(R.string.phone_number_not_allowed), ShadowToast.getTextOfLatestToast());
        type(p6, R.id.activity_registration_p6_about_you_edittext, "Quiet and kind");
        type(p6, R.id.activity_registration_p6_partner_description, "Honest");
        p6.findViewById(R.id.activity_registration_p6_done).performClick();
        // Waits for the done dialog, which appears only after the profile and picture have been
        // sent.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.doneDialog_ImageView) != null, 5000);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.doneDialog_ImageView).performClick();
        // The done dialog opens MainActivity.
        assertEquals(MainActivity.class, AuthSteps.nextScreen(p6));
        // Home on P3 opens P2, and home on P2 opens SignUp, so each wizard page leads back to the
        // page before it.
        shadowOf(p3).clickMenuItem(android.R.id.home);
        assertEquals(RegistrationActivityP2.class, AuthSteps.nextScreen(p3));
        shadowOf(p2).clickMenuItem(android.R.id.home);
        assertEquals(SignUpActivity.class, AuthSteps.nextScreen(p2));

        // Reads the profile back from the server to check every field the wizard sent.
        JSONObject me = AuthSteps.call(token, "get_profile_details", "user_id", prefs.GetStringPreferences("user_id", ""))
                .getJSONObject("result");
        JSONObject data = me.getJSONObject("user_data");
        assertEquals("m", data.getString("gender"));
        // d_o_b is stored day-month-year with two-digit day and month, built from the picked date.
        assertEquals("07-05-1990", data.getString("d_o_b"));
        assertEquals(countryName, data.getString("country"));
        assertEquals(cityName, data.getString("city"));
        // Divorced is sent as marital_status "3".
        assertEquals("3", data.getString("marital_status"));
        assertEquals("1", data.getString("have_kids"));
        assertEquals("175", data.getString("body_height"));
        assertEquals("3", data.getString("body_type"));
        assertEquals("Quiet and kind", data.getString("about_me"));
        assertEquals("Honest", data.getString("wife_specifications"));
        // Exactly one image, the picture supplied through the chooser.
        assertEquals(1, me.getJSONArray("user_images").length());
    }
}
