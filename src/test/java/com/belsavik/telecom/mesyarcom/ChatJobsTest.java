/*
 * Robolectric tests of the chat list, a chat with a match and the conversation settings. The
 * helpers prepare state straight at the test backend with call: register a user and complete the
 * profile, match two users by liking each other, send encoded messages, and log in by writing the
 * preferences the app reads. The tests then start ChatingActivity, bind recycler rows, and open
 * the activities those rows start, since Robolectric only records started intents. Server state
 * after a UI action is checked by asking the backend again, for example for conversation sessions
 * or matches.
 */
package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.AuthSteps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.chat.ChatingActivity;
import com.belsavik.telecom.mesyarcom.view.chat.StartConversationActivity;
import com.myapp.base.utils.MySharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Jobs: the matches row and conversation list, chatting with a match, and the conversation settings. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static int users;

    /** Registers a user with a complete profile; returns {id, session token, username}. */
    static String[] user(String gender) throws Exception {
        // A per-run counter plus the last five digits of nanoTime; the third user with a nanoTime
        // ending in 12345 is named "u3x12345".
        String name = "u" + (++users) + "x" + System.nanoTime() % 100000;
        JSONObject r = call(null, "register", "email", name + "@mail.test", "username", name, "password", "secret1")
                .getJSONObject("result");
        // Every helper and test indexes a user as [0] id, [1] token and [2] username.
        String[] u = {r.getString("user_id"), r.getString("token"), name};
        call(u[1], "update_profile", "gender", gender, "d_o_b", "01-01-1990", "nationality", "Oman", "country", "Oman",
                "city", "Muscat");
        return u;
    }

    static void match(String[] a, String[] b) throws Exception {
        // A match needs a like from each side, so each user sends interest_all with the other's id
        // as likes[0].
        call(a[1], "interest_all", "likes[0]", b[0], "amw", "true");
        call(b[1], "interest_all", "likes[0]", a[0], "amw", "true");
    }

    /** Sends a chat message the way the app encodes it; returns the reply's result (conv_id, chat_id). */
    static JSONObject send(String[] from, String[] to, String text) throws Exception {
        // The message is encoded the same way the app encodes it, so assertions on backend data
        // decode with getDecodedString.
        return call(from[1], "save_chat_message", "sender_id", from[0], "receiver_id", to[0],
                "message", SampleUtil.getEncodedString(text)).getJSONObject("result");
    }

    /** Logs the user in with a real login request and keeps what Login keeps. */
    static void login(String[] u) throws Exception {
        JSONObject r = call(null, "login", "login", u[2], "password", "secret1", "regestration_type", "1")
                .getJSONObject("result");
        // These keys and values are what the app's screens read for the logged-in user; the
        // password matches the one every user registers with.
        MySharedPreferences p = new MySharedPreferences(RuntimeEnvironment.getApplication());
        p.SetStringPreferences("token", r.getString("token"));
        p.SetStringPreferences("user_id", r.getJSONObject("user_data").getString("user_id"));
        p.SetStringPreferences("login_username", u[2]);
        p.SetStringPreferences("email", u[2] + "@mail.test");
        p.SetStringPreferences("password", "secret1");
        p.SetStringPreferences("isLocked", "no");
        p.SetStringPreferences("user_subscription", "1");
        p.SetBooleanPreferences("isTutorialShownIn", true);
    }

    /** The conversation rows a user gets from the backend, by partner id. */
    static JSONObject session(String[] u, String partnerId) throws Exception {
        // Only the first page of sessions is searched. A null result is how tests check that a
        // conversation is gone for this user.
        JSONArray a = call(u[1], "get_chat_sessions", "page_number", "1").getJSONArray("message");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(partnerId)) return a.getJSONObject(i);
        return null;
    }

    static boolean inMatches(String[] u, String partnerId) throws Exception {
        // A plain text search of the reply JSON; a partner id of 42 matches the substring
        // "id":"42".
        return call(u[1], "get_matches_list_new", "page_number", "1").toString().contains("\"id\":\"" + partnerId + "\"");
    }

    static Activity chatList() throws Exception {
        Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatingActivity.class));
        // Gives the list screen's backend requests time to return before rows are inspected.
        Host.idle(1500);
        return list;
    }

    static View holder(Activity a, int recycler, int position) throws Exception {
        RecyclerView r = a.findViewById(recycler);
        // RecyclerView binds only rows near the visible area, so the list is scrolled first, then
        // the test waits up to 3s for the holder. If it is never bound, the lookup returns null
        // and the test fails on itemView.
        r.scrollToPosition(position);
        Host.idleUntil(() -> r.findViewHolderForAdapterPosition(position) != null, 3000);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a row and starts the screen it opens. */
    static Activity open(Activity from, View row) throws Exception {
        row.performClick();
        // The click only records the intent, so the test starts the next screen itself with
        // Host.start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        Activity screen = Host.start(next);
        Host.idle(1000);
        return screen;
    }

    static RecyclerView matchesRow(Activity list) throws Exception {
        // Position 0 of the conversation list is a row holding its own horizontal RecyclerView of
        // matches.
        return holder(list, R.id.chatingActivity_Conversation_RecycleView, 0).findViewById(R.id.chatingActivity_matches_RecycleView);
    }

    @Test
    public void matchesAndConversationsListPagesAndSearches() throws Exception {
        String[] me = user("m"), writer = user("f"), matched = user("f");
        match(me, writer);
        match(me, matched);
        // The writer sends twice, before and after the 22 fillers, so the writer's conversation is
        // the newest and sits at position 1, just under the matches row.
        send(writer, me, "مرحبا");
        for (int i = 0; i < 22; i++) {
            String[] other = user("f");
            match(me, other);
            send(other, me, "filler note " + i);
        }
        send(writer, me, "أهلا وسهلا");
        login(me);
        Activity list = chatList();

        RecyclerView row = matchesRow(list);
        // Only the match without any message stays in the matches row; the 23 matches with
        // conversations move to the conversation list.
        assertEquals(1, row.getAdapter().getItemCount());
        assertTrue(Host.texts(list).contains(matched[2]));
        View first = holder(list, R.id.chatingActivity_Conversation_RecycleView, 1);
        assertEquals(writer[2], ((android.widget.TextView) first.findViewById(R.id.row_conversation_name_textView)).getText().toString());
        assertEquals("أهلا وسهلا", ((android.widget.TextView) first.findViewById(R.id.row_conversation_lastMessage_textView)).getText().toString());
        assertFalse(((android.widget.TextView) first.findViewById(R.id.row_conversation_time_textView)).getText().toString().isEmpty());
        // The writer's messages were never read by me, so the unread mark shows.
        assertEquals(View.VISIBLE, first.findViewById(R.id.row_conversation_unread_img).getVisibility());

        // the search finds every conversation that says "filler", more than the first page of the list holds
        ((EditText) list.findViewById(R.id.chatingActivity_search_EditText)).setText("filler");
        list.findViewById(R.id.chatingActivity_search_image).performClick();
        RecyclerView found = list.findViewById(R.id.chatingActivity_Search_RecycleView);
        // All 22 filler conversations are found, and position 21 is the oldest, holding "filler
        // note 0".
        assertTrue(Host.idleUntil(() -> found.getAdapter().getItemCount() == 22, 5000));
        StartConversationActivity chat = (StartConversationActivity) open(list, holder(list, R.id.chatingActivity_Search_RecycleView, 21));
        assertTrue(Host.texts(chat).contains("filler note 0"));

        list.findViewById(R.id.chatingActivity_CancelSearch_image).performClick();
        RecyclerView conversations = list.findViewById(R.id.chatingActivity_Conversation_RecycleView);
        // The first page shows the matches row plus 20 of the 23 conversations.
        assertEquals(21, conversations.getAdapter().getItemCount());
        holder(list, R.id.chatingActivity_Conversation_RecycleView, 20);
        // Binding row 20 loads the next page, giving the matches row plus all 23 conversations, so
        // 24 rows.
        assertTrue(Host.idleUntil(() -> conversations.getAdapter().getItemCount() == 24, 5000));

        chat = (StartConversationActivity) open(list, matchesRow(list).getChildAt(0));
        assertEquals(matched[0], chat.getPartner_id());
    }

    @Test
    public void chatWithMatchSendsReadsOlderAndHitsDailyLimit() throws Exception {
        String[] me = user("m"), partner = user("f");
        match(me, partner);
        login(me);
        Activity list = chatList();
        Activity chat = open(list, matchesRow(list).getChildAt(0));

        String text = "مرحبا Hello 你好 👋";
        ((EditText) chat.findViewById(R.id.comment_edt)).setText("  " + text + " ");
        // The text was padded with spaces, and the assertion below expects the trimmed text at the
        // partner's side, with one unread message.
        chat.findViewById(R.id.comment_btn).performClick();
        assertTrue(Host.idleUntil(() -> {
            try {
                return session(partner, me[0]) != null;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        JSONObject atPartner = session(partner, me[0]);
        assertEquals(text, SampleUtil.getDecodedString(atPartner.getString("last_message")));
        assertEquals(1, atPartner.getInt("badge"));

        // Together with the first message, me has now sent 5 messages today, and the partner sends
        // 10.
        for (int i = 1; i < 5; i++) send(me, partner, "mine " + i);
        for (int i = 0; i < 10; i++) send(partner, me, "theirs " + i);
        list = chatList();
        chat = open(list, holder(list, R.id.chatingActivity_Conversation_RecycleView, 1));
        assertTrue(Host.texts(chat).contains("theirs 9"));
        assertFalse(Host.texts(chat).contains(text));
        RecyclerView messages = chat.findViewById(R.id.comments_recycler_view);
        // The newest 10 messages plus the load-more row at position 10.
        assertEquals(11, messages.getAdapter().getItemCount());
        holder(chat, R.id.comments_recycler_view, 10).findViewById(R.id.comment_load_more_btn).performClick();
        // Loading the 5 older messages makes 15 rows, and with all messages loaded the load-more
        // row is no longer counted.
        assertTrue(Host.idleUntil(() -> messages.getAdapter().getItemCount() == 15, 5000));
        messages.scrollToPosition(14);
        Host.idle(300);
        assertTrue(Host.texts(chat).contains(text));

        // the free package's sixth message of the day is refused with a type: the quota dialog shows
        ((EditText) chat.findViewById(R.id.comment_edt)).setText("one more");
        chat.findViewById(R.id.comment_btn).performClick();
        assertTrue(Host.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.dialogEndMessages_upgrade_ImageView) != null;
        }, 5000));
        assertEquals(15, messages.getAdapter().getItemCount());
    }

    /**
     * Opens the settings dialog from the toolbar, clicks the given option in the dialog shown
     * last, then waits 1s for its request to finish.
     */
    static void setting(Activity chat, int option) throws Exception {
        chat.findViewById(R.id.toolbarStartConversation_ConversationSetting_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Host.idle(1000);
    }

    @Test
    public void conversationSettingsMuteDeleteUnmatchBlock() throws Exception {
        String[] me = user("m"), partner = user("f"), other = user("f");
        match(me, partner);
        match(me, other);
        send(partner, me, "hi");
        // The message from other is the newer one, so other's conversation sits at position 1 and
        // partner's at position 2.
        send(other, me, "salam");
        login(me);

        Activity list = chatList();
        Activity chat = open(list, holder(list, R.id.chatingActivity_Conversation_RecycleView, 2));
        setting(chat, R.id.conversatio_IgnorePartnerNotifications_image);
        // The first tap sets mute_conv to "2", and the second tap sets it back to "1".
        assertEquals("2", session(me, partner[0]).getString("mute_conv"));
        setting(chat, R.id.conversatio_IgnorePartnerNotifications_image);
        assertEquals("1", session(me, partner[0]).getString("mute_conv"));

        setting(chat, R.id.conversatio_deleteConversation_image);
        assertTrue(chat.isFinishing());
        assertEquals(null, session(me, partner[0]));
        // Deleting removes the conversation only for me; the partner keeps it, and the match
        // remains.
        assertNotNull(session(partner, me[0]));
        assertTrue(inMatches(me, partner[0]));

        list = chatList();
        // With its conversation deleted, the partner is back in the matches row as the only entry.
        chat = open(list, matchesRow(list).getChildAt(0));
        setting(chat, R.id.conversatio_dissMatchWithPartner_image);
        assertTrue(chat.isFinishing());
        assertFalse(inMatches(me, partner[0]));
        // Unmatching removes the match for both users and also removes the partner's conversation.
        assertEquals(null, session(partner, me[0]));
        assertFalse(inMatches(partner, me[0]));

        list = chatList();
        chat = open(list, holder(list, R.id.chatingActivity_Conversation_RecycleView, 1));
        // After the partner is gone, other's conversation is the only one left, at position 1.
        assertEquals(other[0], ((StartConversationActivity) chat).getPartner_id());
        setting(chat, R.id.conversatio_BlockPartner_image);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(other[2]));
        assertEquals(null, session(me, other[0]));
        assertEquals(null, session(other, me[0]));
    }
}
