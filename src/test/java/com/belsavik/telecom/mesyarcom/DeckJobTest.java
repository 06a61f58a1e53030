package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.DeckSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.telecom.mesyarcom.view.SwipeDeck.SwipeDeck;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Main's card deck: cards from the server, swipes to likes and dislikes, the match they make. */
@RunWith(RobolectricTestRunner.class)
public class DeckJobTest {

    @Test
    public void swipingRightOnOneWhoLikedMeShowsTheMatchAndBothSeeIt() throws Exception {
        String city = city();
        Account me = user("m", city), her = user("f", city), other = user("f", city);
        likes(her, me);
        MainActivity main = main(me, 2);

        List<String> texts = Host.texts(main);
        assertTrue(texts.toString(), texts.contains(her.name));
        assertTrue(texts.toString(), texts.contains("Oman / " + city));

        SwipeDeck deck = main.findViewById(R.id.mainActivity_swipeDeck);
        deck.swipeTopCardRight(180);
        Host.idleUntil(() -> dialogTexts().contains(her.name), 12000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(her.name));
        assertTrue(matches(me).contains(her.name));
        assertTrue(matches(her).contains(me.name));
        assertEquals(0, matches(other).size());
    }
}
