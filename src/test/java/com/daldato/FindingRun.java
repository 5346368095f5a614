package com.daldato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.daldato.activities.ItemsActivity;

import java.util.List;

/** Helpers of the finding tests: sellers and their offers, the catalogue, the lists. */
public abstract class FindingRun extends AppRun {

    static final String PNG = "data:image/png;base64,iVBORw0KGgo=";

    /** Signs up a user at that place; returns a session token. */
    static String seller(String name, String mobile, double latitude, double longitude) throws Exception {
        String token = user(name, mobile);
        call("POST", "profile/update", token, "latitude=" + latitude + "&longitude=" + longitude);
        return token;
    }

    static int offer(String token, int model, int category, String name, int price, boolean swap) {
        return postItem(token, "item_type_code=O&platform_model_id=" + model + "&category_id=" + category
                + "&name=" + name.replace(' ', '+') + "&price=" + price + "&accept_swap=" + (swap ? 1 : 0));
    }

    /** Taps a platform (row 0 PS, 1 Xbox, 2 Nintendo, 3 Retro) in the catalogue and opens its items. */
    static ItemsActivity tapPlatform(Activity screen, ListView catalogue, int row) {
        shadowOf(catalogue).populateItems();
        catalogue.getChildAt(row).findViewById(R.id.platform_imageview).performClick();
        return next(screen, ItemsActivity.class);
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
