package com.daldato;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldato.activities.ItemsActivity;
import com.daldato.adapter.ViewPagerAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Helpers of the finding tests: the server's API, the device's place, the lists. */
public abstract class FindingRun extends AppRun {

    static final String PNG = "data:image/png;base64,iVBORw0KGgo=";

    /** A GET, or with a form ("k=v&...", values encoded) a POST; the reply, with its status. */
    static JsonObject api(String path, String token, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (form != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            JsonObject o = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            o.addProperty("status", c.getResponseCode());
            return o;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs up a user at that place; returns a session token. */
    static String seller(String name, String mobile, double latitude, double longitude) throws Exception {
        signUp(name, mobile, "secret1");
        api("profile/update", token(mobile), "latitude=" + latitude + "&longitude=" + longitude);
        return token(mobile);
    }

    static String token(String mobile) {
        return api("login", null, "mobile=" + mobile + "&password=secret1").get("token").getAsString();
    }

    static int idOf(String mobile) {
        return api("login", null, "mobile=" + mobile + "&password=secret1").getAsJsonObject("data").get("id").getAsInt();
    }

    /** Posts an item with the app's addItem fields; returns its id. */
    static int postItem(String token, String form) {
        return api("items", token, "description=d&show_phone_number=1&" + form)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    static int offer(String token, int model, int category, String name, int price, boolean swap) {
        return postItem(token, "item_type_code=O&platform_model_id=" + model + "&category_id=" + category
                + "&name=" + name.replace(' ', '+') + "&price=" + price + "&accept_swap=" + (swap ? 1 : 0));
    }

    static void placeDevice(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Taps a platform (row 0 PS, 1 Xbox, 2 Nintendo, 3 Retro) in the catalogue and opens its items. */
    static ItemsActivity tapPlatform(Activity screen, ListView catalogue, int row) {
        shadowOf(catalogue).populateItems();
        catalogue.getChildAt(row).findViewById(R.id.platform_imageview).performClick();
        return next(screen, ItemsActivity.class);
    }

    static RecyclerView shownList(ItemsActivity items) {
        ViewPager pager = items.findViewById(R.id.category_viewpager);
        RecyclerView list = ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.items_recycler);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The item names that the list's rows show, top to bottom, as the list binds each row. */
    static List<String> names(RecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView name = h.itemView.findViewById(R.id.item_name);
            out.add(name == null ? null : name.getText().toString());
        }
        return out;
    }

    /** Taps the view, waits until the list shows a new first page, and returns its names. */
    static List<String> reloaded(RecyclerView list, Activity screen, int id) {
        RecyclerView.Adapter before = list.getAdapter();
        click(screen, id);
        waitUntil(() -> list.getAdapter() != before);
        return names(list);
    }

    /** Gives the rating bar that many stars, as a user does with the arrow key. */
    static void rate(RatingBar bar, int stars) {
        while (bar.getRating() < stars) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
    }
}
