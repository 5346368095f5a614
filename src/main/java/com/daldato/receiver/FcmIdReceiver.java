/*
 * Accepts a token-update broadcast and, when a user with a nonzero id is signed in and the
 * intent's userId extra equals that id, sends its token extra to the server through a Controller
 * built on a new Bus.
 */
package com.daldato.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.activities.BaseActivity;
import com.daldato.controller.Controller;
import com.squareup.otto.Bus;

public class FcmIdReceiver extends BroadcastReceiver {
    public static String ACTION_UPDATE_TOKEN = "daldato.UPDATE_TOKEN";
    public Bus bus;
    public Controller controller;

    @Override
    public void onReceive(Context context, Intent intent) {
       if(BaseActivity.getCurrentUser()!=null &&  BaseActivity.getCurrentUser().getId()!=0) {
            bus = new Bus();
            controller = new Controller(context, bus);
               // A missing userId extra reads as 0 and never matches the signed-in id.
               int userId = intent.getIntExtra("userId",0);
            // Only push the token to the server when it belongs to the signed-in user
            if(userId == BaseActivity.getCurrentUser().getId()) {
                String gcmId = intent.getStringExtra("token");
                controller.updateFcmId(gcmId);
            }
        }
    }

}
