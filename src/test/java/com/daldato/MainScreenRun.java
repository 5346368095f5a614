package com.daldato;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.activities.MainActivity;
import com.daldato.fragments.MainMenu.FeedsFragment;
import com.daldato.fragments.MainMenu.MessagesFragment;
import com.daldato.fragments.MainMenu.NewsFragment;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the main screen's tests: items posted by other users, the Feeds tabs, a list's rows. */
public abstract class MainScreenRun extends AppRun {

    /** Posts an offer ("O") or a wish ("N") of Xbox One (model 2) in the category; its id. */
    static int post(String token, String type, String name, int category) {
        return postItem(token, "item_type_code=" + type + "&platform_id=1&platform_model_id=2&category_id=" + category
                + "&name=" + name + (type.equals("O") ? "&price=50" : "&price_from=10&price_to=90")
                + "&accept_swap=0&item_inventory_id=0");
    }

    /** The sender sends the recipient (both tokens) that many messages, "m1" first. */
    static void sendMessages(String sender, String recipient, int count) {
        int to = userId(recipient);
        for (int i = 1; i <= count; i++) {
            call("POST", "messages", sender, "user_id=" + to + "&content=m" + i);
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

    static RecyclerView list(Object root, int id) {
        return find(root, id);
    }

    /** Opens the Feeds page's tab 1 (messages) or 2 (news); its view. */
    static View feedsTab(MainActivity main, int tab) throws Exception {
        main.findViewById(R.id.feeds_circlebutton).performClick();
        ((ViewPager) find(fragment(main, FeedsFragment.class).getView(), R.id.user_items_viewpager)).setCurrentItem(tab);
        settle();
        return tab == 1 ? fragment(main, MessagesFragment.class).getView() : fragment(main, NewsFragment.class).getView();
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
