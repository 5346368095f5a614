/*
 * Drives the item-details screen in Robolectric against the server, with both sides acting as
 * users: items, comments and accounts are made through the API, then a logged-in user finds the
 * item in the Xbox listing and opens it with tapFirst. search and tapFirst are shared by all three
 * tests; sellersItemOpenedBy builds the seller, his item and comment, and a buyer. Checks read
 * both the views and the server's JSON. Each test uses its own mobile prefix, and tokens are later
 * looked up by the full number, e.g. prefix 96657720000 gives seller 966577200001 and buyer
 * 966577200002.
 */
package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.activities.DirectMessageActivity;
import com.daldato.activities.GalleryViewActivity;
import com.daldato.activities.ItemDetailsActivity;
import com.daldato.activities.ItemsActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.ProfileActivity;
import com.daldato.utils.ServerStatusCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** An item's details, logged in, for a buyer and the owner; with the rules they meet: an empty comment, a link to no item. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailsTest extends FindingRun {

    /** Logs in, opens Xbox from the Listings tab and lists offers and wishes of that name. */
    static RecyclerView search(String mobile, String name) {
        MainActivity main = logIn(mobile, "secret1");
        placeDevice(24.7136, 46.6753);
        // Row 1 of the Listings catalogue is Xbox, so only items of that platform are searched.
        ItemsActivity items = tapPlatform(main, main.findViewById(R.id.listings_listview), 1);
        RecyclerView list = shownList(items);
        type(items, R.id.search_edit_text, name);
        // reloaded returns only after the list's adapter object is replaced, so the checkbox tap
        // that follows starts from the search result rather than the unfiltered listing.
        reloaded(list, items, R.id.img_search);
        reloaded(list, items, R.id.chbox_need);
        return list;
    }

    /**
     * Opens the first row of an already searched list; the screen that started the details is the
     * list's own activity.
     */
    static ItemDetailsActivity tapFirst(RecyclerView list) {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ItemDetailsActivity details = next((Activity) list.getContext(), ItemDetailsActivity.class);
        // The seller's name fills only once the item's data has arrived, so a non-empty name marks
        // a loaded screen before any assertion reads it.
        waitUntil(() -> text(details, R.id.item_detail_user_name_textview).length() > 0);
        return details;
    }

    /** Samir offers the item for 150, with two images and a comment of his; a buyer opens it. */
    private static ItemDetailsActivity sellersItemOpenedBy(String mobiles, String name) throws Exception {
        String seller = seller("Samir", mobiles + "1", 21.49, 39.19);
        // Model 2 is what the screen later shows as "Xbox One"; spaces in the name become '+' for
        // the form body, and two image fields give the two pages the pager test expects.
        int id = postItem(seller, "item_type_code=O&platform_model_id=2&category_id=3&price=150&name="
                + name.replace(' ', '+') + "&item_image_1=" + PNG + "&item_image_2=" + PNG);
        // This seller comment is row 0 of the comments list, so a buyer's comment added later
        // lands in row 1.
        call("POST", "item-comments", seller, "item_id=" + id + "&content=Mint");
        signUp("Buyer", mobiles + "2", "secret1");
        // The buyer signs up with the prefix plus "2" and searches by the same name, so row 0 is
        // Samir's item.
        return tapFirst(search(mobiles + "2", name));
    }

    /**
     * Returns the resource the favourite image was built from; the same view shows like or liked
     * for a buyer and the settings icon for the item's owner.
     */
    private static int icon(Activity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.item_detail_add_to_fav_imageview)).getDrawable()).getCreatedFromResId();
    }

    private static String comment(Activity screen, int row) {
        RecyclerView comments = screen.findViewById(R.id.item_detail_comments_list);
        // Comments load after the details, so this waits for the row's view holder rather than
        // reading a null one.
        waitUntil(() -> comments.findViewHolderForAdapterPosition(row) != null);
        return ((TextView) comments.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.comment_description_textview)).getText().toString();
    }

    private static void toast(Activity screen, int label, String code) {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is the screen label, ": ", then the app's message for the server code,
        // e.g. the add-comment label followed by the content-required message.
        assertEquals(screen.getString(label) + ": " + ServerStatusCode.getErrorMessage(screen, code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsGalleryMessageAndRating() throws Exception {
        ItemDetailsActivity details = sellersItemOpenedBy("96657720000", "Dtl console");
        assertEquals("Dtl console", text(details, R.id.toolbar_title));
        assertEquals("150", text(details, R.id.item_detail_item_price));
        assertEquals("Xbox One", text(details, R.id.item_detail_model_textview));
        assertEquals("Samir", text(details, R.id.item_detail_user_name_textview));
        assertEquals("Saudi Arabia&Jeddah", text(details, R.id.item_detail_user_location_textview));
        assertEquals("Mint", comment(details, 0));

        ViewPager images = details.findViewById(R.id.item_details_thumbnail_viewpager);
        assertEquals(2, images.getAdapter().getCount());
        images.setCurrentItem(1);
        waitUntil(() -> true);
        // Tapping the image of page 1 must open the gallery on that same index, which the
        // assertions below check along with the two-image count.
        images.getChildAt(1).findViewById(R.id.sliding_image_imageview).performClick();
        ViewPager gallery = next(details, GalleryViewActivity.class).findViewById(R.id.viewpager);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getCurrentItem());

        click(details, R.id.send_dm_layout);
        DirectMessageActivity chat = next(details, DirectMessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.recycler_messages);
        // As a user, wait for the (empty) conversation to show before writing.
        waitUntil(() -> messages.getAdapter() != null);
        type(chat, R.id.message_edit_text, "Still for sale?");
        click(chat, R.id.send_message);
        // The conversation starts empty, so one row means the message went out and came back into
        // the list.
        waitUntil(() -> messages.getAdapter().getItemCount() == 1);
        // Read from the seller's side: his token asks for the conversation with the buyer's user
        // id, and the first message must be the buyer's text.
        assertEquals("Still for sale?", call("GET", "conversations/get-conversation?user_id=" + userId(token("966577200002")),
                token("966577200001"), null).getAsJsonObject("data").getAsJsonObject("messages").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("content").getAsString());

        click(details, R.id.item_detail_user_name_textview);
        ProfileActivity profile = next(details, ProfileActivity.class);
        waitUntil(() -> text(profile, R.id.user_name).equals("Samir"));
        assertEquals("966577200001", text(profile, R.id.profile_user_phone));
        // rate presses the right arrow until four stars show; the rate button is checked for
        // visibility only after a rating is set.
        rate(profile.findViewById(R.id.item_detail_ratingbar), 4);
        assertTrue(profile.findViewById(R.id.rate_user).isShown());
        click(profile, R.id.rate_user);
        waitUntil(profile::isFinishing);
        // The buyer's token asks for the seller's profile; with this the only rating, the average
        // must be exactly 4.0.
        assertEquals(4.0, call("POST", "profile", token("966577200002"), "user_id=" + userId(token("966577200001")))
                .getAsJsonObject("data").get("rate").getAsDouble(), 0.001);
    }

    @Test
    public void commentFavouriteShareCall() throws Exception {
        ItemDetailsActivity details = sellersItemOpenedBy("96657720001", "Dtl pad");
        String buyer = token("966577200012");

        // An empty comment is refused, with the server's message; a real one shows and is stored.
        ShadowToast.reset();
        click(details, R.id.item_detail_add_comment_layout);
        // The dialog is confirmed with nothing typed, so the server refuses with its
        // content-required code.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_poistive).performClick();
        toast(details, R.string.add_item_comment, ServerStatusCode.CONTENT_REQUIRED);
        click(details, R.id.item_detail_add_comment_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.addittional_edittext)).setText("Is it boxed?");
        dialog.findViewById(R.id.dialog_poistive).performClick();
        // Row 1 is after the seller's Mint comment, which is why the stored list below must hold
        // two.
        assertEquals("Is it boxed?", comment(details, 1));
        // The item is fetched by name without a token; its id, as text, is what the share link
        // must end in.
        JsonObject item = call("GET", "items?name=Dtl+pad", null, null).getAsJsonArray("data").get(0).getAsJsonObject();
        JsonArray stored = item.getAsJsonObject("item_comments").getAsJsonArray("data");
        assertEquals("2 Is it boxed?", stored.size() + " " + stored.get(1).getAsJsonObject().get("content").getAsString());
        String id = item.get("id").getAsString();

        assertEquals(R.drawable.like, icon(details));
        click(details, R.id.item_detail_add_to_fav_imageview);
        waitUntil(() -> icon(details) == R.drawable.liked);
        // The buyer's favourites hold one item after the first tap and none after the second, so
        // the icon tracks the server state both ways.
        assertEquals(1, call("GET", "item-favorites", buyer, null).getAsJsonArray("data").size());
        click(details, R.id.item_detail_add_to_fav_imageview);
        waitUntil(() -> icon(details) == R.drawable.like);
        assertEquals(0, call("GET", "item-favorites", buyer, null).getAsJsonArray("data").size());

        // Share: a chooser with the item's link, which the manifest hands back to this screen.
        click(details, R.id.item_detail_share_imageview);
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text is the link.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("http://www.app.example/items/" + id, link);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the browsable view intent proves the manifest routes this link to the details
        // screen, not only that the screen can read it.
        assertEquals(ItemDetailsActivity.class.getName(), details.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // A fresh screen built from the link alone must load the item by the id in its path.
        ItemDetailsActivity linked = Robolectric.buildActivity(ItemDetailsActivity.class, view).setup().visible().get();
        waitUntil(() -> text(linked, R.id.toolbar_title).equals("Dtl pad"));
        assertEquals("150", text(linked, R.id.item_detail_item_price));
        // The link once the item is deleted: the server's error, and no item.
        call("GET", "items/" + id + "/delete", token("966577200011"), null);
        ShadowToast.reset();
        ItemDetailsActivity none = Robolectric.buildActivity(ItemDetailsActivity.class, view).setup().visible().get();
        // The server answers the item-not-exist code, the toast names the details label, and the
        // title stays empty.
        toast(none, R.string.item_details, ServerStatusCode.ITEM_NT_EXIST);
        assertEquals("", text(none, R.id.toolbar_title));
        // A link that is not an item: must_select_item, and the screen closes without a request.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.other.example/items/" + id));
        ItemDetailsActivity notItem = Robolectric.buildActivity(ItemDetailsActivity.class, other).setup().get();
        // Checked straight after setup with no wait, so the toast and finish must come before any
        // request is made.
        assertEquals(notItem.getString(R.string.must_select_item), ShadowToast.getTextOfLatestToast());
        assertTrue(notItem.isFinishing());
        // A link on the app's host whose item part is no number: the same.
        Intent noId = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/items/share"));
        ItemDetailsActivity noItem = Robolectric.buildActivity(ItemDetailsActivity.class, noId).setup().get();
        assertEquals(noItem.getString(R.string.must_select_item), ShadowToast.getTextOfLatestToast());
        assertTrue(noItem.isFinishing());

        // Call, with the phone permission granted: the dialer gets the seller's mobile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(details, R.id.call_seller_layout);
        Intent dial = shadowOf(details).getNextStartedActivity();
        // Both parts are joined in one string so a mismatch shows action and number together; the
        // number is the seller's mobile.
        assertEquals(Intent.ACTION_DIAL + " tel:966577200011", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void ownItemRenewAndDelete() throws Exception {
        // A wish ("N") with a price range, swap accepted and one image, posted by its owner, who
        // then opens it.
        int id = postItem(seller("Olfa", "966577200031", 24.7, 46.7), "item_type_code=N&platform_model_id=2&category_id=3"
                + "&price_from=40&price_to=80&accept_swap=1&name=Dtl+wish&item_image_1=" + PNG);
        String wishes = "items?name=Dtl+wish&item_type_code=N";
        String posted = call("GET", "items/" + id, null, null).getAsJsonObject("data").get("created_at").getAsString();
        ItemDetailsActivity details = tapFirst(search("966577200031", "Dtl wish"));
        assertEquals("40-80", text(details, R.id.need_price_text));
        // For the owner the favourite view shows the settings icon in place of the heart.
        assertEquals(R.drawable.ic_settings, icon(details));

        // Renew, a second later than the post: the same item, photo kept, dated now, and no copy.
        SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The pattern matches the server's created_at text, so string order is time order; waiting
        // until the clock is past posted lets a renewed date be strictly later.
        waitUntil(() -> clock.format(new Date()).compareTo(posted) > 0);
        click(details, R.id.item_detail_add_to_fav_imageview);
        // The settings dialog offers update, then a confirm dialog follows; confirming closes the
        // details screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_poistive).performClick();
        assertTrue(details.isFinishing());
        waitUntil(() -> call("GET", "items/" + id, null, null).getAsJsonObject("data").get("created_at").getAsString().compareTo(posted) > 0);
        JsonArray found = call("GET", wishes, null, null).getAsJsonArray("data");
        JsonObject renewed = found.get(0).getAsJsonObject();
        // One result with the same id and one image shows renewing updated the same record and
        // kept its photo, e.g. "1 57 1" for item 57.
        assertEquals("1 " + id + " 1", found.size() + " " + renewed.get("id") + " " + renewed.getAsJsonObject("item_images").getAsJsonArray("data").size());
        // The other fields stay as posted: range 40 to 80, swap 1, model 2, category 3.
        assertEquals("40 80 1 2 3", renewed.get("price_from") + " " + renewed.get("price_to") + " "
                + renewed.get("accept_swap") + " " + renewed.get("platform_model_id") + " " + renewed.get("category_id"));
        RecyclerView list = search("966577200031", "Dtl wish");
        assertEquals(1, names(list).size());
        // The list's release date must be today in the app's view format with English digits,
        // showing the renewed date reaches the row.
        assertEquals(new SimpleDateFormat(details.getString(R.string.view_date_format), Locale.ENGLISH).format(new Date()),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_release_date)).getText().toString());

        // Delete the renewed one: gone from the server and from the list.
        ItemDetailsActivity again = tapFirst(list);
        click(again, R.id.item_detail_add_to_fav_imageview);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_poistive).performClick();
        assertTrue(again.isFinishing());
        // Polled because deletion runs after the screen closes; the server's status 404 marks the
        // item gone.
        waitUntil(() -> call("GET", "items/" + id, null, null).get("status").getAsInt() == 404);
        assertEquals(0, names(search("966577200031", "Dtl wish")).size());
    }
}
