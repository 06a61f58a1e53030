/*
 * Starts Main with a saved session the server turns down and checks that the app falls back to
 * Login and empties the saved token. It then walks the about page into the terms and privacy
 * screens. Each test calls Host.backend() before starting a screen and reads results from
 * Robolectric's record of the intents that were started.
 */
package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.services.MatchesService;
import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.AboutMesyarkomActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.PrivacyPolicyActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.TermsAndConditionsActivity;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9 (terms, privacy, about) and the session checks: a dead session on Main goes back to Login. */
@RunWith(RobolectricTestRunner.class)
public class SessionAndLegalJobTest {

    @Test
    public void deadSessionOnMainGoesBackToLogin() throws Exception {
        Host.backend();
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // A logged-in state whose token is the string "expired", with user id "1".
        prefs.SetBooleanPreferences("isLoggedIn", true);
        prefs.SetStringPreferences("user_id", "1");
        prefs.SetStringPreferences("token", "expired");
        // the host binds the app's own service, as Android does
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), MatchesService.class),
                org.robolectric.Robolectric.buildService(MatchesService.class).create().get().onBind(new Intent()));
        Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent[] login = new Intent[1];
        // Main can start other screens as well as Login, so the loop drains every started intent
        // and keeps the one aimed at LoginActivity.
        Host.idleUntil(() -> {
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())) login[0] = i;
            return login[0] != null;
        }, 5000);
        assertEquals(LoginActivity.class, AuthSteps.classOf(login[0]));
        // The saved token must be emptied once the dead session is found.
        assertEquals("", prefs.GetStringPreferences("token", ""));
    }

    @Test
    public void legalPagesShowTheServersTextAndClose() throws Exception {
        Host.backend();
        Activity about = Host.start(new Intent(RuntimeEnvironment.getApplication(), AboutMesyarkomActivity.class));
        // The version line must end with a colon, a space and the installed versionName read from
        // the package manager.
        assertTrue(((TextView) about.findViewById(R.id.aboutMesyarkomActivity_version_number_TextView)).getText().toString()
                .endsWith(": " + about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName));
        about.findViewById(R.id.aboutMesyarkomActivity_TermsAndConditionsSideArrow_rlt).performClick();
        Activity terms = Host.start(shadowOf(about).getNextStartedActivity());
        TextView text = terms.findViewById(R.id.termsAndConditionActivity_text);
        // The wait's result is not asserted; the length check right after is what fails if the
        // text never arrives.
        Host.idleUntil(() -> text.getText().length() > 0, 3000);
        assertTrue(text.getText().length() > 0);
        about.findViewById(R.id.aboutMesyarkomActivity_PrivacyPolicySideArrow_rlt).performClick();
        assertEquals(PrivacyPolicyActivity.class, AuthSteps.nextScreen(about));

        // Main's dialogs open the terms with no extras; its back arrow still closes it
        Activity bare = Host.start(new Intent(RuntimeEnvironment.getApplication(), TermsAndConditionsActivity.class));
        bare.findViewById(R.id.toolbarTermsAndConditions_back_image).performClick();
        assertTrue(bare.isFinishing());
    }
}
