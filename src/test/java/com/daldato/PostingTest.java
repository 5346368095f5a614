/*
 * Drives the form for posting offers and wishes, AddNewItemActivity, end to end. start signs a
 * user up, runs the splash and logs in, and openForm taps a floating button to open the form. Each
 * test then fills spinners, fields, number pickers, photos and bulk rows, publishes, and checks
 * the listing shown and the items the server returns for the signed-in user. Photos come from a
 * camera simulated by writing an image to the file the app names, or from a content provider
 * registered under the media store's authority. Scanner and catalogue results reach the form
 * through receiveResult, as a finished activity's result would.
 */
package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.daldato.BarCode.BarcodeCaptureActivity;
import com.daldato.activities.AddNewItemActivity;
import com.daldato.activities.ItemInventoriesActivity;
import com.daldato.activities.ItemsActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.SplashActivity;
import com.daldato.activities.WelcomeActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** Posting offers and wishes on AddNewItemActivity, with photos, bulk rows, barcodes and catalogue look-ups. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest extends AppRun {

    /** Started as a user starts the app (the splash loads the platforms' models), logged in, on the main screen. */
    static MainActivity start(String mobile) throws Exception {
        placeDevice(24.71, 46.67);
        signUp("Poster", mobile, "secret1");
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), WelcomeActivity.class);
        return logIn(mobile, "secret1");
    }

    /**
     * Taps a floating button on the given screen and returns the form it starts. fab_sell opens an
     * offer and fab_wish a wish.
     */
    static AddNewItemActivity openForm(Activity from, int fab) {
        from.findViewById(fab).performClick();
        return next(from, AddNewItemActivity.class);
    }

    /**
     * Selects the entry whose string value equals the label, then idles so whatever the selection
     * sets off has run before the next step. A label not on the list fails the test with an
     * AssertionError naming it.
     */
    static void choose(Activity a, int spinner, String label) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (String.valueOf(s.getItemAtPosition(i)).equals(label)) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    /**
     * Returns null when no toast has been shown, or the latest toast's text as a String.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Formats a resource string with arguments, so a message such as
     * must_select_inventory_for_item with "2" matches the toast exactly.
     */
    static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * The add-photo tile is child 0, so the child count is one more than the number of photos. 1
     * means none were added, and 6 means five.
     */
    static ViewGroup photos(Activity form) {
        return form.findViewById(R.id.item_images_linearlayout);
    }

    /** Taps the add-photo tile (the system asks for the permissions the first time) and picks a choice of its dialog. */
    static void addPhoto(AddNewItemActivity form, int choice) {
        photos(form).getChildAt(0).performClick();
        // The first time, the tap asks for permissions instead of opening the dialog. The test
        // grants them, drops the activity that request started, and answers with two grants, so
        // the chooser dialog appears.
        if (form.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
            shadowOf(form.getApplication()).grantPermissions(asked.requestedPermissions);
            shadowOf(form).getNextStartedActivity();
            form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    /** The camera writes the photo (format null: a file that is no image) to the file the app names, and returns. */
    static void takePhoto(AddNewItemActivity form, String format) throws Exception {
        addPhoto(form, 0);
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app names the output file through EXTRA_OUTPUT, and the test writes to that name in
        // the public Pictures directory. It writes a 64 by 48 image in the requested format, or
        // plain text when the format is null.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        if (format != null) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, file);
        } else {
            Files.write(file.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
        }
        // The result carries no data intent, so the app must read the photo from the file it
        // named.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The system's media store: answers the gallery's content Uri with the image file's path (in column) and type. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Both statics are set before each registration. Every query answers with one row: the
         * file's absolute path under that column, whatever Uri or projection is asked.
         */
        static File file;
        static String column;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {column});
            cursor.addRow(new Object[] {file.getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Picks an image that the provider names in column: DATA, its file path, as a phone's media store has it. */
    static void pickFromGallery(AddNewItemActivity form, String column) throws Exception {
        MediaStoreProvider.column = column;
        // The gallery's image is 80 by 60, while the camera's is 64 by 48. The widths let the test
        // tell the two photos apart on the server.
        MediaStoreProvider.file = new File(form.getCacheDir(), "shelf.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", MediaStoreProvider.file);
        // Registering under MediaStore.AUTHORITY sends the app's look-up of the picked content Uri
        // to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        addPhoto(form, 1);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, picked);
    }

    static EditText rowField(AddNewItemActivity form, int row, int id) {
        // Bulk rows are the list view's children, in the order added. Row 0 is called item "2" in
        // publish messages, since the main form is item 1.
        return ((ListView) form.findViewById(R.id.add_item_items_list)).getChildAt(row).findViewById(id);
    }

    /** The signed-in user's items of a type, as the server lists them. */
    static JsonArray myItems(String type) {
        // Uses the saved login token and asks for the first page of the current user's items of
        // type "O" (offers) or "N" (wishes).
        return call("GET", "items", prefs().getString("token", null), "page=1&current_user=1&item_type_code=" + type)
                .getAsJsonArray("data");
    }

    static String name(JsonArray items, int i) {
        return items.get(i).getAsJsonObject().get("name").getAsString();
    }

    static AddNewItemActivity offerForm(String mobile) throws Exception {
        return openForm(start(mobile), R.id.fab_sell);
    }

    static JsonObject item(JsonArray items, int i) {
        return items.get(i).getAsJsonObject();
    }

    static String selected(Activity a, int spinner) {
        return String.valueOf(((Spinner) a.findViewById(spinner)).getSelectedItem());
    }

    static int offered(Activity a, int spinner) {
        return ((Spinner) a.findViewById(spinner)).getCount();
    }

    static String title(Activity form) {
        return text(form, R.id.add_item_title_text);
    }

    static Intent scanned(String code) {
        // Builds the intent a successful scan returns: a Barcode whose raw and display values are
        // the code, under BarcodeCaptureActivity.BARCODE_OBJECT.
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        barcode.displayValue = code;
        return new Intent().putExtra(BarcodeCaptureActivity.BARCODE_OBJECT, barcode);
    }

    @Test
    public void offerWithPhotosAndBulkRowsIsListedOnItsPlatform() throws Exception {
        AddNewItemActivity form = offerForm("966549000001");
        choose(form, R.id.platform_spinner, "Playstation");
        choose(form, R.id.model_spinner, "PlayStation 4");
        choose(form, R.id.category_spinner, "Games");
        type(form, R.id.add_item_title_text, "Spider-Man disc");
        type(form, R.id.add_item_price_edittext, "120");
        takePhoto(form, "jpg");
        pickFromGallery(form, MediaStore.MediaColumns.DATA);
        ((CheckBox) form.findViewById(R.id.add_item_phone_checkbox)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.add_item_swap_checkbox)).setChecked(true);
        type(form, R.id.add_item_desc_edittext, "Boxed, like new");
        // Two taps add two bulk rows. Each takes its own title and price but shares the form's
        // platform, model, category, checkboxes, description and photos.
        form.findViewById(R.id.add_to_bulk_text).performClick();
        form.findViewById(R.id.add_to_bulk_text).performClick();
        idle();
        rowField(form, 0, R.id.add_item_title_text).setText("Uncharted 4");
        rowField(form, 0, R.id.add_item_price_edittext).setText("60");
        rowField(form, 1, R.id.add_item_title_text).setText("Bloodborne");
        rowField(form, 1, R.id.add_item_price_edittext).setText("45");
        form.findViewById(R.id.publish_textview).performClick();

        ItemsActivity items = next(form, ItemsActivity.class);
        // The listing shows the last bulk row first and the main form's item third. The server
        // returns the same order, so the prices read 45, 60, 120.
        assertEquals(Arrays.asList("Bloodborne", "Uncharted 4", "Spider-Man disc"), names(shownList(items)).subList(0, 3));
        JsonArray mine = myItems("O");
        assertEquals(3, mine.size());
        int[] prices = {45, 60, 120};
        for (int i = 0; i < 3; i++) {
            JsonObject it = item(mine, i);
            assertEquals(prices[i], it.get("price").getAsInt());
            assertEquals(1, it.get("show_phone_number").getAsInt());
            assertEquals(1, it.get("accept_swap").getAsInt());
            assertEquals("Boxed, like new", it.get("description").getAsString());
            // Every one of the three items stores the same model and category ids, chosen once on
            // the main form.
            assertEquals(5, it.getAsJsonObject("platform_model").getAsJsonObject("data").get("id").getAsInt());
            assertEquals(9, it.get("category_id").getAsInt());
            JsonArray images = it.getAsJsonObject("item_images").getAsJsonArray("data");
            assertEquals(2, images.size());
            // The camera's photo and the gallery's, as the server serves them.
            assertEquals(64, ImageIO.read(new URL(images.get(0).getAsJsonObject().get("url").getAsString())).getWidth());
            assertEquals(80, ImageIO.read(new URL(images.get(1).getAsJsonObject().get("url").getAsString())).getWidth());
        }
    }

    @Test
    public void wishWithAPriceRangeIsAmongMyWishes() throws Exception {
        start("966549000002");
        // Opening the platform screen with code "3" means the wish form it starts already has
        // Nintendo selected.
        Intent platform = new Intent(RuntimeEnvironment.getApplication(), ItemsActivity.class)
                .putExtra(ItemsActivity.PLATFORM_CODE_INTENT_EXTRA, "3");
        ItemsActivity nintendo = Robolectric.buildActivity(ItemsActivity.class, platform).setup().visible().get();
        AddNewItemActivity form = openForm(nintendo, R.id.fab_wish);
        assertEquals("Nintendo", selected(form, R.id.platform_spinner));
        choose(form, R.id.model_spinner, "Nintendo Switch");
        choose(form, R.id.category_spinner, "Games");
        type(form, R.id.add_item_title_text, "Metroid Dread");
        ((NumberPicker) form.findViewById(R.id.price_from_number)).setValue(150);
        ((NumberPicker) form.findViewById(R.id.price_to_number)).setValue(300);
        type(form, R.id.add_item_desc_edittext, "Sealed copy wanted");
        form.findViewById(R.id.publish_textview).performClick();

        next(form, ItemsActivity.class);
        JsonArray wishes = myItems("N");
        assertEquals(1, wishes.size());
        assertEquals("Metroid Dread", name(wishes, 0));
        assertEquals(150, item(wishes, 0).get("price_from").getAsInt());
        assertEquals(300, item(wishes, 0).get("price_to").getAsInt());
        assertEquals(8, item(wishes, 0).getAsJsonObject("platform_model").getAsJsonObject("data").get("id").getAsInt());
    }

    @Test
    public void scannedBarcodeFillsTheTitleAndNarrowsTheLists() throws Exception {
        AddNewItemActivity form = offerForm("966549000003");
        form.findViewById(R.id.barcode_imageview).performClick();
        Intent scan = shadowOf(form).getNextStartedActivity();
        // The scanner is built from the intent the form started. Its result is then delivered
        // straight to the form.
        Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().visible();
        shadowOf(form).receiveResult(scan, CommonStatusCodes.SUCCESS, scanned("6291000000075"));

        // The look-up is asynchronous, so the test waits for the title. The lists are narrowed to
        // 2, 3 and 2 entries, where an unmatched scan leaves 6 platforms offered.
        waitUntil(() -> title(form).equals("The Legend of Zelda: Breath of the Wild"));
        assertEquals(2, offered(form, R.id.platform_spinner));
        assertEquals("Nintendo", selected(form, R.id.platform_spinner));
        assertEquals(3, offered(form, R.id.model_spinner));
        assertEquals("Nintendo Switch", selected(form, R.id.model_spinner));
        assertEquals(2, offered(form, R.id.category_spinner));
        assertEquals("Games", selected(form, R.id.category_spinner));
        type(form, R.id.add_item_price_edittext, "150");
        type(form, R.id.add_item_desc_edittext, "Cartridge only");
        form.findViewById(R.id.publish_textview).performClick();
        next(form, ItemsActivity.class);
        assertEquals("The Legend of Zelda: Breath of the Wild", name(myItems("O"), 0));
    }

    @Test
    public void inventoryLookUpFillsTheBulkRow() throws Exception {
        AddNewItemActivity form = offerForm("966549000004");
        choose(form, R.id.platform_spinner, "Playstation");
        choose(form, R.id.model_spinner, "PlayStation 4");
        // No category yet: the look-up runs over all of them.
        form.findViewById(R.id.add_to_bulk_text).performClick();
        idle();
        rowField(form, 0, R.id.add_item_title_text).setText("fifa");
        // After a platform and model are chosen and a title typed, the row's search icon is
        // visible. Tapping it starts the catalogue screen.
        View search = ((ListView) form.findViewById(R.id.add_item_items_list)).getChildAt(0).findViewById(R.id.search_image);
        assertTrue(search.isShown());
        search.performClick();

        Intent look = shadowOf(form).getNextStartedActivity();
        // The catalogue screen lists one match for "fifa". Picking it finishes the screen, and its
        // result code and intent are handed back to the form.
        ItemInventoriesActivity inventories = Robolectric.buildActivity(ItemInventoriesActivity.class, look).setup().visible().get();
        ListView list = inventories.findViewById(R.id.item_inventories_list);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(1, list.getCount());
        assertTrue(describe(inventories).contains("FIFA 19"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(inventories.isFinishing());
        shadowOf(form).receiveResult(look, shadowOf(inventories).getResultCode(), shadowOf(inventories).getResultIntent());
        // The row's title is replaced by the catalogue's name once that result is applied.
        waitUntil(() -> rowField(form, 0, R.id.add_item_title_text).getText().toString().equals("FIFA 19"));
    }

    @Test
    public void publishChecksEachInputInOrder() throws Exception {
        MainActivity main = start("966549000005");
        AddNewItemActivity form = openForm(main, R.id.fab_sell);
        View publish = form.findViewById(R.id.publish_textview);
        // Each publish stops at the first missing or wrong input. The order is platform, model,
        // category, title, price, the bulk row's title, its price, then description.
        publish.performClick();
        assertEquals(text(R.string.must_select_platform), toast());
        choose(form, R.id.platform_spinner, "XBOX");
        publish.performClick();
        assertEquals(text(R.string.must_select_model), toast());
        choose(form, R.id.model_spinner, "Xbox One");
        publish.performClick();
        assertEquals(text(R.string.must_select_category), toast());
        choose(form, R.id.category_spinner, "Games");
        publish.performClick();
        assertEquals(text(R.string.must_select_inventory), toast());
        type(form, R.id.add_item_title_text, "Halo 5");
        // A price of 12.5 is refused, while 40 passes.
        type(form, R.id.add_item_price_edittext, "12.5");
        publish.performClick();
        assertEquals(text(R.string.must_enter_price), toast());
        type(form, R.id.add_item_price_edittext, "40");
        form.findViewById(R.id.add_to_bulk_text).performClick();
        idle();
        publish.performClick();
        assertEquals(text(R.string.must_select_inventory_for_item, "2"), toast());
        rowField(form, 0, R.id.add_item_title_text).setText("Gears 5");
        publish.performClick();
        assertEquals(text(R.string.must_enter_price_for_item, "2"), toast());
        rowField(form, 0, R.id.add_item_price_edittext).setText("30");
        publish.performClick();
        assertEquals(text(R.string.must_enter_desc), toast());
        // No publish got through, so nothing was started.
        assertNull(shadowOf(form).getNextStartedActivity());

        AddNewItemActivity wish = openForm(main, R.id.fab_wish);
        choose(wish, R.id.platform_spinner, "XBOX");
        choose(wish, R.id.model_spinner, "Xbox One");
        choose(wish, R.id.category_spinner, "Games");
        type(wish, R.id.add_item_title_text, "Halo 5");
        type(wish, R.id.add_item_desc_edittext, "Any copy");
        ((NumberPicker) wish.findViewById(R.id.price_from_number)).setValue(150);
        ((NumberPicker) wish.findViewById(R.id.price_to_number)).setValue(100);
        wish.findViewById(R.id.publish_textview).performClick();
        assertEquals(text(R.string.price_from_gt_price_to), toast());
        assertNull(shadowOf(wish).getNextStartedActivity());
        // None of the refused forms reached the server: the user has no offers or wishes.
        assertEquals(0, myItems("O").size() + myItems("N").size());
    }

    @Test
    public void aPhotoThatDoesNotDecodeIsSkippedAndASixthIsRefused() throws Exception {
        AddNewItemActivity form = offerForm("966549000006");
        // As on a phone, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        takePhoto(form, null);
        assertEquals(text(R.string.cannot_load_image), toast());
        // The failed photo adds no child, so only the tile remains.
        assertEquals(1, photos(form).getChildCount());
        // A picked image with no file path behind it (a provider without the media store's DATA column): the same.
        ShadowToast.reset();
        pickFromGallery(form, MediaStore.MediaColumns.DISPLAY_NAME);
        assertEquals(text(R.string.cannot_load_image), toast());
        assertEquals(1, photos(form).getChildCount());
        // Five good photos make six children with the tile. A further tap on the tile gives the
        // five-photo message and starts no camera or gallery.
        for (int i = 0; i < 5; i++) {
            takePhoto(form, "jpg");
        }
        assertEquals(6, photos(form).getChildCount());
        photos(form).getChildAt(0).performClick();
        assertEquals(text(R.string.item_images_no_more_than_five), toast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void unknownBarcodeChangesNothingAndAClosedScannerSaysSo() throws Exception {
        AddNewItemActivity form = offerForm("966549000007");
        AtomicInteger answered = new AtomicInteger();
        // Counts every finished request in the app's Volley queue. The wait for one finished
        // request means the look-up for the unmatched code has come back.
        GameFlipperApplication.get().getRequestQueue().addRequestFinishedListener(request -> answered.incrementAndGet());
        form.findViewById(R.id.barcode_imageview).performClick();
        Intent scan = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(scan, CommonStatusCodes.SUCCESS, scanned("4000000000006"));
        waitUntil(() -> answered.get() == 1);
        // An unmatched code leaves the title empty and all 6 platforms offered.
        assertEquals("", title(form));
        assertEquals(6, offered(form, R.id.platform_spinner));

        form.findViewById(R.id.barcode_imageview).performClick();
        scan = shadowOf(form).getNextStartedActivity();
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().visible().get();
        // Backing out of the scanner finishes it. Its own result code and intent, passed back to
        // the form, bring the failure message.
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        shadowOf(form).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(text(R.string.barcode_failure), toast());
    }
}
