/*
 * Runs SplashActivity under Robolectric against the local server and checks where the start leads.
 * With no session it reaches Welcome, with the catalogue loaded into BaseActivity's static models
 * and platforms. With a stored session it goes on through Welcome to Main, and with the server
 * down it stays put.
 */
package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.daldato.activities.BaseActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.SplashActivity;
import com.daldato.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the splash loads the catalogue and the server's platform models, then opens Welcome,
 * or Main with a stored session.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppRun {

    @Test
    public void loggedOutStartLandsOnWelcomeWithTheServersModels() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, WelcomeActivity.class);
        // These counts must match the server's catalogue exactly.
        assertEquals(18, BaseActivity.models.size());
        assertEquals(5, BaseActivity.platforms.size());
    }

    @Test
    public void storedSessionStartLandsOnMain() throws Exception {
        signUp("Sami", "966500000001", "secret1");
        logIn("966500000001", "secret1");
        // Clearing the static user leaves only the session stored in preferences, which is what a
        // fresh start of the app finds.
        BaseActivity.currentUser = null;

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WelcomeActivity welcome = next(splash, WelcomeActivity.class);
        next(welcome, MainActivity.class);
    }

    @Test
    public void serverDownShowsTheConnectionErrorAndStays() throws Exception {
        // Stopping the shared server makes every call from the splash fail to connect.
        server.stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection_error_msg),
                    ShadowToast.getTextOfLatestToast().toString().replaceFirst("^.*: ", ""));
            // idle runs the pending work first, so a late start of another screen would show up in
            // the check below.
            idle();
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
        } finally {
            // The next test starts it again.
            server = null;
        }
    }
}
