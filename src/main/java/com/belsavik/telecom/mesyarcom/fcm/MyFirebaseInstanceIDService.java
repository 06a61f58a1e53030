package com.belsavik.telecom.mesyarcom.fcm;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belsavik.telecom.mesyarcom.managers.ParserManager;
import com.belsavik.telecom.mesyarcom.util.Constants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.myapp.base.utils.MySharedPreferences;

/**
 * Receives the app's pushes: the screen in the foreground handles each one through
 * FCMNotificationHandler; with none open, the push is shown as a notification.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        FcmObject fcmObject = new ParserManager(this).parseGCMObject(remoteMessage.getData());
        Intent intent = new Intent(Constants.PUSH_FILTER);
        intent.putExtra("fcmObject", fcmObject);
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(intent))
            FCMNotificationHandler.showNotification(this, fcmObject);
    }

    @Override
    public void onNewToken(String token) {
        new MySharedPreferences(this).SetStringPreferences("fcm_token", token);
    }
}
