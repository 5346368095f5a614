/*
 * Drives the app's push handling under Robolectric against the local server. Each test first makes
 * the event on the server through signUp, logIn and call, and opens the screens it will watch. It
 * then feeds a data message describing that event to MyFirebaseMessagingService through push. push
 * marks MainActivity as the running top task, empties the queue of started screens, starts the
 * service with the key and value extras, and returns any screen the delivery started. The
 * assertions read the open lists, the unread badge, the notification posted under id 0, and where
 * replaying that notification's tap through SplashActivity leads.
 */
package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daldato.activities.BaseActivity;
import com.daldato.activities.DirectMessageActivity;
import com.daldato.activities.ItemDetailsActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.SplashActivity;
import com.daldato.activities.WelcomeActivity;
import com.daldato.model.Item;
import com.daldato.service.MyFirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Push messages: the push service's delivery is an intent to the app's messaging service
 * with the payload keys that the server sends; the replacement server sends none, so the test sends them
 * after the server event they tell of.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

    /**
     * Runs after every test, pass or fail. SplashActivity.messageType is static, so a value left
     * by one test would otherwise reach the next test's SplashActivity.
     */
    @After
    public void forgetTheTappedNotification() {
        SplashActivity.messageType = null;
    }

    @Test
    public void commentPushNotifiesOpensTheMessagesAndAddsTheCommentToTheOpenItem() throws Exception {
        signUp("Owner", "966581000001", "secret1");
        signUp("Buyer", "966581000002", "secret1");
        String owner = token("966581000001");
        String buyer = token("966581000002");
        // With item_type_code O the server takes the single price field. The reply wraps the
        // created items in a "data" array with one entry per posted name, so the one name here
        // gives one entry, and that entry's id is the id the item screen and the comment need.
        int itemId = call("POST", "items", owner, "item_type_code=O&platform_model_id=1&category_id=3"
                + "&name=Halo&price=50").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        MainActivity main = logIn("966581000001", "secret1");
        // Only the id is set on the Item passed as Gson JSON in the "item" extra. The test then
        // waits for the comments list to get its adapter, and a new item has no comments yet.
        Item shown = new Item();
        shown.setItemId(itemId);
        ItemDetailsActivity details = Robolectric.buildActivity(ItemDetailsActivity.class,
                new Intent(main, ItemDetailsActivity.class).putExtra("item", new Gson().toJson(shown))).setup().visible().get();
        RecyclerView comments = details.findViewById(R.id.item_detail_comments_list);
        waitUntil(() -> comments.getAdapter() != null);
        assertEquals(0, comments.getAdapter().getItemCount());

        TextView badge = main.findViewById(R.id.feed_count_textview);
        // The count is taken before the push so the check afterwards can expect exactly one more.
        // trim allows spaces around the digits in the badge.
        int unread = Integer.parseInt(badge.getText().toString().trim());
        // The comment is created on the server first, so the push can carry its real id and the
        // item screen can load it afterwards.
        JsonObject comment = call("POST", "item-comments", buyer, "item_id=" + itemId + "&content=Still+for+sale%3F")
                .getAsJsonObject("data");
        // The app is in front: the comment updates the open screens and starts none.
        assertNull(push("messageType", "1", "id", "1", "message", "Still for sale?", "created_at", "2024-05-01 10:00:00",
                "event_user_id", "" + userId(buyer), "event_user_name", "Buyer", "event_user_image_url", "",
                "item_comment_id", comment.get("id").getAsString(), "item_id", "" + itemId));

        waitUntil(() -> comments.getAdapter().getItemCount() == 1);
        assertTrue(describe(details).contains("Still for sale?"));
        assertEquals(unread + 1, Integer.parseInt(badge.getText().toString().trim()));
        // The notification text must be the app's fixed comment-on-your-post string, not the
        // comment's own content.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comment_on_your_post), lastNotificationText());

        // Tapping the notification.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(lastNotification().contentIntent)
                .getSavedIntent()).setup().get();
        // next is given each expected screen in turn, Welcome and then Main, so a tap that skipped
        // or reordered them fails here.
        MainActivity opened = next(next(splash, WelcomeActivity.class), MainActivity.class);
        // The comment tap must land on tab 2, and on page 1 of the user-items pager, where the
        // messages list is. That list then fills with the single notification the comment made for
        // the item's owner.
        assertEquals(2, opened.getCurrentTab());
        assertEquals(1, ((ViewPager) opened.findViewById(R.id.user_items_viewpager)).getCurrentItem());
        RecyclerView messages = opened.findViewById(R.id.messages_recycler);
        waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
    }

    @Test
    public void messagePushReachesItsOpenConversationOnly() throws Exception {
        signUp("Reader", "966581000011", "secret1");
        signUp("Writer", "966581000012", "secret1");
        signUp("Stranger", "966581000013", "secret1");
        String reader = token("966581000011");
        String writer = token("966581000012");
        String stranger = token("966581000013");
        int readerId = userId(reader);
        // The writer's first message, sent by user_id, opens the conversation, and its id comes
        // back in the message data.
        int conversation = call("POST", "messages", writer, "user_id=" + readerId + "&content=Hi")
                .getAsJsonObject("data").get("conversation_id").getAsInt();
        MainActivity main = logIn("966581000011", "secret1");
        // The chat opens with the conversation_id extra. The first wait makes sure the "Hi"
        // message is already shown before the push arrives.
        DirectMessageActivity chat = Robolectric.buildActivity(DirectMessageActivity.class,
                new Intent(main, DirectMessageActivity.class).putExtra("conversation_id", conversation)).setup().visible().get();
        RecyclerView shown = chat.findViewById(R.id.recycler_messages);
        waitUntil(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);

        // The message exists on the server before its push, so the id in the payload is one the
        // server knows and can later mark read.
        int sent = call("POST", "messages", writer, "conversation_id=" + conversation + "&content=Swap+for+Forza%3F")
                .getAsJsonObject("data").get("id").getAsInt();
        pushMessage(conversation, sent, userId(writer), "Swap for Forza?");
        waitUntil(() -> shown.getAdapter().getItemCount() == 2);
        assertTrue(describe(chat).contains("Swap for Forza?"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.received_new_message), lastNotificationText());
        // After showing the message the app reports it read. The server's status for it turns from
        // S to R, and the test polls it through the writer's view of the conversation.
        waitUntil(() -> status(writer, conversation, sent).equals("R"));

        // A message of another conversation of the same user leaves the open one as it was.
        JsonObject other = call("POST", "messages", stranger, "user_id=" + readerId + "&content=Hello").getAsJsonObject("data");
        pushMessage(other.get("conversation_id").getAsInt(), other.get("id").getAsInt(), userId(stranger), "Hello");
        assertEquals(2, shown.getAdapter().getItemCount());
        assertFalse(describe(chat).contains("Hello"));
    }

    @Test
    public void newsPushOpensTheNewsPageAndJoinsItsListAndLogoutPushEndsTheSession() throws Exception {
        signUp("Newsreader", "966581000021", "secret1");
        String reader = token("966581000021");
        // Fetched right after sign-up, this list is the baseline. Its size is what the news page
        // should show, and its ids are reused in the news pushes, so the list must hold at least
        // two entries.
        JsonArray newsNotes = call("GET", "notifications/news", reader, null).getAsJsonArray("data");
        logIn("966581000021", "secret1");
        // A message's notification, left untapped, is replaced by the news one.
        pushMessage(1, 1, 1, "Hi");
        pushNews(newsNotes.get(0).getAsJsonObject().get("id").getAsString(), "Spring cup");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_news_created), lastNotificationText());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(lastNotification().contentIntent)
                .getSavedIntent()).setup().get();
        MainActivity opened = next(next(splash, WelcomeActivity.class), MainActivity.class);
        // A news tap selects page 2 of the user-items pager, where the comment tap in the first
        // test selected page 1.
        assertEquals(2, ((ViewPager) opened.findViewById(R.id.user_items_viewpager)).getCurrentItem());
        RecyclerView news = opened.findViewById(R.id.news_recycler);
        // The news list must hold exactly the fetched notifications, because the pushes themselves
        // add nothing on the server.
        waitUntil(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == newsNotes.size());
        pushNews(newsNotes.get(1).getAsJsonObject().get("id").getAsString(), "Summer cup");
        // Checked without waiting: a news push while the page is open adds its entry to the shown
        // list at once, one more than the server's list.
        assertEquals(newsNotes.size() + 1, news.getAdapter().getItemCount());
        assertTrue(describe(opened).contains("Summer cup"));
        // The profile must be shown before the logout push, so the clearing checked below starts
        // from a loaded session.
        waitUntil(() -> text(opened, R.id.user_name).equals("Newsreader"));

        // messageType 4 with no other keys is the logout delivery. It must start WelcomeActivity
        // and clear the stored flag, the token, the user and the static current user.
        assertEquals(WelcomeActivity.class.getName(), push("messageType", "4").getComponent().getClassName());
        SharedPreferences prefs = prefs();
        assertFalse(prefs.getBoolean("logged_in", true));
        assertNull(prefs.getString("token", null));
        assertNull(prefs.getString("user", null));
        assertNull(BaseActivity.currentUser);
    }

    /**
     * A messageType 2 payload for a direct message. The notification id is 0 and the sender name
     * is always Writer; the tests only look at what the text and the conversation and message ids
     * lead to.
     */
    static void pushMessage(int conversation, int message, int sender, String text) {
        push("messageType", "2", "id", "0", "message", text, "created_at", "2024-05-01 10:00:00", "event_user_id",
                "" + sender, "event_user_name", "Writer", "event_user_image_url", "",
                "conversation_id", "" + conversation, "message_id", "" + message);
    }

    /**
     * A messageType 3 payload. news_id 900 and the empty image URLs are the same on every call;
     * only the notification id and the title vary.
     */
    static void pushNews(String notification, String title) {
        push("messageType", "3", "id", notification, "news_id", "900", "news_title", title, "news_description",
                "Sign up at the shop", "news_image_url", "", "news_thumb_url", "", "news_created_at", "2024-05-01 10:00:00");
    }

    static Notification lastNotification() {
        // Reads the notification posted under id 0 from the shadow NotificationManager. It is the
        // latest one only while the app posts each notification under that id.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    static String lastNotificationText() {
        // EXTRA_TEXT holds the content text set on the notification. A notification without it
        // gives null here, and toString then throws.
        return lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Looks only at the first page of the conversation as the token's user sees it. A message that
     * is on a later page, or that is not found at all, gives an empty string.
     */
    static String status(String token, int conversation, int message) {
        for (JsonElement m : call("GET", "conversations/get-conversation?conversation_id=" + conversation, token, null)
                .getAsJsonObject("data").getAsJsonObject("messages").getAsJsonArray("data")) {
            if (m.getAsJsonObject().get("id").getAsInt() == message) {
                return m.getAsJsonObject().get("status").getAsString();
            }
        }
        return "";
    }

    /**
     * Delivers a data message as the push service does: an intent to the app's messaging service, with
     * the app's task on top. Returns the screen that the delivery starts, or null.
     */
    static Intent push(String... keysAndValues) {
        // A single running task with MainActivity on top, so the delivery meets an app that is in
        // the foreground.
        ActivityManager.RunningTaskInfo app = new ActivityManager.RunningTaskInfo();
        app.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(app));
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and the value returned at the end can only come from this delivery.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens started before the delivery are not its own.
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // The arguments must come in key and value pairs, each stored as a string extra; an odd
        // count reads past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, the way the system
        // starts a service for an intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        waitUntil(() -> true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
