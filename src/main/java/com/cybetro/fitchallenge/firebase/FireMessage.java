/*
 * Handles incoming Firebase Cloud Messaging messages by logging the notification body, when there
 * is one, before passing the message to the base service.
 */
package com.cybetro.fitchallenge.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FireMessage extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            Log.i("checker",  String.valueOf(remoteMessage.getNotification().getBody()));
        }

        super.onMessageReceived(remoteMessage);
    }
}
