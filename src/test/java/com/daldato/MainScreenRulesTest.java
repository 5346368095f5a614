/*
 * Checks rules beneath the main screen's jobs in Robolectric against the server: the unread badge
 * at several counts, paging that stops at the last page in the news, notifications and
 * conversation lists, blank messages that are never sent, and the customize screen while offline.
 * Data is made through the API, then a logged-in user acts on the screen, and each result is
 * checked on the view and, where it matters, on the server.
 */
package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.daldato.activities.*;
import com.daldato.receiver.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

/** The rules under the main screen's jobs: the unread badge, the end of paging, what is not sent. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest extends MainScreenRun {

    @Test
    public void badgeShowsTheUnreadCountUpTo99AndHidesAtNone() throws Exception {
        user("Tala", "966507200001");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507200001", "secret1");
        TextView badge = main.findViewById(R.id.feed_count_textview);
        int[] counts = {5, 42, 120, 0};
        // Expected texts per count: 5 shows padded as " 5 ", 42 as is, 120 is capped at "99", and
        // 0 hides the badge, so its text is not checked (null).
        String[] shown = {" 5 ", "42", "99", null};
        for (int i = 0; i < counts.length; i++) {
            // commit writes at once, so the receiver reads the new count when the broadcast below
            // arrives.
            prefs().edit().putInt("notification_count", counts[i]).commit();
            main.sendBroadcast(new Intent(NotificationReceiver.GET_NOTIFICATION_COUNT));
            waitUntil(() -> true);
            assertEquals(counts[i] == 0 ? View.INVISIBLE : View.VISIBLE, badge.getVisibility());
            if (shown[i] != null) {
                assertEquals(shown[i], badge.getText().toString());
            }
        }
    }

    /** Scrolls the list to its end (or, upwards, to its top) as a user does; its rows. */
    static List<String> scrolled(RecyclerView list, boolean up) throws Exception {
        // Jumps first to the opposite end, 8 when going up and 0 when going down, so the next jump
        // is a real scroll to the edge that can ask for another page.
        list.scrollToPosition(up ? 8 : 0);
        settle();
        list.scrollToPosition(up ? 0 : list.getAdapter().getItemCount() - 1);
        settle();
        return rows(list);
    }

    @Test
    public void pagingStopsAtTheLastPageAndABlankMessageIsNotSent() throws Exception {
        String me = user("Tala", "966507200011");
        String peer = user("Badr", "966507200012");
        sendMessages(peer, me, 12);
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507200011", "secret1");
        RecyclerView news = list(feedsTab(main, 2), R.id.news_recycler);
        // A second scroll at the end must leave 12 rows: the last page was reached and no further
        // page is requested.
        assertEquals(12, scrolled(news, false).size());
        assertEquals(12, scrolled(news, false).size());
        // rows renders a loading row as "", so none may stay once paging has stopped.
        assertFalse(rows(news).contains("")); // no loading row
        RecyclerView notifications = list(feedsTab(main, 1), R.id.messages_recycler);
        assertEquals(12, scrolled(notifications, false).size());
        assertEquals(12, scrolled(notifications, false).size());

        row(notifications, 0).findViewById(R.id.container).performClick();
        DirectMessageActivity conversation = next(main, DirectMessageActivity.class);
        settle();
        RecyclerView messages = list(conversation, R.id.recycler_messages);
        assertEquals(12, scrolled(messages, true).size());
        assertEquals(12, scrolled(messages, true).size());
        // Older messages load upwards, so row 0 is the first sent, "m1", from Badr, with the date
        // removed.
        assertEquals("Badr | m1 | ", undated(messages).get(0));
        // An empty and a whitespace-only text are each sent; the row count must stay 12 after
        // both.
        for (String typed : new String[]{"", "   \n "}) {
            type(conversation, R.id.message_edit_text, typed);
            conversation.findViewById(R.id.send_message).performClick();
            settle();
            assertEquals(12, rows(messages).size());
        }
        // The server total from the peer's side stays 12, so neither blank text reached it.
        assertEquals(12, call("GET", "conversations/get-conversation", peer, "user_id=" + userId(me))
                .getAsJsonObject("data").getAsJsonObject("meta").getAsJsonObject("pagination").get("total").getAsInt());
    }

    @Test
    public void doneBeforeTheFeedsHaveArrivedSavesNothingAndStays() throws Exception {
        String me = user("Tala", "966507200031");
        placeDevice(24.7, 46.7);
        logIn("966507200031", "secret1");
        // With no active network, opening the customize screen shows the no-connection toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        CustomizeFeedsActivity customize = Robolectric.buildActivity(CustomizeFeedsActivity.class).setup().visible().get();
        assertEquals(customize.getString(R.string.no_connection_error_msg), ShadowToast.getTextOfLatestToast());
        customize.findViewById(R.id.customize_done_button).performClick();
        settle();
        assertFalse(customize.isFinishing());
        // Done without loaded feeds keeps the screen open and stores no interests.
        assertEquals(0, call("GET", "user-interests", me, null).getAsJsonArray("data").size());
    }
}
