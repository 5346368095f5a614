package com.daldato;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.location.*;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.daldato.activities.*;
import com.daldato.fragments.MainMenu.*;
import com.google.gson.*;

import org.robolectric.*;
import org.robolectric.android.controller.*;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;

/** Helpers of the main screen's tests: other users' calls over HTTP, a location, a list's rows. */
public abstract class MainScreenRun extends AppRun {

    /** Signs up a user (password secret1); a token of it. */
    static String user(String name, String mobile) throws Exception {
        signUp(name, mobile, "secret1");
        return call("POST", "login", null, "mobile=" + mobile + "&password=secret1&fcmid=device").get("token").getAsString();
    }

    static String idOf(String token) throws Exception {
        return call("POST", "profile", token, null).getAsJsonObject("data").get("id").getAsString();
    }

    /** A call as the app sends it (GET: the form in the query; "{": JSON); the reply. */
    static JsonObject call(String method, String path, String token, String form) throws Exception {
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
        if (c.getResponseCode() != 200) {
            throw new AssertionError(path + " answered " + c.getResponseCode());
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** Posts an offer ("O") or a wish ("N") of Xbox One (model 2) in the category; its id. */
    static int post(String token, String type, String name, int category) throws Exception {
        return call("POST", "items", token, "item_type_code=" + type + "&platform_id=1&platform_model_id=2&category_id="
                + category + "&name=" + name + (type.equals("O") ? "&price=50" : "&price_from=10&price_to=90")
                + "&description=d&show_phone_number=1&accept_swap=0&item_inventory_id=0")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** Grants the location permission and gives a last known position. */
    static void located() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7);
        here.setLongitude(46.7);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** AppRun.logIn, but hands back the main screen's controller, to leave it and come back. */
    static ActivityController<MainActivity> enter(String mobile) {
        RegisterLoginActivity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().visible().get();
        type(login, R.id.phone_number, mobile);
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.log_in_button).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup().visible();
    }

    /** Runs the looper a second, for replies that nothing visible waits for. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            waitUntil(() -> true);
        }
    }

    /** The fragment of that class anywhere in the screen. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of that id in a screen or in a view. */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(Object root, int id) {
        return (V) (root instanceof View ? ((View) root).findViewById(id) : ((Activity) root).findViewById(id));
    }

    static RecyclerView list(Object root, int id) {
        return find(root, id);
    }

    static void type(Object root, int id, String text) {
        ((EditText) find(root, id)).setText(text);
    }

    static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    /** Opens the Feeds page's tab 1 (messages) or 2 (news); its view. */
    static View feedsTab(MainActivity main, int tab) throws Exception {
        main.findViewById(R.id.feeds_circlebutton).performClick();
        ((ViewPager) find(fragment(main, FeedsFragment.class).getView(), R.id.user_items_viewpager)).setCurrentItem(tab);
        settle();
        return tab == 1 ? fragment(main, MessagesFragment.class).getView() : fragment(main, NewsFragment.class).getView();
    }

    /** Row i as the adapter shows it, with its listeners. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The texts of each row, "a | b | "; a loading row is "". */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts(row(list, i), text);
            rows.add(text.toString());
        }
        return rows;
    }

    /** The rows without their first text (the date). */
    static List<String> undated(RecyclerView list) {
        List<String> rows = rows(list);
        rows.replaceAll(r -> r.substring(r.indexOf(" | ") + 3));
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
