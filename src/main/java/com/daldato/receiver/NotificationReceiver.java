package com.daldato.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the action names the messaging service broadcasts to. This receiver takes no action
 * itself.
 */
public class NotificationReceiver extends BroadcastReceiver {

    public static String ITEM_COMMENT_RECEIVED = "daldato.ITEM_COMMENT";
    public static String DIRECT_MESSAGE = "daldato.DIRECT_MESSAGE";
    public static String NEWS_CREATED = "daldato.NEWS_CREATED";
    public static String GET_NOTIFICATION_COUNT = "daldato.GET_NOTIFICATION_COUNT";
    public static String LOGOUT = "daldato.LOGOUT";
    /** The app's own signature permission: its receivers take these actions only from its own code. */
    public static String BROADCAST_PERMISSION = "com.daldato.permission.BROADCAST";
    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
