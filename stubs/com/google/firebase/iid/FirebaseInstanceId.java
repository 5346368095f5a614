// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid, legacy API), which
// cannot be had here. It has only the members the app calls. The token it gives is made on this
// device and is not known to any push service.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldato.GameFlipperApplication;

import java.util.UUID;

/**
 * Gives this app instance's push token. The token is a random UUID, made on first use and kept in
 * its own SharedPreferences file, so every call returns the same value until the app's data is
 * cleared.
 */
public class FirebaseInstanceId {

    private static final String PREFERENCES_NAME = "firebase_instance_id";
    private static final String TOKEN_KEY = "token";

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        SharedPreferences preferences = GameFlipperApplication.get()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN_KEY, token).commit();
        }
        return token;
    }

    /** Keeps a new token, as the push service issues one (FirebaseInstanceIdService's start). */
    synchronized void newToken() {
        GameFlipperApplication.get().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(TOKEN_KEY, UUID.randomUUID().toString()).commit();
    }
}
