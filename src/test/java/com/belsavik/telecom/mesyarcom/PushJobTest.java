package com.belsavik.telecom.mesyarcom;

import static com.belsavik.telecom.mesyarcom.ChatJobsTest.login;
import static com.belsavik.telecom.mesyarcom.ChatJobsTest.match;
import static com.belsavik.telecom.mesyarcom.ChatJobsTest.send;
import static com.belsavik.telecom.mesyarcom.ChatJobsTest.session;
import static com.belsavik.telecom.mesyarcom.ChatJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.fcm.MyFirebaseInstanceIDService;
import com.belsavik.telecom.mesyarcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job: pushes delivered to the app's messaging service, handled by the screen in front or shown as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** Delivers a push the way the push service does: the messaging service started with the message's data as extras. */
    static void push(String... data) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseInstanceIDService.class);
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, intent).create().startCommand(0, 1);
        Host.idle(1000);
    }

    static String[] message(String[] from, String[] to, String text) throws Exception {
        JSONObject sent = send(from, to, text);
        return new String[]{"type", "2", "sender_id", from[0], "receiver_id", to[0], "username", from[2],
                "message", com.belsavik.telecom.mesyarcom.util.SampleUtil.getEncodedString(text), "body", text,
                "title", "", "date", String.valueOf(System.currentTimeMillis()), "conv_id", sent.getString("conv_id"),
                "chat_id", sent.getString("chat_id"), "unread_conv", "1"};
    }

    static Intent notificationIntent(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushShowsMatchMessageLiveAndCountsOnce() throws Exception {
        String[] me = user("m"), partner = user("f");
        match(me, partner);
        login(me);
        // the host's part: Robolectric binds no service of its own accord, so Main's MatchesService is handed in
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.belsavik.telecom.mesyarcom.services.MatchesService.class),
                Robolectric.buildService(com.belsavik.telecom.mesyarcom.services.MatchesService.class).create().get().onBind(null));

        // with no screen open, a match push shows a notification that opens Main with the match dialog
        String[] matchPush = {"type", "1", "id", partner[0], "username", partner[2], "main_image", "", "title", "", "body", "match"};
        push(matchPush);
        // a package offer after it, under the same notification id, opens Main with the packages
        push("type", "5", "internal-link", "original_subscription_popup", "title", "", "body", "offer");
        assertTrue(notificationIntent(0).getBooleanExtra("showSubscriptionDialog", false));
        // Robolectric merges an updated PendingIntent's extras where Android replaces them: start the match push afresh
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentIntent.cancel();
        push(matchPush);
        ActivityController<MainActivity> fromMatch = Robolectric.buildActivity(MainActivity.class, notificationIntent(0)).setup();
        Activity main = fromMatch.get();
        Host.idle(1000);
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.matchingDialog_startConversation_image) != null).findFirst().get();
        assertEquals(partner[2], ((TextView) dialog.findViewById(R.id.matchingDialog_partnerName_text)).getText().toString());
        dialog.findViewById(R.id.matchingDialog_startConversation_image).performClick();
        ActivityController<StartConversationActivity> open = Robolectric.buildActivity(StartConversationActivity.class,
                shadowOf(main).getNextStartedActivity());
        fromMatch.pause().stop().destroy();
        StartConversationActivity chat = open.setup().get();
        assertEquals(partner[0], chat.getPartner_id());

        // in the open conversation a message appears at once and is marked seen
        String[] first = message(partner, me, "رسالة مباشرة");
        push(first);
        assertTrue(Host.idleUntil(() -> Host.texts(chat).contains("رسالة مباشرة"), 5000));
        assertEquals(0, session(me, partner[0]).getInt("badge"));
        open.pause().stop().destroy();

        // elsewhere: Main counts the message once, however often it was resumed, and a notification opens the conversation
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().resume().pause().resume();
        Host.idle(2000);
        String[] second = message(partner, me, "second one");
        push(second);
        assertEquals(2, BaseFragmentActivity.messagesCounter);
        Intent fromNotification = notificationIntent(Integer.parseInt(second[17]));
        assertEquals(StartConversationActivity.class.getName(), fromNotification.getComponent().getClassName());
        Activity opened = Host.start(fromNotification);
        assertTrue(Host.idleUntil(() -> Host.texts(opened).contains("second one"), 5000));
    }
}
