package com.daldato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.activities.BaseActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.stubserver.StubServer;
import com.daldato.utils.Constants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app's screens under Robolectric against the replacement server
 * in stubs/, which listens where Constants.BASE_URL points (pom.xml sets it).
 */
public abstract class AppRun {

    protected static StubServer server;

    @Before
    public void startServerAndForgetSession() throws Exception {
        if (server == null) {
            server = StubServer.start(URI.create(Constants.BASE_URL).getPort());
        }
        // Robolectric reports no external storage; a phone has it, and the action log lives there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a phone, the public Pictures folder lies under the external storage root, where the
        // camera's FileProvider path points; and each test is a fresh process for FileProvider's roots.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // These statics outlive an activity, and so one test.
        BaseActivity.currentUser = null;
        BaseActivity.platforms = null;
        BaseActivity.categories = null;
        BaseActivity.models = null;
    }

    /** An active account on the server, made as the app's register and verify calls make it. */
    public static void signUp(String name, String mobile, String password) throws Exception {
        String token = post("users", null, "name=" + URLEncoder.encode(name, "UTF-8") + "&mobile=" + mobile
                + "&password=" + password + "&latitude=24.7&longitude=46.7&fcmid=device");
        post("users/account-activation-otp", token, "otp=" + server.lastCode(mobile));
    }

    /** Posts a form to the server and returns the token of its Authorization header. */
    private static String post(String path, String token, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(path + " answered " + connection.getResponseCode());
        }
        return connection.getHeaderField("Authorization").substring(7);
    }

    /** Logs in on the app's login screen, as a user types it, and returns the main screen. */
    public static MainActivity logIn(String mobile, String password) {
        RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().visible().get();
        ((EditText) login.findViewById(R.id.phone_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.log_in_button).performClick();
        return next(login, MainActivity.class);
    }

    /** Runs the main looper, where Volley hands back the server's replies, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen that the given one starts, and starts it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, started[0]).setup().visible().get();
    }

    /** The activity's name and the texts that its screen shows. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
