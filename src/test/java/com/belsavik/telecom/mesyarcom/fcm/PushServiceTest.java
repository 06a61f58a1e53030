/*
 * Starts the push service with a message intent and checks where the message goes. While a
 * receiver listens for Constants.PUSH_FILTER on the local broadcast manager, the message arrives
 * there as a serializable FcmObject and no notification is posted. Once that receiver is gone, the
 * same message becomes a notification showing its body. A second test hands the service a new
 * token and reads it back through SampleUtil.
 */
package com.belsavik.telecom.mesyarcom.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belsavik.telecom.mesyarcom.Host;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The push service: a message reaches the screen in front as the push broadcast, else a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        Host.freshProcess();
    }

    /**
     * Every push carries type "2", an empty title, and a body, sender, username and conversation
     * id that the first test reads back.
     */
    private void push() {
        Intent message = new Intent(context, MyFirebaseInstanceIDService.class)
                .putExtra("type", "2").putExtra("title", "").putExtra("body", "مرحبا")
                .putExtra("sender_id", "7").putExtra("username", "sara").putExtra("conv_id", "3");
        // create runs onCreate, then startCommand delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void messageBecomesThePushBroadcastWithItsFcmObject() {
        final List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        };
        // The registered receiver plays the screen in front; whether it is present decides between
        // a broadcast and a notification.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(Constants.PUSH_FILTER));
        push();
        FcmObject fcm = (FcmObject) got.get(0).getSerializableExtra("fcmObject");
        assertEquals("2", fcm.getType());
        assertEquals("7", fcm.getSender_id());
        assertEquals("sara", fcm.getUsername());
        assertEquals("3", fcm.getConv_id());
        // The message went out as a broadcast, so the notification manager holds nothing.
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        push();
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Once unregistered, the same message is posted as a notification whose text is the body
        // extra.
        assertEquals("مرحبا", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsTheOneSampleUtilHandsOn() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("push-token-1");
        assertEquals("push-token-1", SampleUtil.getToken());
    }
}
