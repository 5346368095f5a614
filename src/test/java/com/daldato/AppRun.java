package com.daldato;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.activities.BaseActivity;
import com.daldato.activities.ItemsActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.adapter.ViewPagerAdapter;
import com.daldato.stubserver.StubServer;
import com.daldato.utils.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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

    /** Replies that a test left on their way (a main screen's profile, say) land in it, not in the next one. */
    @After
    public void letRepliesArrive() throws InterruptedException {
        settle();
    }

    // ------------------------------------------------------------- the server, as another device calls it

    /** An active account on the server, made as the app's register and verify calls make it. */
    public static void signUp(String name, String mobile, String password) throws Exception {
        String token = ok(send("POST", "users", null, "name=" + URLEncoder.encode(name, "UTF-8") + "&mobile=" + mobile
                + "&password=" + password + "&latitude=24.7&longitude=46.7&fcmid=device"))
                .getHeaderField("Authorization").substring(7);
        ok(send("POST", "users/account-activation-otp", token, "otp=" + server.lastCode(mobile)));
    }

    /** Signs up a user (password secret1); a token of it. */
    static String user(String name, String mobile) throws Exception {
        signUp(name, mobile, "secret1");
        return token(mobile);
    }

    /** A new session of the user (password secret1) on another device, whose push id is "other". */
    static String token(String mobile) {
        return call("POST", "login", null, "mobile=" + mobile + "&password=secret1&fcmid=other").get("token").getAsString();
    }

    /** The id of the token's user. */
    static int userId(String token) {
        return call("POST", "profile", token, null).getAsJsonObject("data").get("id").getAsInt();
    }

    /** Posts an item with the app's addItem fields; returns its id. */
    static int postItem(String token, String form) {
        return call("POST", "items", token, "description=d&show_phone_number=1&" + form)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** A call as the app sends it (GET: the form in the query; "{": JSON); the reply, with its HTTP status as "status". */
    static JsonObject call(String method, String path, String token, String form) {
        try {
            HttpURLConnection c = send(method, path, token, form);
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                JsonObject reply = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                reply.addProperty("status", c.getResponseCode());
                return reply;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends the request (a form: in the query of a GET, else the body); the connection, to read the reply. */
    private static HttpURLConnection send(String method, String path, String token, String form) throws IOException {
        boolean get = method.equals("GET");
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path
                + (get && form != null ? "?" + form : "")).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (!get && form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    /** The connection, once the server has answered it with 200. */
    private static HttpURLConnection ok(HttpURLConnection c) throws IOException {
        if (c.getResponseCode() != 200) {
            throw new AssertionError(c.getURL().getPath() + " answered " + c.getResponseCode());
        }
        return c;
    }

    // ------------------------------------------------------------- the device and the app's screens

    /** The app's preferences, where it keeps the session. */
    static SharedPreferences prefs() {
        return GameFlipperApplication.get().getSharedPreferences();
    }

    /** Location on, with a fix at the given place. */
    static void placeDevice(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The app's login screen, shown. */
    static RegisterLoginActivity loginScreen() {
        return Robolectric.buildActivity(RegisterLoginActivity.class).setup().visible().get();
    }

    /** Logs in on the app's login screen, as a user types it, and returns the main screen. */
    public static MainActivity logIn(String mobile, String password) {
        return enter(mobile, password).get();
    }

    /** As logIn, but hands back the main screen's controller, to leave it and come back. */
    static ActivityController<MainActivity> enter(String mobile, String password) {
        RegisterLoginActivity login = loginScreen();
        type(login, R.id.phone_number, mobile);
        type(login, R.id.password, password);
        click(login, R.id.log_in_button);
        return started(login, MainActivity.class);
    }

    /** Runs the main looper once. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Volley hands back the server's replies, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs the looper a second, for replies (or requests) that nothing visible waits for. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Waits for the screen that the given one starts, and starts it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return started(from, screen).get();
    }

    /** As next, but hands back the screen's controller. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, started[0]).setup().visible();
    }

    /** The view of that id in a screen or in a view. */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(Object root, int id) {
        return (V) (root instanceof View ? ((View) root).findViewById(id) : ((Activity) root).findViewById(id));
    }

    /** Taps the view of that id. */
    static void click(Object root, int id) {
        find(root, id).performClick();
    }

    /** Puts the text in the field of that id, as a user types it. */
    static void type(Object root, int id, String text) {
        ((EditText) find(root, id)).setText(text);
    }

    /** The text that the view of that id shows. */
    static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** The list of the items screen's shown tab, once it has its first page. */
    static RecyclerView shownList(ItemsActivity items) {
        ViewPager pager = items.findViewById(R.id.category_viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        RecyclerView list = ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.items_recycler);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Row i as the adapter shows it, with its listeners. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The item names that the list's rows show, top to bottom, as the list binds each row. */
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.item_name);
            out.add(name == null ? null : name.getText().toString());
        }
        return out;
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
