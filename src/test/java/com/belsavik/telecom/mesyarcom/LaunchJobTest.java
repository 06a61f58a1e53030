/*
 * Drives the launch path from SplashActivity with Host. Host.follow lets the splash route itself,
 * granting any permission a screen requests, until a screen settles, and the tutorial is then
 * tapped through page by page. A new user must reach the tutorial and then Login, and a second
 * launch must go straight to Login. A tutorial opened from settings must close without opening a
 * screen or storing the shown flag. A logged-in user must reach Main once user_subscription is
 * stored, and a permission with a rationale must get an explaining dialog.
 */
package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.splash.SplashActivity;
import com.belsavik.telecom.mesyarcom.view.tutorial.TutorialActivity;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.myapp.base.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 and 2: the launcher routes a new user through the tutorial to Login, and a logged-in one to Main. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobTest {

    /**
     * Host.start resets the process-wide singletons only for a new Application, so within one test
     * a second launch keeps the preferences the first one wrote.
     */
    private static Activity splash() throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    /** Taps through the pages, as a user does, and presses Done on the last one. */
    private static void tapThroughTutorial(Activity tutorial) {
        ViewPager pager = tutorial.findViewById(R.id.activityTutorial_viewPager);
        // Six taps go from index 0 to index 6, and each must advance exactly one page, so the
        // pager needs at least seven pages and Done is looked for on the one at index 6.
        for (int page = 0; page < 6; page++) {
            currentPage(pager).findViewById(R.id.fragmentTutorial_BackGround_ImageView).performClick();
            // Runs the work the click posted to the main looper before the page index is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(page + 1, pager.getCurrentItem());
        }
        View done = currentPage(pager).findViewById(R.id.fragmentTutorial_Done_TextView);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
    }

    private static View currentPage(ViewPager pager) {
        // The cast requires the pager's adapter to be a FragmentPagerAdapter; the view read is
        // that of the fragment getItem returns for the current index.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void firstRunShowsTutorialOnceThenLogin() throws Exception {
        // Host.backend sets the server address before the splash exists, so requests made during
        // the launch go to that backend.
        Host.backend();
        // With 2000 ms, a screen that starts no other screen within 2 s of idling is taken as
        // settled; for a new user that must be TutorialActivity.
        Activity tutorial = Host.follow(splash(), 2000);
        assertEquals(TutorialActivity.class, tutorial.getClass());
        tapThroughTutorial(tutorial);
        assertEquals(LoginActivity.class, AuthSteps.nextScreen(tutorial));
        assertTrue(tutorial.isFinishing());
        // The second launch sees what the first run stored, so it must settle on Login without
        // showing the tutorial again.
        assertEquals(LoginActivity.class, Host.follow(splash(), 2000).getClass());
    }

    @Test
    public void userManualFromSettingsJustCloses() throws Exception {
        // The ScreenType extra of SettingsScreen is what makes the tutorial behave as the user
        // manual.
        Activity tutorial = Host.start(new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                .putExtra("ScreenType", Constants.ViewType.SettingsScreen));
        tapThroughTutorial(tutorial);
        assertTrue(tutorial.isFinishing());
        assertEquals(null, AuthSteps.nextScreen(tutorial));
        // The default false is passed, so this holds whether the flag was never written or was
        // written as false.
        assertFalse(new MySharedPreferences(tutorial).GetBooleanPreferences("isTutorialShownIn", false));
    }

    @Test
    public void loggedInUserGoesToMainWithSubscriptionRefreshed() throws Exception {
        // The token and the isLoggedIn flag are stored as an earlier login would leave them,
        // before the splash reads them.
        String token = AuthSteps.account(AuthSteps.unique("launch"), "secret1", true);
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        prefs.SetBooleanPreferences("isLoggedIn", true);
        prefs.SetStringPreferences("token", token);
        // All three storage permissions are granted first because this test starts the splash with
        // Host.start, not follow, so no permission request would be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = splash();
        // The return value is ignored; the wait ends early once user_subscription is non-empty,
        // and the assertion below checks it.
        Host.idleUntil(() -> !prefs.GetStringPreferences("user_subscription", "").isEmpty(), 3000);
        assertEquals(MainActivity.class, AuthSteps.nextScreen(splash));
        assertFalse(prefs.GetStringPreferences("user_subscription", "").isEmpty());
    }

    @Test
    public void splashExplainsTheOnePermissionItAsksForAgain() throws Exception {
        Host.backend();
        // Two of the three permissions are granted and READ_EXTERNAL_STORAGE is marked as needing
        // a rationale, so the splash asks again for just that one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE, true);
        Activity splash = splash();
        // The dialog must already be up when Host.start returns, since no idling happens in
        // between.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message must start with permission_dialog_msg and be strictly longer, so text is
        // added after it; the message is passed as the assertion text to show it on failure.
        assertTrue(message, message.startsWith(splash.getString(R.string.permission_dialog_msg)) && message.length()
                > splash.getString(R.string.permission_dialog_msg).length());
    }
}
