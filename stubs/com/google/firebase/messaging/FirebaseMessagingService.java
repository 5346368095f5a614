// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, legacy
// API, where handleIntent could still be overridden), which cannot be had here. It has only the
// members the app uses.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's message service. Every intent that starts the service goes to handleIntent,
 * which hands its extras to onMessageReceived as a RemoteMessage.
 */
public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    public void handleIntent(Intent intent) {
        onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
