package com.daldato;

import com.daldato.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

/**
 * The app's start (README): the launcher screen under Robolectric, with the replacement server
 * running; prints the screen that it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppRun {

    @Test
    public void start() {
        System.out.println("Server: " + server.getBaseUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        Activity reached;
        try {
            reached = next(splash, com.daldato.activities.WelcomeActivity.class);
        } catch (AssertionError e) {
            System.out.println("Stayed on " + describe(splash) + "\n  toast: " + ShadowToast.getTextOfLatestToast());
            throw e;
        }
        System.out.println("Screen reached: " + describe(reached));
    }
}
