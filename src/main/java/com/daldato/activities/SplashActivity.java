/*
 * Splash screen that applies the stored language and keeps the launching notification type in the
 * static messageType. It then starts data loads through the inherited controller: the unread
 * notification count only when the "logged_in" preference is set, then models and cities.
 */
package com.daldato.activities;

import android.os.Bundle;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.utils.GenericUtils;

import java.util.HashMap;

/**
 * Activity for Splash Screen
 */
public class SplashActivity extends BaseActivity {

    /**
     * Static, so other classes can read the notification type without an instance of this
     * activity; it is null when the extra is absent.
     */
    public static String messageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenericUtils.changeAppLanguage(this, GameFlipperApplication.get().getSharedPreferences().getString("locale","en"));
        setContentView(R.layout.activity_splash);
        messageType= getIntent().getStringExtra("notificationType");
        loadData();
        models = new HashMap<>();
        if (GameFlipperApplication.get().getSharedPreferences().getBoolean("logged_in", false)) {
            controller.getUnreadNotifCount(null);
        }
        controller.getModels();
        controller.getCities(false);

    }


}
