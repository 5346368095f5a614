// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (firebase-iid, legacy API), which
// cannot be had here. It has only the members the app uses.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's instance-id service. A start for INSTANCE_ID_EVENT stands for the push service
 * issuing this device a new token: FirebaseInstanceId keeps the new token, then onTokenRefresh runs.
 */
public class FirebaseInstanceIdService extends Service {

    private static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && INSTANCE_ID_EVENT.equals(intent.getAction())) {
            FirebaseInstanceId.getInstance().newToken();
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
