/*
 * Creates a paid user and three likers in one city through DeckSteps, opens Who liked me from
 * Main, and answers each liker in turn. Each answer is checked both on screen and against the
 * backend's matches. A like back, or a ring from the liker's profile, makes a match and shows the
 * match dialog. An ignore only drops the row. Every answer removes one item, so the list goes from
 * three to zero.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.DeckSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.view.main.MainActivity;
import com.belsavik.telecom.mesyarcom.view.who_like_me.WhoLikedMeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Who liked me, opened from Main: the likers, like back to a match, ignore, ring from a liker's profile. */
@RunWith(RobolectricTestRunner.class)
public class WhoLikedMeJobTest {

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.whoLikedMeActivity_UsersLikedMe_recycle);
    }

    /** The row that shows the given user's name. */
    private static View row(Activity screen, String name) {
        // Only rows the RecyclerView has attached are searched, so the row must be laid out; if no
        // row shows the name, an AssertionError is thrown.
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.recycleUserLikedMe_UserName__TextView);
            if (name.equals(shown.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void theLikersAreListedAndLikeBackIgnoreAndRingAnswerThem() throws Exception {
        String city = city();
        Account me = user("m", city), a = user("f", city), b = user("f", city), c = user("f", city);
        call(me.token, "set_package_for_user", "package_id", "2", "token", "order-" + me.name); // a paid package sees its likers
        likes(a, me);
        likes(b, me);
        likes(c, me);
        MainActivity main = main(me, 3);
        main.findViewById(R.id.mainActivity_ViewWhoLikedMe_image).performClick();
        // Main finishes itself when it opens this screen, so the next activity is started by hand
        // from its queued intent.
        assertTrue(main.isFinishing());
        Activity screen = Host.start(shadowOf(main).getNextStartedActivity());
        assertEquals(WhoLikedMeActivity.class, screen.getClass());
        // The rows load from the server, so the test waits until all three likers are attached.
        Host.idleUntil(() -> list(screen).getChildCount() == 3, 8000);
        assertEquals(View.GONE, screen.findViewById(R.id.blur).getVisibility());

        row(screen, a.name).findViewById(R.id.recycleUserLikedMe_like_image).performClick();
        Host.idleUntil(() -> matchDialog(screen).contains(a.name), 8000);
        assertTrue(matchDialog(screen).contains(a.name));
        assertTrue(matches(a).contains(me.name));
        // Liking back removes the liker's item: three become two.
        assertEquals(2, list(screen).getAdapter().getItemCount());

        row(screen, b.name).findViewById(R.id.recycleUserLikedMe_ignore_image).performClick();
        Host.idleUntil(() -> list(screen).getAdapter().getItemCount() == 1, 8000);
        assertFalse(matches(b).contains(me.name));
        // Ignoring makes no match, and the liker is gone from the server's liked_me page too.
        assertFalse(call(me.token, "liked_me", "page_number", "1").toString().contains(b.name));

        row(screen, c.name).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Profile type "4" is what the list sends when it opens a liker's profile.
        assertEquals("4", open.getStringExtra("profile_type"));
        Activity profile = Host.start(open);
        profile.findViewById(R.id.myProfile_Ring_image).performClick();
        // Robolectric doesn't deliver a finished activity's result on its own, so the profile's
        // result code and intent are handed back to the list screen.
        shadowOf(screen).receiveResult(open, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        Host.idleUntil(() -> matchDialog(screen).contains(c.name), 8000);
        assertTrue(matchDialog(screen).contains(c.name));
        assertTrue(matches(c).contains(me.name));
        assertEquals(0, list(screen).getAdapter().getItemCount());
    }
}
