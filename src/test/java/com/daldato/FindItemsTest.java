/*
 * Runs the logged-out item screens under Robolectric against the stub server and checks what their
 * lists show and which queries they send. Each test first creates sellers, ratings and items
 * through the shared HTTP helpers, and only then builds the welcome catalogue, so the screen's
 * first fetch already finds them. welcome places the device, and xboxSearch adds a search on the
 * platform in catalogue row 1. Results are read back as row names, and the query strings are read
 * from the log tag "url".
 */
package com.daldato;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daldato.activities.ItemsActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Logged out: a platform's items; search, type, sort, filter; the queries and pages. */
@RunWith(RobolectricTestRunner.class)
public class FindItemsTest extends FindingRun {

    private static ListView welcome() {
        // The location must be set before the activity is built; these coordinates are the
        // latitude and longitude that later appear in every logged query.
        placeDevice(24.7136, 46.6753);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get().findViewById(R.id.welcome_listview);
    }

    private static ItemsActivity xboxSearch(String name) {
        ListView catalogue = welcome();
        // Row 1 of the catalogue is tapped, and the search is applied with the search icon only
        // after shownList has waited for the first page, so the search reload is a separate
        // request.
        ItemsActivity items = tapPlatform((WelcomeActivity) catalogue.getContext(), catalogue, 1);
        type(items, R.id.search_edit_text, name);
        reloaded(shownList(items), items, R.id.img_search);
        return items;
    }

    @Test
    public void catalogueOpensAPlatformWithTabsAndPages() throws Exception {
        String seller = seller("Paging", "966577100001", 24.7, 46.7);
        for (int i = 0; i < 11; i++) offer(seller, 11, 27, "Retro hw " + i, 10, false);
        offer(seller, 11, 26, "Retro game", 10, false);

        ListView catalogue = welcome();
        ItemsActivity items = tapPlatform((WelcomeActivity) catalogue.getContext(), catalogue, 3);
        assertEquals(4, ((TabLayout) items.findViewById(R.id.tabs)).getTabCount());
        assertTrue(describe(items).contains("\n  All\n  Games\n  Hardware\n  Accessories\n"));
        RecyclerView list = shownList(items);
        // The first page holds 10 rows, so the 12 items here cannot all arrive at once; scrolling
        // to the last row makes the list append the next page, which pushes the count past 11.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() > 11);

        // A tap on an item offers registration; a category opens on its tab, with its items only.
        list.scrollToPosition(0);
        // After the scroll back to the top, row 0 is only laid out on a later looper pass, so its
        // holder may be null until then.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Register", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_poistive).performClick();
        next(items, RegisterLoginActivity.class);
        catalogue.getChildAt(3).findViewById(R.id.listing_item_hardware_textview).performClick();
        ItemsActivity hardware = next((WelcomeActivity) catalogue.getContext(), ItemsActivity.class);
        // The tabs run All, Games, Hardware, Accessories, so the Hardware link of catalogue row 3
        // must open at index 2.
        assertEquals(2, ((ViewPager) hardware.findViewById(R.id.category_viewpager)).getCurrentItem());
        List<String> shown = names(shownList(hardware));
        assertTrue(shown.contains("Retro hw 10") && !shown.contains("Retro game"));
    }

    @Test
    public void sortByEachFieldThenFilterByEachCriterion() throws Exception {
        String rater = seller("Rater", "966577100010", 24.7, 46.7);
        // Riyadh, Jeddah, Dammam, Jeddah.
        String near = seller("Near", "966577100011", 24.71, 46.67);
        String far = seller("Far", "966577100012", 21.49, 39.19);
        String mid = seller("Mid", "966577100013", 26.42, 50.09);
        String weak = seller("Weak", "966577100014", 21.49, 39.19);
        int[] stars = {2, 5, 4, 2};
        // token("96657710001" + (i + 1)) logs in as 966577100011 to 966577100014, which are Near,
        // Far, Mid and Weak, so they receive 2, 5, 4 and 2 stars.
        for (int i = 0; i < 4; i++) call("POST", "user-rates", rater,
                "user_id=" + userId(token("96657710001" + (i + 1))) + "&rate=" + stars[i]);
        offer(near, 2, 3, "Srq near", 300, false);
        offer(far, 2, 3, "Srq far", 100, false);
        offer(mid, 2, 3, "Srq mid", 200, false);

        ItemsActivity items = xboxSearch("Srq");
        // With no sort chosen, the list shows the last posted item first. That gives mid, far,
        // near, and sorting by requested date yields the same order. By price the order is far
        // 100, mid 200, near 300. By distance from the Riyadh fix it is Riyadh, Dammam, Jeddah. By
        // rating it is 5, 4, 2.
        assertEquals(asList("Srq mid", "Srq far", "Srq near"), names(shownList(items)));
        assertEquals(asList("Srq far", "Srq mid", "Srq near"), sortBy(items, R.id.rbtn_price));
        assertEquals(asList("Srq near", "Srq mid", "Srq far"), sortBy(items, R.id.rbtn_distance));
        assertEquals(asList("Srq far", "Srq mid", "Srq near"), sortBy(items, R.id.rbtn_rating));
        assertEquals(asList("Srq mid", "Srq far", "Srq near"), sortBy(items, R.id.rbtn_requested_date));

        // Each is left out by one criterion only; "Flq one" and "Flq two" pass them all.
        String sports = "item_type_code=O&category_id=3&item_inventory_id=2&platform_model_id=";
        postItem(far, sports + "2&price=150&name=Flq+one");
        postItem(weak, sports + "2&price=150&name=Flq+weak");
        postItem(far, sports + "3&price=150&name=Flq+series");
        postItem(far, sports + "2&price=150&item_inventory_id=3&name=Flq+racing");
        postItem(far, sports + "2&price=900&name=Flq+dear");
        postItem(mid, sports + "2&price=150&name=Flq+away");
        postItem(far, sports + "2&price=300&name=Flq+two");
        type(items, R.id.search_edit_text, "Flq");
        RecyclerView list = shownList(items);
        assertEquals(7, reloaded(list, items, R.id.img_search).size());

        // The city list is the server's, fetched when none is stored; closing the panel applies nothing.
        AutoCompleteTextView city = openFilter(items);
        assertEquals(12, city.getAdapter().getCount());
        click(items, R.id.img_close_filter);
        waitUntil(() -> items.findViewById(R.id.img_close_filter) == null);
        assertEquals(7, names(list).size());

        city = openFilter(items);
        RecyclerView models = items.findViewById(R.id.model_list);
        waitUntil(() -> models.getAdapter() != null);
        tick(models, "Xbox One");
        tick(items.findViewById(R.id.sub_category_list), "Sports");
        city.setText("Jeddah");
        ((NumberPicker) items.findViewById(R.id.price_from_number)).setValue(100);
        ((NumberPicker) items.findViewById(R.id.price_to_number)).setValue(500);
        rate(items.findViewById(R.id.user_rating), 4);
        // Only far's items pass all five limits: it is in Jeddah, rated 5, and sells them at 150
        // and 300 on model 2. Flq two was posted last, so it comes first.
        assertEquals(asList("Flq two", "Flq one"), reloaded(list, items, R.id.apply_filter_textview));
        List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("url");
        assertTrue(urls.get(urls.size() - 1).msg.contains("?page=1&name=Flq&platform_id=1&platform_model_ids=2"
                + "&sub_category_ids=2&city_name=Jeddah&seller_rate=4.0&price_from=100&price_to=500&item_type_code=O&"));

        // Reopened: every model and sub-category ticked and the city cleared lift those limits.
        city = openFilter(items);
        RecyclerView allModels = items.findViewById(R.id.model_list);
        waitUntil(() -> allModels.getAdapter() != null);
        tick(allModels, "Xbox 360");
        tick(allModels, "Xbox Series X|S");
        for (String genre : asList("Action", "Racing", "Shooter", "Role-playing")) {
            tick(items.findViewById(R.id.sub_category_list), genre);
        }
        city.setText("");
        // The rating and price limits still hold, so Flq weak (rated 2) and Flq dear (900) stay
        // out. The other five appear newest first.
        assertEquals(asList("Flq two", "Flq away", "Flq racing", "Flq series", "Flq one"),
                reloaded(list, items, R.id.apply_filter_textview));
    }

    private static AutoCompleteTextView openFilter(ItemsActivity items) {
        click(items, R.id.filter_layout);
        // The filter panel is inflated only after the click, and its city adapter is filled later
        // still, so each needs its own wait.
        waitUntil(() -> items.findViewById(R.id.city_spinner) != null);
        AutoCompleteTextView city = items.findViewById(R.id.city_spinner);
        waitUntil(() -> city.getAdapter() != null);
        return city;
    }

    private static List<String> sortBy(ItemsActivity items, int button) {
        click(items, R.id.sort_layout);
        // The sort panel's buttons exist only while it is open.
        waitUntil(() -> items.findViewById(button) != null);
        List<String> names = reloaded(shownList(items), items, button);
        // The panel has to be gone before the next sortBy clicks sort_layout again, or that click
        // would meet the old panel.
        waitUntil(() -> items.findViewById(button) == null);
        return names;
    }

    private static void tick(RecyclerView checklist, String name) {
        for (int i = 0; i < checklist.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view first, because findViewHolderForAdapterPosition
            // returns null for rows not laid out. waitUntil with a condition that is already true
            // only runs the looper once.
            checklist.scrollToPosition(i);
            waitUntil(() -> true);
            TextView box = checklist.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name);
            if (box.getText().toString().equals(name)) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void searchAndTypeWithTheirQueriesAndPages() throws Exception {
        String seller = seller("Pager", "966577100030", 24.7, 46.7);
        // Only even i accept swaps. "Other" does not match the search, and "Pgq wish" is the one
        // item of type N.
        for (int i = 0; i < 25; i++) offer(seller, 1, 2, "Pgq " + i, 10, i % 2 == 0);
        offer(seller, 1, 2, "Other", 10, true);
        postItem(seller, "item_type_code=N&platform_model_id=1&category_id=2&name=Pgq+wish&price_from=1&price_to=9");
        ShadowLog.clear();
        ItemsActivity items = xboxSearch("Pgq");
        RecyclerView list = shownList(items);
        // Pages come 10 at a time, so two scrolls give 20 and then 25. The third scroll still
        // requests page 3, which adds nothing; that request shows up in the logged queries.
        for (int shown : new int[] {20, 25, 25}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitUntil(() -> list.getAdapter().getItemCount() == shown);
        }
        assertEquals("Pgq 24", names(list).get(0));
        assertEquals("Pgq 0", names(list).get(24));
        // Ticking "need" drops item_type_code from the query, so offers and the wish show
        // together, and the wish is the newest item. Unticking "offer" then leaves type N alone.
        assertEquals("Pgq wish", reloaded(list, items, R.id.chbox_need).get(0));
        assertEquals(asList("Pgq wish"), reloaded(list, items, R.id.chbox_offer));
        reloaded(list, items, R.id.chbox_offer);
        reloaded(list, items, R.id.chbox_need);
        // Ticking "offer" again and unticking "need" restores type O. The accept-swap box then
        // keeps even numbers, and the first page of 10 runs from 24 down to 6.
        assertEquals(asList("Pgq 24", "Pgq 22", "Pgq 20", "Pgq 18", "Pgq 16", "Pgq 14", "Pgq 12", "Pgq 10", "Pgq 8", "Pgq 6"),
                reloaded(list, items, R.id.chbox_accept_swap));
        type(items, R.id.search_edit_text, "Pgq 1");
        // Among the swap items, only 10, 12, 14, 16 and 18 have names containing "Pgq 1". The
        // space is sent as %20.
        assertEquals(asList("Pgq 18", "Pgq 16", "Pgq 14", "Pgq 12", "Pgq 10"), reloaded(list, items, R.id.img_search));
        List<String> queries = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("url")) {
            if (log.msg.contains("name=Pgq")) queries.add(log.msg.substring(log.msg.indexOf('?') + 1)
                    .replace("&platform_id=1", "").replace("&latitude=24.7136&longitude=46.6753", "")
                    .replace("&sort_field_name=created_at", ""));
        }
        // Without what all carry: the platform, the place and the sort by date.
        assertEquals(asList("page=1&name=Pgq&item_type_code=O", "page=2&name=Pgq&item_type_code=O",
                "page=3&name=Pgq&item_type_code=O", "page=1&name=Pgq", "page=1&name=Pgq&item_type_code=N",
                "page=1&name=Pgq", "page=1&name=Pgq&item_type_code=O", "page=1&name=Pgq&item_type_code=O&accept_swap=1",
                "page=1&name=Pgq%201&item_type_code=O&accept_swap=1"), queries);
    }
}
