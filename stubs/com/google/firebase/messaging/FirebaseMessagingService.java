// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which no registry here serves:
// a Service whose onMessageReceived subclasses override; no messages arrive in this build.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each incoming message; does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
