package com.daldato.service;

import android.content.Intent;

import com.daldato.activities.BaseActivity;
import com.daldato.receiver.FcmIdReceiver;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Hands a push token that the push service has refreshed to FcmIdReceiver, with the signed-in
 * user's id; the receiver sends it to the server.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(FcmIdReceiver.ACTION_UPDATE_TOKEN);
        intent.setPackage(getPackageName());
        intent.putExtra("userId", BaseActivity.getCurrentUser().getId());
        intent.putExtra("token", FirebaseInstanceId.getInstance().getToken());
        sendBroadcast(intent);
    }
}
