/*
 * Holds the shared helpers the other job tests import statically, and tests the settings hub
 * itself. newUser creates users straight on the backend under names from unique, and login then
 * signs them in through the real Login screen, so the app's preferences hold what Login stores.
 * open, next and shows drive and read screens, and tapDialog clicks a labelled action inside a
 * dialog fragment. The hub tests check started intents, toasts, preferences and, for logout, the
 * server's answer to the old token.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.AuthSteps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.view.login.LoginActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.EditMyProfileActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.MyProfileSettingsActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.PrivacySettingsActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.about_mesyarkom.AboutMesyarkomActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.blocked.BlockListActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.search_settings.SearchSettingsActivity;
import com.belsavik.telecom.mesyarcom.view.splash.SplashActivity;
import com.belsavik.telecom.mesyarcom.view.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** The settings hub and the account jobs it opens, through the app's screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Every user newUser creates has this password, and login types it into the Login screen.
     */
    static final String PASSWORD = "secret1";
    /**
     * Counter appended after the clock digits so two names built at the same moment still differ.
     */
    private static final AtomicInteger NEXT = new AtomicInteger();

    /** A new user with a complete profile on the backend; returns their session token. */
    static String newUser(String name, String gender, String dob) throws Exception {
        // Registers with an email built from the name, logs in for a token, then sets gender,
        // birth date, country, city and nationality.
        call(null, "register", "username", name, "email", name + "@mail.example", "password", PASSWORD);
        String token = call(null, "login", "login", name, "password", PASSWORD).getJSONObject("result").getString("token");
        call(token, "update_profile", "gender", gender, "d_o_b", dob, "country", "السعودية", "city", "الرياض",
                "nationality", "مصر");
        return token;
    }

    /** A name no other user has, in letters only (more than four digits would read as a phone number). */
    static String unique(String prefix) {
        StringBuilder name = new StringBuilder(prefix);
        // Each digit of the clock value modulo 100000, followed by the counter, becomes a letter,
        // 0 as a through 9 as j; for example, 4207 with counter 3 gives 42073, which becomes
        // ecahd.
        for (char c : (System.nanoTime() % 100000 + "" + NEXT.incrementAndGet()).toCharArray()) name.append((char) ('a' + c - '0'));
        return name.toString();
    }

    /**
     * The app's default shared preferences, where the tests read and preset keys such as token and
     * user_gender.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Logs the user in through the Login screen; the app keeps what Login saves. Returns the session token. */
    static String login(String name) throws Exception {
        Host.backend();
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.loginActivity_email_editText)).setText(name);
        ((TextView) login.findViewById(R.id.loginActivity_password_editText)).setText(PASSWORD);
        login.findViewById(R.id.loginActivity_signIn_ImageView).performClick();
        // A user_subscription entry appearing in preferences marks Login as done; the token is
        // read only after that.
        assertTrue(Host.idleUntil(() -> prefs().getString("user_subscription", null) != null, 8000));
        while (shadowOf(login).getNextStartedActivity() != null) ;
        // The loop above drains every intent Login started, so a later next() sees only intents
        // from the test's own taps; an empty string comes back if no token was stored.
        return prefs().getString("token", "");
    }

    static Activity open(Class<? extends Activity> type) throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The screen the given one started last, created and resumed. */
    static Activity next(Activity from) throws Exception {
        // Fails if the screen started nothing; the intent is consumed, so a second call cannot
        // return it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Host.start(intent);
    }

    static boolean shows(Activity screen, String text) {
        return Host.texts(screen).contains(text);
    }

    /** Taps the action of the rey dialog the screen shows that carries the given label. */
    static void tapDialog(FragmentActivity screen, String label) throws Exception {
        // A short idle first lets a dialog that was just requested attach before the fragments are
        // scanned.
        Host.idle(200);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments with a dialog are searched, and the first view found with the
            // label is clicked.
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                View button = find(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), label);
                if (button != null) {
                    button.performClick();
                    return;
                }
            }
        }
        // No dialog held an action with that label, which fails the calling test.
        throw new AssertionError("no dialog action " + label);
    }

    /**
     * Depth-first search: the view itself is checked before its children, in child order, and the
     * first TextView whose whole text equals the given text is returned, or null if none does.
     * Buttons match as well, since they are TextViews.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void settingsHubShowsTheUserAndOpensEveryEntry() throws Exception {
        String name = unique("hub");
        newUser(name, "m", "01-01-1990");
        login(name);
        Activity hub = open(MyProfileSettingsActivity.class);
        assertTrue(Host.idleUntil(() -> shows(hub, name), 5000));
        // The hub's recycler must report exactly four items.
        assertEquals(4, ((RecyclerView) hub.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // Rows and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] rows = {R.id.myProfileSettings_edit_rlt, R.id.myProfileSettings_SearchSettings_rlt,
                R.id.myProfileSettings_PrivacySettings_rlt, R.id.myProfileSettings_blockedList_rlt,
                R.id.myProfileSettings_AboutMesyarkom_rlt, R.id.myProfileSettings_UserManual_RelativeLayout};
        Class<?>[] screens = {EditMyProfileActivity.class, SearchSettingsActivity.class, PrivacySettingsActivity.class,
                BlockListActivity.class, AboutMesyarkomActivity.class, TutorialActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            // Each intent is consumed here, so the next pass reads only the intent its own row
            // started.
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLoginKeepingSavedCredentials() throws Exception {
        String name = unique("out");
        newUser(name, "f", "02-02-1992");
        String token = login(name);
        // The tutorial is marked as shown before logout, and the flow after the splash screen must
        // then end at Login.
        prefs().edit().putBoolean("isTutorialShownIn", true).commit();
        MyProfileSettingsActivity hub = (MyProfileSettingsActivity) open(MyProfileSettingsActivity.class);
        hub.findViewById(R.id.myProfileSettings_logout_rlt).performClick();
        // Logout asks for confirmation in a dialog, and its sign-out action is tapped by label.
        tapDialog(hub, hub.getString(R.string.nav_signout));
        // peek does not consume the intent, so it is still there for the next line to take.
        assertTrue(Host.idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null, 5000));
        Intent splash = shadowOf(hub).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.hasExtra("logout"));
        // Host.follow runs on from the splash screen, and the screen it reaches must be Login.
        Activity reached = Host.follow(Host.start(splash), 3000);
        assertEquals(LoginActivity.class, reached.getClass());
        // The old token now gets code 403 from the server; the saved user name survives while the
        // saved token is emptied.
        assertEquals(403, call(token, "check_subscription_status").getInt("code"));
        assertEquals(name, prefs().getString("savedUserNameOrEmail", ""));
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void verifyEmailShowsTheServersAnswer() throws Exception {
        String name = unique("ver");
        newUser(name, "m", "03-03-1993");
        login(name);
        MyProfileSettingsActivity hub = (MyProfileSettingsActivity) open(MyProfileSettingsActivity.class);
        hub.findViewById(R.id.email_verification).performClick();
        // The verification dialog's send action is tapped, and the toast must carry the server's
        // success text exactly.
        tapDialog(hub, hub.getString(R.string.send));
        assertTrue(Host.idleUntil(() -> "تم الإرسال بنجاح".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void inviteFriendsSharesTheAppsText() throws Exception {
        String name = unique("inv");
        newUser(name, "m", "04-04-1994");
        login(name);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the tap; the share intent is then expected to
        // carry EXTRA_STREAM.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Activity hub = open(MyProfileSettingsActivity.class);
        hub.findViewById(R.id.myProfileSettings_inviteFriends_rlt).performClick();
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT; its text must hold a store.html
        // link, and a stream must be attached.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("store.html"));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
