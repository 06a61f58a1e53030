/*
 * Drives the search settings, search location, city picker, privacy, block list and a few
 * otherwise unreached screens under Robolectric, then checks each outcome both on screen and
 * against the backend through AuthSteps.call. Users are created and logged in with the helpers
 * imported from SettingsJobsTest. The deck checks compare what the server serves a viewer, so each
 * test first puts all the users it compares in the same country and city. Screens are reached the
 * way the app reaches them: a tap starts an intent, which next or Host.start then creates. A
 * result one screen returns to another is handed over with receiveResult.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.AuthSteps.call;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.login;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.newUser;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.next;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.open;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.prefs;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.shows;
import static com.belsavik.telecom.mesyarcom.SettingsJobsTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belsavik.telecom.mesyarcom.object.SearchObject;
import com.belsavik.telecom.mesyarcom.object.UserImagesObject;
import com.belsavik.telecom.mesyarcom.services.ValidateSubscriptionService;
import com.belsavik.telecom.mesyarcom.view.my_profile.MyProfileActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.MyProfileSettingsActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.PrivacySettingsActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.blocked.BlockListActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.search_settings.ChangeCityActivity;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.view.profiles.ImagesGalleryActivity;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Search settings and location, privacy, the block list, and the screens nothing opens yet. */
@RunWith(RobolectricTestRunner.class)
public class SearchPrivacyJobsTest {

    /**
     * Reads the user's id from the user_data object of the subscription status answer; the tests
     * compare it with the ids deck returns.
     */
    static String id(String token) throws Exception {
        return call(token, "check_subscription_status").getJSONObject("user_data").getString("id");
    }

    /** The ids of the next page of the deck the server serves the user. */
    static List<String> deck(String token) throws Exception {
        // Each card wraps its user in user_data, so the id is taken from there; the list keeps the
        // server's order and is empty when the response array is.
        JSONArray cards = call(token, "get_random_matches_v3").getJSONArray("response");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < cards.length(); i++) ids.add(cards.getJSONObject(i).getJSONObject("user_data").getString("id"));
        return ids;
    }

    /**
     * Moves the user to the given country and city through update_profile, so the users a test
     * compares share one location.
     */
    static void place(String token, String country, String city) throws Exception {
        call(token, "update_profile", "country", country, "city", city);
    }

    /**
     * Opens search settings the way a user does, from the settings hub, and returns only once the
     * location line has loaded.
     */
    private Activity searchSettings() throws Exception {
        Activity hub = open(MyProfileSettingsActivity.class);
        hub.findViewById(R.id.myProfileSettings_SearchSettings_rlt).performClick();
        Activity search = next(hub);
        TextView where = search.findViewById(R.id.searchSettingsActivity_SearchLocation_txt);
        // Once the screen has its data, the location line holds a city and a country joined by a
        // comma; asserting on it keeps later taps from acting on an unloaded screen.
        assertTrue(Host.idleUntil(() -> where.getText().toString().contains(","), 5000));
        return search;
    }

    @Test
    public void ageRangeIsSavedToTheServerAndShapesTheDecksNextPage() throws Exception {
        String me = unique("srch");
        String token = newUser(me, "m", "01-01-1990");
        // The searcher and both candidates are placed in one country and city, so the test varies
        // only their birth dates.
        place(token, "مصر", "الجيزة");
        String young = newUser(unique("yng"), "f", "01-01-2000"), old = newUser(unique("old"), "f", "01-01-1960");
        place(young, "مصر", "الجيزة");
        place(old, "مصر", "الجيزة");
        // Baseline: before any age range is saved, the older candidate is in the searcher's deck,
        // so their absence later follows from the range.
        assertTrue(deck(token).contains(id(old)));
        login(me);
        Activity search = searchSettings();
        CrystalRangeSeekbar age = search.findViewById(R.id.searchSettingsActivity_AgeRange_SeekBar);
        // The two setters stage the bounds and apply() moves the thumbs to them, so the screen
        // reads 20 and 40.
        age.setMinStartValue(20);
        age.setMaxStartValue(40);
        age.apply();
        // Thin is tapped first and All body types last.
        search.findViewById(R.id.searchSettingsActivity_thin_radioButton).performClick();
        search.findViewById(R.id.searchSettingsActivity_AllBodyTypes_radioButton).performClick();
        search.findViewById(R.id.toolbar_search_settings_done_txt).performClick();
        // Done saves and closes the screen; waiting for isFinishing puts the save before the
        // server is queried.
        assertTrue(Host.idleUntil(search::isFinishing, 5000));
        JSONObject saved = call(token, "get_user_search_preferences").getJSONArray("result").getJSONObject(0);
        // The server returns the bounds as strings, hence "20" rather than 20.
        assertEquals("20", saved.getString("age_min"));
        assertEquals("40", saved.getString("age_max"));
        List<String> page = deck(token);
        // Born in 2000 and in 1960, the two candidates fall inside and outside the 20 to 40 range,
        // so only the younger one is on the next page.
        assertTrue(page.contains(id(young)));
        assertFalse(page.contains(id(old)));
    }

    /** Taps a row, which opens its spinner (its drop-down doesn't show under this host), and picks an entry. */
    private static void tapRowAndPick(Activity screen, int row, int spinner, int position) {
        // The row tap runs the screen's own click handler; the position is then picked on the
        // spinner directly.
        screen.findViewById(row).performClick();
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
    }

    @Test
    public void searchLocationRowsPickACountryAndCityThatAreSaved() throws Exception {
        String me = unique("loc");
        String token = newUser(me, "f", "01-01-1990");
        login(me);
        prefs().edit().putString("user_gender", "f").commit(); // as Main saves it from the user's details
        Activity search = searchSettings();
        search.findViewById(R.id.searchSettingsActivity_SearchLocationSideArrow_rlt).performClick();
        // The request intent is kept because receiveResult below needs it to route the location
        // screen's result back to the search screen.
        Intent request = shadowOf(search).getNextStartedActivity();
        Activity location = Host.start(request);
        TextView done = location.findViewById(R.id.toolbarEditProfile_done_txt);
        // The test waits for Done to become enabled before picking anything.
        assertTrue(Host.idleUntil(done::isEnabled, 5000));
        // Position 1 picks the second country; the wait that follows holds until the city list
        // shows that country's cities and Done is enabled again.
        tapRowAndPick(location, R.id.searchLocationActivity_CountrySideArrow_rlt, R.id.searchLocationActivity_Country_Spinner, 1);
        Spinner cities = location.findViewById(R.id.searchLocationActivity_City_Spinner);
        assertTrue(Host.idleUntil(() -> done.isEnabled() && "دبي".equals(cities.getSelectedItem()), 5000));
        // The second city of the new list is chosen; the saved values below show which one that
        // was.
        tapRowAndPick(location, R.id.searchLocationActivity_CitySideArrow_rlt, R.id.searchLocationActivity_City_Spinner, 1);
        done.performClick();
        // The location screen's result code and intent are delivered to the search screen by hand,
        // as Android would on return.
        shadowOf(search).receiveResult(request, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        // After the label comes the city, then the country, joined by a comma with no space.
        assertTrue(shows(search, search.getString(R.string.search_location) + ": أبوظبي,الإمارات"));
        search.findViewById(R.id.toolbar_search_settings_done_txt).performClick();
        assertTrue(Host.idleUntil(search::isFinishing, 5000));
        // Saved preferences come back as a result array whose first entry holds search_country and
        // search_city.
        JSONObject saved = call(token, "get_user_search_preferences").getJSONArray("result").getJSONObject(0);
        assertEquals("الإمارات", saved.getString("search_country"));
        assertEquals("أبوظبي", saved.getString("search_city"));
    }

    @Test
    public void changeCityScreenReturnsTheChosenCity() throws Exception {
        login(newUserName());
        SearchObject search = new SearchObject();
        // The screen loads the cities of the country whose id the passed SearchObject carries; for
        // id "2" the test expects four entries.
        search.setCountry_id("2");
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChangeCityActivity.class).putExtra("search_object", search));
        Spinner cities = screen.findViewById(R.id.changeCityActivity_City_Spinner);
        // Waiting for all four entries means the selection is made on the loaded list.
        assertTrue(Host.idleUntil(() -> cities.getCount() == 4, 5000));
        cities.setSelection(1);
        screen.findViewById(R.id.toolbarEditProfile_done_txt).performClick();
        // Done returns RESULT_OK and a SearchObject under the search_object extra that now carries
        // the chosen city.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("دبي", ((SearchObject) shadowOf(screen).getResultIntent().getSerializableExtra("search_object")).getSearch_city());
    }

    /**
     * Unlike newUser, returns the user name rather than the token, for tests that log in through
     * the Login screen.
     */
    private static String newUserName() throws Exception {
        String name = unique("usr");
        newUser(name, "m", "01-01-1991");
        return name;
    }

    @Test
    public void hidingTheAccountStopsTheServerShowingTheUserAndShowingResumesIt() throws Exception {
        String viewer = newUser(unique("view"), "m", "01-01-1990");
        place(viewer, "قطر", "الريان");
        String hider = unique("hide");
        String hiderId = id(newUser(hider, "f", "01-01-1992"));
        // The token from newUser is used only to read the id, so a second login over the API
        // supplies a token to place the hider in the viewer's country and city.
        call(call(null, "login", "login", hider, "password", SettingsJobsTest.PASSWORD)
                .getJSONObject("result").getString("token"), "update_profile", "country", "قطر", "city", "الريان");
        // Baseline: the viewer's deck includes the hider while the account is shown.
        assertTrue(deck(viewer).contains(hiderId));
        login(hider);
        Activity privacy = open(PrivacySettingsActivity.class);
        CheckBox show = privacy.findViewById(R.id.privacySettingsActivity_ShowMyAccountToOthers_CheckBox);
        // The box must read as checked before the first tap, so that tap turns showing off.
        assertTrue(Host.idleUntil(show::isChecked, 5000));
        show.performClick();
        // The deck is queried only after the toast appears, so the check follows the screen's
        // response to the tap.
        assertTrue(Host.idleUntil(() -> privacy.getString(R.string.show_my_account_stoped).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(deck(viewer).contains(hiderId));
        // A second tap reverses the first, and the hider must then be back in the deck.
        show.performClick();
        assertTrue(Host.idleUntil(() -> privacy.getString(R.string.show_my_account_start).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(deck(viewer).contains(hiderId));
    }

    @Test
    public void unblockingRemovesTheUserFromTheBlockList() throws Exception {
        String me = unique("blk");
        String token = newUser(me, "m", "01-01-1990");
        String other = unique("bld");
        String otherId = id(newUser(other, "f", "01-01-1992"));
        // Reporting the other user is the setup the next wait relies on to find them on the block
        // list.
        call(token, "report_user", "reported_user_id", otherId, "report_type", "2", "report_message", "x");
        login(me);
        Activity list = open(BlockListActivity.class);
        assertTrue(Host.idleUntil(() -> shows(list, other), 5000));
        RecyclerView rows = list.findViewById(R.id.blockListActivity_blockedList_recycle);
        // Only one user is blocked, so the first row is theirs; its remove action unblocks them.
        rows.getChildAt(0).findViewById(R.id.blockListActivity_RemoveBlock_txt).performClick();
        assertTrue(Host.idleUntil(() -> list.findViewById(R.id.blockListActivity_empty_txt).getVisibility() == View.VISIBLE, 5000));
        // After unblocking, blocked_users returns empty data, and the other user's profile details
        // still come back with a result.
        assertEquals(0, call(token, "blocked_users").getJSONArray("data").length());
        assertTrue(call(token, "get_profile_details", "user_id", otherId).has("result"));
    }

    @Test
    public void screensNothingOpensYetRunWhenStarted() throws Exception {
        // Only login_username is set, with no real login, and the profile screen must show that
        // name.
        prefs().edit().putString("login_username", "someone").commit();
        Host.backend();
        Activity profile = open(MyProfileActivity.class);
        assertTrue(shows(profile, "someone"));
        profile.findViewById(R.id.myProfile_settings_img).performClick();
        // The settings icon's intent is consumed and checked by class name; the hub is not
        // started.
        assertEquals(MyProfileSettingsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // Two image objects opened at position 1 must give a two-page pager showing the second
        // page.
        ArrayList<UserImagesObject> images = new ArrayList<>();
        images.add(new UserImagesObject("127.0.0.1:1/a.jpg"));
        images.add(new UserImagesObject("127.0.0.1:1/b.jpg"));
        Activity gallery = Host.start(new Intent(RuntimeEnvironment.getApplication(), ImagesGalleryActivity.class)
                .putExtra("user_image_object", images).putExtra("position", 1));
        ViewPager pager = gallery.findViewById(R.id.imagesGallery_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // With a partner_object and no image list, the gallery must build a single page.
        MisyarObject partner = new MisyarObject();
        partner.setMain_image("127.0.0.1:1/main.jpg");
        Activity single = Host.start(new Intent(RuntimeEnvironment.getApplication(), ImagesGalleryActivity.class)
                .putExtra("partner_object", partner).putExtra("position", 0));
        assertEquals(1, ((ViewPager) single.findViewById(R.id.imagesGallery_pager)).getAdapter().getCount());

        // The service is created but never sent a start command; after idling it must have stopped
        // itself.
        ValidateSubscriptionService service = Robolectric.buildService(ValidateSubscriptionService.class).create().get();
        Host.idle(1500);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
