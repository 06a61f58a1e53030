/*
 * Runs MainActivity's swipe deck under Robolectric against the backend that Host serves, through
 * the DeckSteps helpers. Each test first makes accounts in its own fresh city(), so the deck holds
 * only those users. It plants likes at the server, then opens Main logged in. It then taps or
 * swipes the deck and checks two sides: the screen, through the top card, dialogs, toasts and
 * started activities, and the server, through matches() and inPage(). Server replies and the
 * batched swipes arrive asynchronously, so every check on them waits through Host.idleUntil with a
 * timeout.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.DeckSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.view.SwipeDeck.SwipeDeck;
import com.belsavik.telecom.mesyarcom.object.MisyarObject;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.main.SwipeDeckAdapter;
import com.belsavik.telecom.mesyarcom.view.my_profile.search_settings.SearchLocationActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import java.util.List;

/** Main's card deck: cards from the server, swipes to likes and dislikes, the match they make. */
@RunWith(RobolectricTestRunner.class)
public class DeckJobTest {

    @Test
    public void swipingRightOnOneWhoLikedMeShowsTheMatchAndBothSeeIt() throws Exception {
        // The three accounts share this city, which is why main(me, 2) waits for exactly two user
        // cards, her and other.
        String city = city();
        Account me = user("m", city), her = user("f", city), other = user("f", city);
        // Her like comes before Main opens, so my later right swipe completes a mutual like; other
        // likes nobody and so ends with no match.
        likes(her, me);
        MainActivity main = main(me, 2);

        List<String> texts = Host.texts(main);
        // user() gives every account 01-01-1990 as birth date, so in year Y the card must show Y -
        // 1990 as the age; with a 1 January birthday that difference is right on every day of the
        // year. The label joins the country and city that user() saved.
        assertTrue(texts.toString(), texts.contains(her.name) && texts.contains(String.valueOf(java.time.LocalDate.now().getYear() - 1990)) && texts.contains("Oman / " + city));
        // Ad cards may sit above the user cards; flinging them first makes the top card a user
        // card.
        skipAds(main);
        assertEquals(her.name, topName(main));
        ((SwipeDeck) main.findViewById(R.id.mainActivity_swipeDeck)).swipeTopCardRight(180);
        Host.idleUntil(() -> matchDialog(main).contains(her.name), 20000);
        assertTrue(matchDialog(main).toString(), matchDialog(main).contains(her.name));
        // The match must be recorded on both sides and on no third account.
        assertTrue(matches(me).contains(her.name));
        assertTrue(matches(her).contains(me.name));
        assertEquals(0, matches(other).size());
    }

    @Test
    public void undoBringsBackOnlyTheLastCardAndTakesBackItsSwipe() throws Exception {
        // All four accounts share the city, giving Main three user cards to wait for.
        String city = city();
        Account me = user("m", city), first = user("f", city), second = user("f", city);
        // This third woman is never checked by name; she only brings the deck to three cards.
        user("f", city);
        likes(second, me); // a like of mine on her would make a match
        MainActivity main = main(me, 3);
        // The cross passes the top card and the back arrow undoes the last swipe.
        View cross = main.findViewById(R.id.mainActivity_ignore_image), back = main.findViewById(R.id.mainActivity_back_image);

        // The pass lands on first, the like on second, which is why first is the one watched at
        // the server below.
        cross.performClick();
        main.findViewById(R.id.mainActivity_like_image).performClick();
        // After the like, second has left the top.
        assertNotEquals(second.name, topName(main));
        // One undo restores second to the top and takes back the like.
        back.performClick();
        assertEquals(second.name, topName(main));
        // A second undo in a row leaves the deck as it is, so first's pass stays.
        back.performClick();
        assertEquals(second.name, topName(main));
        // The toast the refused second undo shows.
        assertEquals("\u064a\u0645\u0643\u0646\u0643 \u0627\u0644\u062a\u0631\u0627\u062c\u0639 \u0645\u0631\u0629 \u0648\u0627\u062d\u062f\u0629", ShadowToast.getTextOfLatestToast());
        cross.performClick(); // the last word on her: a pass

        // The swipes reach the server in one batch after the delay: neither user comes in a page, and the undone like made no match.
        assertTrue(inPage(me, first));
        // The wait ends once the batch has reached the server and first drops out of the page.
        Host.idleUntil(() -> !inPage(me, first), 20000);
        assertFalse(inPage(me, first));
        // Second drops out too, through the final pass; the undone like sent nothing, so no match
        // exists.
        assertFalse(inPage(me, second));
        assertEquals(0, matches(me).size());
    }

    @Test
    public void theNextPageComesBeforeTheDeckRunsOutAndTheNoUsersLinkAfterTheLast() throws Exception {
        String city = city();
        Account me = user("m", city);
        // Thirteen women against a first load of ten, so three must come from a second page.
        for (int i = 0; i < 13; i++) user("f", city);
        MainActivity main = main(me, 10);

        SwipeDeck deck = main.findViewById(R.id.mainActivity_swipeDeck);
        // Five left swipes pass cards on top, ad cards included.
        for (int i = 0; i < 5; i++) deck.swipeTopCardLeft(180); // the fourth user card asks for page 2
        // Page 2 adds the remaining three, bringing the deck to thirteen user cards.
        Host.idleUntil(() -> users(main) == 13, 5000);
        Set<String> ids = new HashSet<>();
        for (Object card : ((SwipeDeckAdapter) field(main, "mAdapter")).getObjectList())
            if (card instanceof MisyarObject) ids.add(((MisyarObject) card).getId());
        assertEquals(13, ids.size());
        // After the last page, the no-users text must also appear among the screen's texts.
        Host.idleUntil(() -> Host.texts(main).contains(main.getString(R.string.no_users)), 10000);
        assertTrue(Host.texts(main).contains(main.getString(R.string.no_users)));
    }

    @Test
    public void theNoUsersLinkOfAnEmptyDeckOpensSearchLocation() throws Exception {
        // A woman alone in a new city gets an empty deck, so main(me, 0) waits for the no-users
        // text rather than for cards.
        Account me = user("f", city());
        MainActivity main = main(me, 0);

        TextView link = main.findViewById(R.id.mainActivity_loading_messages_textView);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The link starts SearchLocationActivity and closes Main.
        assertEquals(SearchLocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void overTheLikeQuotaTheRewardedAdBringsTheCardBackAndTheNextLikeCounts() throws Exception {
        String city = city();
        // elsewhere lives in another city, so her card never enters my deck and her likes only
        // spend my quota.
        Account me = user("m", city), her = user("f", city), elsewhere = user("f", city());
        likes(her, me);
        for (int i = 0; i < 20; i++) { // the free package's 20 likes of the day, used up elsewhere
            // Each round sends a like and then a dislike of elsewhere; twenty rounds give the
            // twenty likes the comment above counts.
            call(me.token, "interest_all", "likes[0]", elsewhere.id);
            call(me.token, "interest_all", "dislikes[0]", elsewhere.id);
        }
        // Only her card is expected, since elsewhere is in another city.
        MainActivity main = main(me, 1);
        controller.pause().resume(); // as after a visit to another screen

        skipAds(main);
        // The like over the quota takes her card off the deck, so the top is then empty.
        main.findViewById(R.id.mainActivity_like_image).performClick();
        assertEquals(null, topName(main));
        // The rewarded ad path puts her card back on top.
        Host.idleUntil(() -> her.name.equals(topName(main)), 20000);
        assertEquals(her.name, topName(main));
        // The refused like reached no match at the server.
        assertEquals(0, matches(me).size());

        // This like is counted; her earlier like makes it a match.
        main.findViewById(R.id.mainActivity_like_image).performClick();
        Host.idleUntil(() -> matchDialog(main).contains(her.name), 20000);
        assertTrue(matches(me).contains(her.name));
    }
}
