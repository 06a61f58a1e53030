/*
 * Routes a received push, an FcmObject inside a Bundle, either into the screen now open or out as
 * a system notification. handleFCMEvent branches on the current Activity: a conversation screen
 * showing the same conversation marks it seen and rebroadcasts the push locally, and in other
 * cases the push is also passed to showNotification. showNotification chooses the tap target and
 * notification id from the type string: "1" match, "2" message, "4" external link, "5" internal
 * action, while "3" shows nothing.
 */
package com.belsavik.telecom.mesyarcom.fcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belsavik.telecom.mesyarcom.R;
import com.belsavik.telecom.mesyarcom.common.base.BaseFragmentActivity;
import com.belsavik.telecom.mesyarcom.lifecycle.ApplicationLifecycleManager;
import com.belsavik.telecom.mesyarcom.util.SampleUtil;
import com.belsavik.telecom.mesyarcom.view.chat.ChatingActivity;
import com.belsavik.telecom.mesyarcom.view.chat.StartConversationActivity;
import com.belsavik.telecom.mesyarcom.view.main.MainActivity;

public class FCMNotificationHandler {

    /**
     * Called when message is received.
     *  @param objectMap Bundle holding the received FcmObject under "fcmObject".
     */
    public static void handleFCMEvent(Activity activity, Bundle objectMap) {
        // A null bundle is ignored, as is a bundle without the "fcmObject" key.
        if (objectMap == null) {
            return;
        }

        if (objectMap.containsKey("fcmObject")) {
            FcmObject mFcmObject = (FcmObject) objectMap.getSerializable("fcmObject");

            // region Message Notification Details
            if (activity instanceof StartConversationActivity) {
                StartConversationActivity startConversationActivity = (StartConversationActivity) activity;
                // When this screen is for the push's sender, it adopts the push's conversation id
                // so that the comparison below matches.
                if (!SampleUtil.isNullOrEmpty(startConversationActivity.getPartner_id())
                        && !SampleUtil.isNullOrEmpty(mFcmObject.getSender_id())
                        && startConversationActivity.getPartner_id().equals(mFcmObject.getSender_id())) {
                    if (!SampleUtil.isNullOrEmpty(mFcmObject.getConv_id()))
                        startConversationActivity.setConversationId(mFcmObject.getConv_id());
                }
                // getConversationId() must not be null here; on a match the message is marked seen
                // and rebroadcast instead of shown as a notification.
                if (startConversationActivity.getConversationId().equals(mFcmObject.getConv_id())) {
                    startConversationActivity.setMessageAsSeen();
                    // region Send Comment Local Broadcast
                    Intent intent = new Intent("commentNotificationIntent");
                    intent.putExtra("fcmObject", mFcmObject);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    // endregion
                } else {
                    showNotification(activity, mFcmObject);
                }
            } else {
                // Any exception here, such as a null type, is swallowed so that the notification
                // below still goes out.
                try {
                    if (activity instanceof ChatingActivity) {
                        // On the chat screen, type "1" refreshes notifications and every other
                        // type refreshes messages.
                        if (!mFcmObject.getType().equalsIgnoreCase("1")) {
                            ((ChatingActivity) activity).receiveMessageRefresh(mFcmObject);
                        }else{
                            ((ChatingActivity) activity).receiveNotificationRefresh(mFcmObject);
                        }

                    } else {
                        if (mFcmObject.getType().equalsIgnoreCase("1") && activity instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity) activity).showMatchDialog(mFcmObject.getMain_image(), mFcmObject.getUsername(),mFcmObject.getId());
                        } else if (!mFcmObject.getType().equalsIgnoreCase("1") && activity instanceof BaseFragmentActivity) {
                            // The unread count goes into a static field before the broadcast, so
                            // receivers of "intentActionMessage" read the new value.
                            BaseFragmentActivity.messagesCounter = mFcmObject.getUnread_conv();
                            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("intentActionMessage"));
                        }
                    }
                } catch (Exception ignored) {}
                // Called for each screen that is not a conversation; for type "1" showNotification
                // returns early while the app is in the foreground, so only the match dialog
                // shows.
                showNotification(activity, mFcmObject);
            }
            // endregion
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    public static void showNotification(Context context, FcmObject mFcmObject) {

        // region Create Notification
        String title = mFcmObject.getTitle();
        String body = mFcmObject.getBody();

        // The title must not be null; an empty one falls back to the app name. The body is used as
        // it is.
        if (title.length() == 0)
            title = context.getString(R.string.app_name);

        // Notifications share id 0 unless set otherwise below, so a new one replaces the earlier
        // id-0 notification and its PendingIntent.
        int notId = 0;
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (mFcmObject.getType().equalsIgnoreCase("1")) {
            if (ApplicationLifecycleManager.isAppInForeground())
                return;
            // The new Intent drops the NEW_TASK flag set above, so only CLEAR_TASK is set on it.
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("showMatchDialog", true);
            intent.putExtra("fcmObject", mFcmObject);
        } else if (mFcmObject.getType().equalsIgnoreCase("2")) {

            intent = new Intent(context, StartConversationActivity.class);
            // The pushed title is replaced by a fixed Arabic prefix followed by the sender's
            // username.
            title = "لديك رسالة من " + mFcmObject.getUsername();
            intent.putExtra("fcmObject", mFcmObject);
            // Example: conversation id "57" gives notification id 57, so each conversation keeps
            // one notification that its later messages replace; a non-numeric id keeps 0.
            if (mFcmObject.getConv_id().length() != 0) {
                try {
                    notId = Integer.parseInt(mFcmObject.getConv_id());
                } catch (Exception ignored) {
                }
            }
        } else if (mFcmObject.getType().equalsIgnoreCase("4")) {
            String url = mFcmObject.getExternal_link();
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

        } else if (mFcmObject.getType().equalsIgnoreCase("5")) {
            String url = mFcmObject.getInternal_link();
            // Only "original_subscription_popup" is handled, and any other value keeps the default
            // MainActivity intent; a null link makes the switch throw a NullPointerException.
            switch (url) {
                case "original_subscription_popup":
                    intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("showSubscriptionDialog", true);
                    break;
            }
        } else if (mFcmObject.getType().equalsIgnoreCase("3")) {
            // Type "3" shows nothing, while unknown types go on with the default MainActivity
            // intent.
            return;
        }

        try {
            // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code gets
            // the new extras; FLAG_IMMUTABLE is the mutability flag that newer Android versions
            // require.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // On Android 8 and later a channel with this id must already exist, or the system
            // drops the notification.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "my_channel_id")
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notId, notificationBuilder.build());
        } catch (Exception e) {
            // A failure is only logged, and no notification appears.
            e.printStackTrace();
        }
        // endregion
    }
}
