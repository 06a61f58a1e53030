/*
 * Tests how MatchesService batches likes and dislikes, using DeckSteps accounts on the backend.
 * With the batch size set to 2, one dislike and one like fill the batch, which must go out before
 * the delay and leave the match among the stored pending requests. A like whose delayed send is
 * removed must be sent by a newly created service, which finds it in what was stored. pendingMatch
 * reads that stored state from the Application.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.DeckSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.belsavik.telecom.mesyarcom.services.MatchesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MatchesService's batching of likes and dislikes to interest_all. */
@RunWith(RobolectricTestRunner.class)
public class MatchesServiceTest {

    private static boolean pendingMatch(Account with) {
        // fetchInstance may give null when nothing is stored, which counts as no pending match.
        MatchesService.PendingRequests stored = MatchesService.PendingRequests.fetchInstance(RuntimeEnvironment.getApplication());
        return stored != null && stored.matchingObjects.stream().anyMatch(m -> m.id.equals(with.id));
    }

    @Test
    public void aFullBatchGoesAtOnceAndItsMatchesAreKept() throws Exception {
        String city = city();
        Account me = user("m", city), her = user("f", city), other = user("f", city);
        likes(her, me);
        login(me);
        MatchesService service = service();
        service.init();
        // With a batch size of 2, the dislike and the like below fill one batch.
        service.setMaxCards(2);

        service.appendDislike(other.id);
        // After only the dislike the batch is not full, so nothing of this batch has reached the
        // server and she has no match with me yet.
        assertFalse(matches(her).contains(me.name));
        service.appendLike(her.id, false);
        Host.idleUntil(() -> pendingMatch(her), 2000); // well before the five seconds' delay
        // The like went in the full batch, so the server now lists the match, and the dislike sent
        // with it took the other account out of my page.
        assertTrue(matches(her).contains(me.name));
        assertFalse(inPage(me, other));
        service.setMaxCards(10); // the server's size again, for the tests after this one
    }

    @Test
    public void likesNotSentYetAreSentAfterARestart() throws Exception {
        String city = city();
        Account me = user("m", city), her = user("f", city);
        likes(her, me);
        login(me);
        MatchesService before = service();
        before.init();
        before.appendLike(her.id, false);
        ((Handler) field(before, "mDelayHandler")).removeCallbacksAndMessages(null); // the process ends before the delay

        // A separate service created and started from scratch must send the stored like; the 20 s
        // wait leaves room for its delay.
        Robolectric.buildService(MatchesService.class).create().startCommand(0, 1);
        Host.idleUntil(() -> pendingMatch(her), 20000);
        assertTrue(matches(her).contains(me.name));
    }
}
