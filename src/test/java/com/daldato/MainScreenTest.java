/*
 * Drives the app's main screen end to end under Robolectric, as a logged-in user would use it.
 * Each test first seeds the server with users, items, favourites, comments, messages, ratings or
 * interests through calls such as user, post and call. It then places the device, logs in, and
 * taps the bottom bar, pager, lists, dialogs and buttons. Finally it checks both what the views
 * show and what the server returns afterwards. Each test uses its own mobile numbers, so its own
 * seeded records stay apart, but lists drawn from all users can also hold items from other tests.
 */
package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.support.v4.view.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.daldato.activities.*;
import com.daldato.fragments.MainMenu.*;
import com.github.clans.fab.*;
import com.iarcuschin.simpleratingbar.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.util.*;

/** The main screen's jobs, each tried as a user does it, logged in, against the server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenRun {

    /**
     * Reads the You may like list. It lives in the first child fragment of the Feeds fragment, in
     * that fragment's items recycler. Its rows come back as one list string, so callers can test
     * for an item with contains instead of by position.
     */
    static String youMayLike(MainActivity main) {
        return rows(list(fragment(main, FeedsFragment.class).getChildFragmentManager().getFragments().get(0).getView(),
                R.id.items_recycler)).toString();
    }

    @Test
    public void tabsByTheBarAndBySwipingAndThePostButtons() throws Exception {
        user("Tala", "966507100001");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100001", "secret1");
        ViewPager tabs = find(main, R.id.main_content_viewpager);
        ViewGroup menu = find(main, R.id.material_design_android_floating_action_menu);
        // The bar and the page arrays are read in pairs, bar[i] against page[i]. For example, the
        // profile button must bring the pager to page 3, and the feeds circle button to page 2.
        int[] bar = {R.id.bottomBar_items_radioButton, R.id.bottomBar_profile_radioButton,
                R.id.bottomBar_more_radioButton, R.id.bottomBar_listing_radioButton, R.id.feeds_circlebutton};
        int[] page = {1, 3, 4, 0, 2};
        for (int i = 0; i < bar.length; i++) {
            main.findViewById(bar[i]).performClick();
            assertEquals(page[i], tabs.getCurrentItem());
        }
        // A swipe ends in the pager's page change; the bar and the post menu follow it.
        tabs.setCurrentItem(4, true);
        // Page 4 belongs to More: its radio button becomes checked and the post menu is hidden.
        // Page 1 belongs to Items, which checks its button and shows the menu again.
        assertTrue(((RadioButton) find(main, R.id.bottomBar_more_radioButton)).isChecked());
        assertEquals(View.GONE, menu.getVisibility());
        tabs.setCurrentItem(1, true);
        assertTrue(((RadioButton) find(main, R.id.bottomBar_items_radioButton)).isChecked());
        assertEquals(View.VISIBLE, menu.getVisibility());

        // Each pass opens the floating menu and then taps one of its options. Sell must start
        // AddNewItemActivity with item_type "O", and wish with "N".
        int[] buttons = {R.id.fab_sell, R.id.fab_wish};
        for (int i = 0; i < 2; i++) {
            // The menu's toggle button has no id to find it by, so every child is scanned for a
            // FloatingActionButton without one.
            for (int c = 0; c < menu.getChildCount(); c++) {
                if (menu.getChildAt(c) instanceof FloatingActionButton && menu.getChildAt(c).getId() == View.NO_ID) {
                    menu.getChildAt(c).performClick(); // the menu's own button opens it
                }
            }
            main.findViewById(buttons[i]).performClick();
            assertEquals(i == 0 ? "O" : "N", next(main, AddNewItemActivity.class).getIntent().getStringExtra("item_type"));
        }
    }

    @Test
    public void myItemsShowMyOffersMyWishesAndMyFavourites() throws Exception {
        // The seeding gives this user exactly one offer and one wish, plus one favourite, which is
        // the peer's offer.
        String me = user("Tala", "966507100011");
        String peer = user("Badr", "966507100012");
        post(me, "O", "Halo", 3);
        post(me, "N", "Forza", 3);
        call("POST", "item-favorites", me, "item_id=" + post(peer, "O", "Gears", 3) + "&add_flag=1");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100011", "secret1");
        main.findViewById(R.id.bottomBar_items_radioButton).performClick();
        ItemsFragment items = fragment(main, ItemsFragment.class);
        String[] expected = {"Halo", "Forza", "Gears"};
        // Page t of the items pager and child fragment t are taken as the same list: 0 for offers,
        // 1 for wishes, 2 for favourites. Each must hold exactly one row, starting with the
        // expected title.
        for (int t = 0; t < 3; t++) {
            ((ViewPager) find(items.getView(), R.id.my_items_viewpager)).setCurrentItem(t);
            // The page is changed and settled before the child fragment's view is read, so its
            // rows are the ones loaded for that page.
            settle();
            List<String> rows = rows(list(items.getChildFragmentManager().getFragments().get(t).getView(), R.id.items_recycler));
            assertEquals(1, rows.size());
            assertTrue(rows.get(0), rows.get(0).startsWith(expected[t] + " | Xbox One | "));
        }
    }

    @Test
    public void youMayLikeListsItemsOfMyInterestsWhichCustomizeFeedsTicksUnticksAndSaves() throws Exception {
        String me = user("Tala", "966507100031");
        String peer = user("Badr", "966507100032");
        // The interest is saved before the app starts, so the first feeds load already reflects
        // it. The peer's Gears31 must then be absent before customising.
        call("POST", "user-interests", me, "{\"user_interests\":[{\"platform_id\":1,\"platform_model_id\":1,\"category_id\":2}]}");
        post(peer, "O", "Gears31", 3);
        post(peer, "O", "Pad31", 4);
        post(me, "O", "Halo31", 3);
        placeDevice(24.7, 46.7);
        // The splash is run through to Welcome first. enter then hands back the main activity's
        // controller, which the test needs to pause, stop, restart and resume it later.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), WelcomeActivity.class);
        ActivityController<MainActivity> controller = enter("966507100031", "secret1");
        MainActivity main = controller.get();
        main.findViewById(R.id.feeds_circlebutton).performClick();
        settle();
        assertFalse(youMayLike(main).contains("Gears31"));

        find(fragment(main, FeedsFragment.class).getView(), R.id.customize_feed_image).performClick();
        // The main activity is paused and stopped as the customize screen covers it. Restarting
        // and resuming it after saving is what the later You may like check relies on.
        controller.pause().stop();
        CustomizeFeedsActivity customize = next(main, CustomizeFeedsActivity.class);
        settle();
        // The customize pager has five platform pages. right_nav moves it to the second page.
        assertEquals(5, ((ViewPager) find(customize, R.id.customize_feeds_viewpager)).getAdapter().getCount());
        customize.findViewById(R.id.right_nav).performClick();
        settle();
        // The second page is the Xbox's: its three models, each with the Xbox's categories.
        RecyclerView models = list(customize.getSupportFragmentManager().getFragments().get(1).getView(),
                R.id.customize_models_recyclerview);
        assertEquals(Arrays.asList("Xbox 360 | ", "Xbox One | ", "Xbox Series X|S | "), rows(models));
        RecyclerView xbox360 = find(models.getChildAt(0), R.id.categories_recyclerview);
        RecyclerView xboxOne = find(models.getChildAt(1), R.id.categories_recyclerview);
        assertEquals("[Consoles | , Games | , Accessories | , Xbox Live | , Live Gold | ]", rows(xboxOne).toString());
        CheckBox consoles360 = find(xbox360.getChildAt(0), R.id.category_checkbox);
        CheckBox gamesOne = find(xboxOne.getChildAt(1), R.id.category_checkbox);
        CheckBox accessoriesOne = find(xboxOne.getChildAt(2), R.id.category_checkbox);
        // The seeded interest shows as the Xbox 360's Consoles box ticked, while the Xbox One's
        // Games box starts unticked.
        assertTrue(consoles360.isChecked());
        assertFalse(gamesOne.isChecked());
        // The taps untick 360 Consoles, tick One Games, then tick and untick One Accessories. A
        // box tapped twice ends as it began, so only One Games is left ticked.
        for (CheckBox box : new CheckBox[]{consoles360, gamesOne, accessoriesOne, accessoriesOne}) {
            box.performClick();
        }
        // Done saves the ticks and finishes the screen. The wait on isFinishing keeps the server
        // check until after that save.
        customize.findViewById(R.id.customize_done_button).performClick();
        waitUntil(customize::isFinishing);

        // The server now holds exactly one interest, the one left ticked, and the seeded one is
        // gone.
        assertEquals("[{\"platform_id\":1,\"platform_model_id\":2,\"category_id\":3}]",
                call("GET", "user-interests", me, null).get("data").toString());
        controller.restart().resume();
        settle();
        // Other tests' users hold items of this model and category too; not mine, nor other ones.
        String rows = youMayLike(main);
        // The peer's Gears31 now shows, with its model and poster's name in the row.
        assertTrue(rows, rows.contains("Gears31 | Xbox One | Badr | "));
        assertFalse(rows, rows.contains("Pad31") || rows.contains("Halo31"));
    }

    @Test
    public void notificationsShowNewestFirstOpenTheItemOrTheConversationAndTheBadgeFalls() throws Exception {
        String me = user("Tala", "966507100041");
        String peer = user("Badr", "966507100042");
        // The peer comments on an item of mine and sends me a direct message, so two notifications
        // are added for me.
        call("POST", "item-comments", peer, "item_id=" + post(me, "O", "Halo", 3) + "&content=Still+there%3F");
        call("POST", "messages", peer, "user_id=" + userId(me) + "&content=Hello");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100041", "secret1");
        // The count 14 reads as the comment and the message on top of those news notifications.
        assertEquals("14", text(main, R.id.feed_count_textview)); // with the 12 news

        // Opening the notifications tab marks the two as read. The badge and the server's unread
        // count both fall from 14 to 12.
        RecyclerView list = list(feedsTab(main, 1), R.id.messages_recycler);
        // Newest first: the message, sent after the comment, is row 0.
        assertEquals(Arrays.asList("Badr | Hello | ", "Badr | " + main.getString(R.string.commented_on_your_post) + " | "),
                undated(list));
        assertEquals("12", text(main, R.id.feed_count_textview));
        assertEquals(12, call("GET", "notifications/unread-count", me, null)
                .getAsJsonObject("data").get("unread_notifications_count").getAsInt());

        // Tapping the comment row opens the item's details, which show the item's title and the
        // comment text. Tapping the message row opens the conversation with that one message.
        row(list, 1).findViewById(R.id.container).performClick();
        ItemDetailsActivity item = next(main, ItemDetailsActivity.class);
        settle();
        assertTrue(describe(item), describe(item).contains("\n  Halo\n") && describe(item).contains("\n  Still there?"));
        row(list, 0).findViewById(R.id.container).performClick();
        DirectMessageActivity conversation = next(main, DirectMessageActivity.class);
        settle();
        assertEquals(Arrays.asList("Badr | Hello | "), undated(list(conversation, R.id.recycler_messages)));
    }

    @Test
    public void conversationShowsItsMessagesOlderPagesOnScrollingUpAndSends() throws Exception {
        String me = user("Tala", "966507100051");
        String peer = user("Badr", "966507100052");
        // The peer sends 25 messages. The checks below read them as m1 to m25 in order sent.
        sendMessages(peer, me, 25);
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100051", "secret1");
        row(list(feedsTab(main, 1), R.id.messages_recycler), 0).findViewById(R.id.container).performClick();
        DirectMessageActivity conversation = next(main, DirectMessageActivity.class);
        settle();
        RecyclerView messages = list(conversation, R.id.recycler_messages);
        // The conversation first loads a page of ten, the newest: m16 at the top down to m25 at
        // row 9.
        assertEquals("Badr | m16 | ", undated(messages).get(0));
        assertEquals("Badr | m25 | ", undated(messages).get(9));
        // Each pass scrolls down to position 8, then back to the top, and expects an older page
        // added above. The first pass brings in m6 to m15, so m6 tops the list. The second brings
        // in m1 to m5, so m1 tops it, and all 25 rows are shown.
        for (String top : new String[]{"m6", "m1"}) {
            messages.scrollToPosition(8);
            settle();
            messages.scrollToPosition(0);
            settle();
            assertEquals("Badr | " + top + " | ", undated(messages).get(0));
        }
        assertEquals(25, rows(messages).size());

        // The typed text has spaces around it. The sent row at index 25, after the 25 received,
        // shows it trimmed, and the field is emptied.
        type(conversation, R.id.message_edit_text, "  Deal?  ");
        conversation.findViewById(R.id.send_message).performClick();
        settle();
        assertEquals("Tala | Deal? | ", undated(messages).get(25));
        assertEquals("", text(conversation, R.id.message_edit_text));
        // Seen from the peer's side, the server lists the conversation newest first, so its first
        // message is the one just sent.
        assertEquals("Deal?", call("GET", "conversations/get-conversation", peer, "user_id=" + userId(me))
                .getAsJsonObject("data").getAsJsonObject("messages").getAsJsonArray("data").get(0).getAsJsonObject()
                .get("content").getAsString());
    }

    @Test
    public void newsListPagesAndOpensANewsItem() throws Exception {
        user("Tala", "966507100061");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100061", "secret1");
        // The news list shows ten rows at first. Scrolling to the tenth loads the remaining two,
        // for 12 rows.
        RecyclerView news = list(feedsTab(main, 2), R.id.news_recycler);
        assertEquals(10, rows(news).size());
        // The rows run newest first, so the last row, row 11, is the oldest news.
        assertTrue(rows(news).get(0), rows(news).get(0).startsWith("New badges | 15 Jun 2019 | "));
        news.scrollToPosition(9);
        settle();
        assertEquals(12, rows(news).size());
        assertTrue(rows(news).get(11).startsWith("Welcome to the market | 01 Jan 2019 | Post your games, "));

        // Opening that last row must show the same title, date and text on the details screen.
        row(news, 11).findViewById(R.id.container).performClick();
        NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
        assertEquals("Welcome to the market", text(details, R.id.toolbar_title));
        assertEquals("01 Jan 2019", text(details, R.id.news_date_textview));
        assertTrue(text(details, R.id.news_desc_textview).startsWith("Post your games, consoles"));
    }

    @Test
    public void myProfileShowsNameMobileCountsBadgeRatingAndPhoto() throws Exception {
        String me = user("Tala", "966507100071");
        post(me, "O", "Halo", 3);
        post(me, "N", "Forza", 3);
        // The rater is created inline, and its rating of 4 is what the profile's rating bar must
        // show.
        call("POST", "user-rates", user("Badr", "966507100072"), "user_id=" + userId(me) + "&rate=4");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100071", "secret1");
        main.findViewById(R.id.bottomBar_profile_radioButton).performClick();
        settle();
        View profile = fragment(main, ProfileFragment.class).getView();
        assertEquals("Tala", text(profile, R.id.user_name));
        assertEquals("966507100071", text(profile, R.id.profile_user_phone));
        // The counters read two posts registered, none sold and 2.0 points. The badge is still
        // Newcomer.
        assertEquals("2 " + main.getString(R.string.game_registered), text(profile, R.id.items_created));
        assertEquals("0 " + main.getString(R.string.game_sold), text(profile, R.id.items_sold));
        assertEquals("2.0 " + main.getString(R.string.points), text(profile, R.id.points));
        assertEquals("Newcomer", text(profile, R.id.profile_user_badge_textview));
        assertEquals(4f, ((SimpleRatingBar) find(profile, R.id.item_detail_ratingbar)).getRating(), 0);
        // The profile image holds a drawable whose class is named PicassoDrawable, which shows the
        // photo went through the Picasso loader.
        assertEquals("PicassoDrawable", ((ImageView) find(profile, R.id.profile_user_image)).getDrawable().getClass().getSimpleName());
    }

    @Test
    public void inviteFriendsSharesMyCodeAndAFriendRegisteringWithItReachesTheServer() throws Exception {
        String me = user("Tala", "966507100081");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100081", "secret1");
        main.findViewById(R.id.bottomBar_profile_radioButton).performClick();
        View profile = fragment(main, ProfileFragment.class).getView();
        // The invitation code shown on the profile ends with the user's own id.
        assertTrue(text(profile, R.id.txt_code).endsWith(" " + userId(me)));
        profile.findViewById(R.id.invite_friends_button).performClick();
        // Invite opens a system chooser. The share intent inside it carries invitation_msg
        // formatted with that id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(String.format(main.getString(R.string.invitation_msg), userId(me)),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The register button is tapped twice: once before the fields are typed, and again to send
        // them.
        RegisterLoginActivity form = loginScreen();
        form.findViewById(R.id.register_button).performClick();
        settle();
        type(form, R.id.user_name, "Reem");
        type(form, R.id.phone_number, "966507100082");
        type(form, R.id.password, "secret1");
        type(form, R.id.password_confirm, "secret1");
        // The friend enters my user id as the invitation code.
        type(form, R.id.invitation_code_text, "" + userId(me));
        ((CheckBox) find(form, R.id.terms_accept)).setChecked(true);
        form.findViewById(R.id.register_button).performClick();
        // The code the server last issued for the new number is typed in. Logging in then reaches
        // MainActivity, which activates the friend's account.
        waitUntil(() -> form.findViewById(R.id.verification_code) != null);
        type(form, R.id.verification_code, server.lastCode("966507100082"));
        form.findViewById(R.id.log_in_button).performClick();
        next(form, MainActivity.class);
        // The server credits the inviter when the friend's account is activated.
        assertEquals(10, call("POST", "profile", me, null).getAsJsonObject("data").get("badge").getAsInt());
    }

    @Test
    public void moreOpensTheTermsAndSwitchesTheLanguage() throws Exception {
        user("Tala", "966507100091");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100091", "secret1");
        main.findViewById(R.id.bottomBar_more_radioButton).performClick();
        View more = fragment(main, MoreFragment.class).getView();
        more.findViewById(R.id.more_terms_textview).performClick();
        next(main, TermsAndConditionsActivity.class);
        // The switch starts the app over, up to the main screen, in Arabic from right to left; and back.
        MainActivity arabic = switchLanguage(main);
        // The choice is stored under the locale preference as "ar". The relaunched screen shows
        // the Arabic label, with a right-to-left layout.
        assertEquals("ar", prefs().getString(BaseActivity.LOCALE_SHARED_PREFERENCE, null));
        assertEquals("المزيد", text(arabic, R.id.bottomBar_more_radioButton));
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        // Switching again from the Arabic screen restores the English label.
        assertEquals("More", text(switchLanguage(arabic), R.id.bottomBar_more_radioButton));
    }

    /** Taps More's language switch: the app starts over through its start, up to its main screen. */
    private static MainActivity switchLanguage(MainActivity main) {
        // The More tab is tapped first, since the activity passed in may be on another tab. The
        // More fragment and its language entry only exist once that tab is shown.
        main.findViewById(R.id.bottomBar_more_radioButton).performClick();
        fragment(main, MoreFragment.class).getView().findViewById(R.id.more_language_textview).performClick();
        assertTrue(main.isFinishing());
        // The relaunch is followed step by step: the finishing screen starts the splash, the
        // splash starts Welcome, and Welcome starts the main screen, which is returned.
        return next(next(next(main, SplashActivity.class), WelcomeActivity.class), MainActivity.class);
    }

    @Test
    public void backOnTheMainScreenAsksAndYesLeaves() throws Exception {
        user("Tala", "966507100101");
        placeDevice(24.7, 46.7);
        MainActivity main = logIn("966507100101", "secret1");
        // Back does not leave at once but shows the exit confirmation. The negative button closes
        // the dialog and keeps the activity.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirm_exit_msg), text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // On a second back press, the positive button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_poistive).performClick();
        assertTrue(main.isFinishing());
    }
}
