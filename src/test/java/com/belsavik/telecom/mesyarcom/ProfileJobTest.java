/*
 * Drives MainActivity's deck into PartnerProfile and back for accounts made with DeckSteps.
 * openTopCard clicks the first card, starts the screen Main asked for and waits for the profile's
 * details to show. answer clicks a profile button, waits for the profile to finish, delivers its
 * result to Main by hand and lets Main handle it. The tests check the profile's texts and photo,
 * that a like takes the card away, a ring that matches, the upgrade dialog with its countdown and
 * three choices once the ring quota is used, and that a report removes the user from the deck and
 * adds her to the block list.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.DeckSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belsavik.telecom.mesyarcom.view.SwipeDeck.SwipeDeck;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.my_profile.blocked.BlockListActivity;
import com.belsavik.telecom.mesyarcom.view.profiles.PartnerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** A partner's profile opened from a deck card; like, ring, report and block from there; the ring quota. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /** Taps the top card and opens the profile screen Main asks for. */
    private static Activity openTopCard(MainActivity main) throws Exception {
        skipAds(main);
        SwipeDeck deck = main.findViewById(R.id.mainActivity_swipeDeck);
        ((List<View>) field(deck, "mCards")).get(0).performClick();
        // Under Robolectric the started activity is only recorded, so the profile is created here
        // from Main's Intent.
        Activity profile = Host.start(shadowOf(main).getNextStartedActivity());
        // Waits up to 8 s for the exact line containing Oman, which shows that the profile's data
        // has arrived.
        Host.idleUntil(() -> Host.texts(profile).contains("\u0627\u0644\u062c\u0646\u0633\u064a\u0629: Oman"), 8000);
        return profile;
    }

    /** Clicks one of the profile's buttons and, once it closes, hands its result back to Main, as the system does. */
    private static void answer(MainActivity main, Activity profile, View button) throws Exception {
        button.performClick();
        // The profile finishes itself after the click; up to 8 s is allowed for any request it
        // makes first.
        Host.idleUntil(profile::isFinishing, 8000);
        // Robolectric finds the request code by comparing this Intent with the one Main started,
        // so it names PartnerProfile as Main's did.
        shadowOf(main).receiveResult(new Intent(main, PartnerProfile.class), shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        // Host.idle lets Main handle the result and waits until its requests have been answered.
        Host.idle(300);
    }

    @Test
    public void aTappedCardShowsTheProfileWithItsPhotosAndItsLikeSwipesTheCard() throws Exception {
        String city = city();
        Account me = user("m", city), her = user("f", city);
        MainActivity main = main(me, 1);
        Activity profile = openTopCard(main);

        List<String> texts = Host.texts(profile);
        // The age expected is the current year minus 1990, and the city is the one both accounts
        // were made in.
        assertTrue(texts.toString(), texts.contains(her.name) && texts.contains("Oman") && texts.contains(city)
                && texts.contains(String.valueOf(java.time.LocalDate.now().getYear() - 1990)));
        ViewPager pager = profile.findViewById(R.id.pager);
        // The account has one photo, so the pager has one page.
        assertEquals(1, pager.getAdapter().getCount());
        ImageView photo = profile.findViewById(R.id.imagesFragment_userImages_image);
        BooleanSupplier shown = () -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(48, 48) == 0xffe57373; // her photo's colour
        // The return value is ignored; the check below fails if the bitmap never loads or the
        // pixel at (48, 48) has a different colour.
        Host.idleUntil(shown, 8000);
        assertTrue(shown.getAsBoolean());
        photo.performClick();
        // The viewer must be up right after the click, without idling.
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());

        answer(main, profile, profile.findViewById(R.id.myProfile_like_image));
        // The like from the profile must have swiped her card off the deck.
        assertNotEquals(her.name, topName(main));
        // the like waits in the service's batch, or has gone to the server already: then her like back is a match
        if (!((List<?>) field(field(field(main, "mMatchesService"), "mPendingRequests"), "likes")).contains(her.id)) {
            likes(her, me);
            assertTrue(matches(me).contains(her.name));
        }
    }

    @Test
    public void aRingMatchesAndOverTheRingQuotaTheUpgradeDialogCountsDownWithItsThreeChoices() throws Exception {
        // Frames come as the clock goes, as on a device; Robolectric's default moves the clock on for each frame, and
        // with the countdown's 1 ms ticks each asking for one, the whole countdown would run out at once.
        ShadowChoreographer.setPaused(true);
        // She likes me before Main opens, so my ring on her card makes a match and the other
        // account is the next card.
        String city = city();
        Account me = user("m", city), her = user("f", city), other = user("f", city);
        likes(her, me);
        MainActivity main = main(me, 2);
        Activity profile = openTopCard(main);
        answer(main, profile, profile.findViewById(R.id.myProfile_Ring_image));
        // The match dialog must show her name, and the server must list the match from her side
        // too.
        Host.idleUntil(() -> matchDialog(main).contains(her.name), 8000);
        assertTrue(matchDialog(main).contains(her.name));
        assertTrue(matches(her).contains(me.name));
        ((Dialog) field(main, "dialog_Matching")).dismiss();

        skipAds(main);
        assertEquals(other.name, topName(main));
        main.findViewById(R.id.mainActivity_ring_image).performClick(); // the free package's one ring is used
        // The dialog is read from Main's field; the ring tap opens it, and the wait allows for any
        // request made first.
        Dialog upgrade = (Dialog) field(main, "dialog_UpgradePackage");
        Host.idleUntil(upgrade::isShowing, 8000);
        TextView countdown = upgrade.findViewById(R.id.packageDialog_time_text);
        String shown = countdown.getText().toString();
        // The countdown shows two-digit hours, minutes and seconds, such as 05:59:58.
        assertTrue(shown, shown.matches("\\d\\d:\\d\\d:\\d\\d"));
        // With fixed-width two-digit fields, string order equals time order, so 05:59:57 comparing
        // below 05:59:58 proves the countdown went down within 5 s.
        assertTrue(Host.idleUntil(() -> countdown.getText().toString().compareTo(shown) < 0, 5000));
        // A ring over the quota leaves the deck unchanged.
        assertEquals(other.name, topName(main));

        upgrade.findViewById(R.id.packageDialog_moreRings_text).performClick();
        Dialog rings = (Dialog) field(main, "dlg_moreRings");
        Host.idleUntil(rings::isShowing, 8000);
        // The more-rings dialog must list exactly three offers before it is cancelled.
        assertEquals(3, ((RecyclerView) rings.findViewById(R.id.dialogGetMoreRings_offers_RecycleView)).getAdapter().getItemCount());
        rings.findViewById(R.id.dialogGetMoreRings_cancel_ImageView).performClick();
        upgrade.findViewById(R.id.packageDialog_upgradepackage_image).performClick();
        // The upgrade choice must add a fragment tagged "dialog" to Main.
        Host.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null, 8000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        upgrade.findViewById(R.id.packageDialog_iwillWait_image).performClick();
        // The wait choice must close the dialog at once, with no idling.
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void aReportFromTheProfileTakesTheUserOutOfTheDeckAndIntoTheBlockList() throws Exception {
        String city = city();
        Account me = user("m", city), her = user("f", city);
        // A third account gives the deck another card after her.
        user("f", city);
        MainActivity main = main(me, 2);
        Activity profile = openTopCard(main);
        profile.findViewById(R.id.myProfile_report_image).performClick();
        // The report tap shows a bottom sheet, read from the profile's field, whose report button
        // is passed to answer.
        Dialog sheet = (Dialog) field(profile, "bottomSheetDialog");
        assertTrue(sheet.isShowing());
        answer(main, profile, sheet.findViewById(R.id.reportDialog_Report_image));

        assertNotEquals(her.name, topName(main));
        // After the report, she must be off the deck and the server must leave her out of my page.
        assertFalse(inPage(me, her));
        Activity blocked = Host.start(new Intent(RuntimeEnvironment.getApplication(), BlockListActivity.class));
        // The block list screen must list her name once its data has loaded.
        Host.idleUntil(() -> Host.texts(blocked).contains(her.name), 8000);
        assertTrue(Host.texts(blocked).toString(), Host.texts(blocked).contains(her.name));
    }
}
