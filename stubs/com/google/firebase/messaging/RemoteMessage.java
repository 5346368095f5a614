// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging, legacy API),
// which cannot be had here. It has only the members the app calls, and the constructor that the
// stand-in FirebaseMessagingService uses.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One data message, read from the extras of the intent that delivered it: the "from" extra is the
 * sender, and every other String extra is a data entry.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        Map<String, String> values = new HashMap<>();
        String sender = null;
        if (extras != null) {
            sender = extras.getString("from");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!"from".equals(key) && value instanceof String) {
                    values.put(key, (String) value);
                }
            }
        }
        this.from = sender;
        this.data = Collections.unmodifiableMap(values);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
