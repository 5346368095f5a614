/*
 * Screen for creating an item in one of two modes chosen by the "item_type" extra. In offer mode
 * it shows a single price, photos, phone and swap checkboxes, barcode scan and extra bulk rows. In
 * the other mode it shows a price range picked on two number pickers. Choosing a platform refills
 * the model and category spinners from the platforms map inherited from BaseActivity. Camera,
 * gallery, inventory search and barcode results all return through onActivityResult, and barcode
 * lookups and the save result come back as Otto events handled in onEvent. publish runs
 * allInputsValid, which both checks the form and writes the comma-joined names, inventories,
 * prices and base64 images into itemToAdd, then passes the item to the inherited controller.
 */
package com.daldato.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.BarCode.BarcodeCaptureActivity;
import com.daldato.R;
import com.daldato.adapter.NewItemAdapter;
import com.daldato.custom.Base64;
import com.daldato.custom.CustomAlertDialog;
import com.daldato.custom.CustomProgress;
import com.daldato.event.Event;
import com.daldato.model.Category;
import com.daldato.model.Item;
import com.daldato.model.ItemInventory;
import com.daldato.model.ItemType;
import com.daldato.model.Model;
import com.daldato.model.Platform;
import com.daldato.model.TempItem;
import com.daldato.utils.Constants;
import com.daldato.utils.GenericUtils;
import com.daldato.utils.LogText;
import com.daldato.utils.Utils;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddNewItemActivity extends BaseActivity {
    @Bind(R.id.back_imageview) ImageView backImageView;
    @Bind(R.id.platform_spinner) Spinner platformSpinner;
    @Bind(R.id.model_spinner) Spinner modelSpinner;
    @Bind(R.id.category_spinner) Spinner categorySpinner;
    @Bind(R.id.item_images_linearlayout) LinearLayout imagesLinearLayout;
    @Bind(R.id.add_item_title_text) EditText itemTitleText;
    @Bind(R.id.add_item_price_edittext) EditText priceEditText;
    @Bind(R.id.add_item_desc_edittext) EditText descEditText;
    @Bind(R.id.add_item_phone_checkbox) CheckBox phoneCheckBox;
    @Bind(R.id.add_item_swap_checkbox) CheckBox swapCheckBox;
    @Bind(R.id.publish_textview) TextView publishTextView;
    @Bind(R.id.price_from_number) NumberPicker priceFromNumberPicker;
    @Bind(R.id.price_to_number) NumberPicker priceToNumberPicker;
    @Bind(R.id.price_layout) LinearLayout priceLayout;
    @Bind(R.id.item_images_horizontalscrollview) HorizontalScrollView imagesHorizontalScrollView;
    @Bind(R.id.add_item_price_textview) TextView priceText;
    @Bind(R.id.toolbar_title) TextView toolbarTextView;
    @Bind(R.id.barcode_imageview) ImageView barCodeScan;
    @Bind(R.id.add_item_items_list) ListView itemsList;
    @Bind(R.id.add_to_bulk_text) TextView addToBulk;
    @Bind(R.id.view1) View view1;
    @Bind(R.id.view2) View view2;
    @Bind(R.id.close_image) ImageView closeImage;

    /**
     * Shared by searchInventory, which starts ItemInventoriesActivity with it, and
     * onActivityResult, which matches the returning pick by it.
     */
    public static final int INVENTORY_REQUEST_CODE = 1000;
    ArrayAdapter modelsArrayAdapter;
    ArrayAdapter categoriesArrayAdapter;
    ArrayAdapter platformsArrayAdapter;
    /**
     * Set once from the intent in onCreate and compared with Constants.ITEM_TYPE_CODE_OFFER
     * wherever the two modes differ. It must be non-null, because equals is called on it.
     */
    private String itemType=null;
    private String startPlatform = null;
    /**
     * Created empty in onCreate and then filled step by step: by inventory and barcode results, by
     * allInputsValid, and finally by publish. onEvent reads its platform after a successful save.
     */
    private Item itemToAdd;
    private Uri fileUri;
    /**
     * Absolute path of the file the camera app writes to. It is stored before the camera starts
     * because the camera result is read back from this path rather than from the result intent.
     */
    private String cameraFilePath;
    /**
     * Only created in offer mode. It is attached to each image row's delete button and removes the
     * row that the button's tag points to.
     */
    private View.OnClickListener imageClickListener;
    NewItemAdapter newItemAdapter;
    /**
     * Holds the last barcode lookup result; only its first entry is used to fill the form.
     */
    ArrayList<ItemInventory> itemInventories;

    //Barcode;
    private static final int RC_BARCODE_CAPTURE = 9001;

    // permission request codes need to be < 256
    private static final int REQUEST_CAMERA = 100;
    private static final int SELECT_FILE = 200;
    private static final int PERMISSION_REQUEST = 300;

    /**
     * Read when an inventory result returns. A value of -1 targets the main item; any other value
     * is a row index in newItemAdapter, set by searchInventory.
     */
    int searchPosition;


    /**
     * Create a File for saving an image
     */
    private static File getOutputMediaFile(){

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File file = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        // mkdirs is only tried when the directory is missing, thanks to the short-circuit ||.
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            file = new File(mediaStorageDir.getPath() + File.separator +  "IMG_" + timeStamp + ".jpg");
        }

        return file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_item);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            //Activity has been killed by android. Lets finish it.
            this.finish();
        }
        // Both views are hidden for every item type.
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        // The launching intent must carry extras with "item_type"; without the extras, or without
        // that key, the equals calls below throw.
        Bundle intentExtra = getIntent().getExtras();
        itemType = intentExtra.getString("item_type");

        // The adapter holds the extra bulk rows, each a TempItem, that are published together with
        // the main item.
        newItemAdapter = new NewItemAdapter(this, R.layout.list_item_add_item, itemsList);
        itemsList.setAdapter(newItemAdapter);

        itemsList.setOnTouchListener(new View.OnTouchListener() {

            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the touch unconsumed, so the ListView still scrolls and
                // handles clicks itself.
                return false;
            }
        });

        closeImage.setVisibility(View.INVISIBLE);
        addToBulk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Adds a blank row. The ListView is then given the full height of its rows, so
                // every row shows inside the outer scrolling layout.
                newItemAdapter.addItem();
                GenericUtils.setListViewHeightBasedOnChildren(itemsList);
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        itemToAdd = new Item();
        // In offer mode both flags start false. publish overwrites them from the checkboxes.
        if(itemType.equals(Constants.ITEM_TYPE_CODE_OFFER)) {
            itemToAdd.setAcceptSwap(false);
            itemToAdd.setShowPhoneNumber(false);
        }

        // Index 0 of each spinner list is a prompt string, not a model object. Every check in this
        // class treats position 0 as "nothing chosen".
        ArrayList<Object> modelsArr = new ArrayList<>();
        modelsArr.add(0, getString(R.string.select_model));
        modelsArrayAdapter = new ArrayAdapter(this, R.layout.textview_city_spinner, modelsArr);
        modelsArrayAdapter.setDropDownViewResource(R.layout.textview_spinner);
        modelSpinner.setAdapter(modelsArrayAdapter);

        //Categories spinner
        final ArrayList<Object> categoriesArr = new ArrayList<>();

        categoriesArr.add(0, getString(R.string.select_category));


        categoriesArrayAdapter = new ArrayAdapter(this,
                R.layout.textview_city_spinner, categoriesArr);

        categoriesArrayAdapter.setDropDownViewResource(R.layout.textview_spinner);
        categorySpinner.setAdapter(categoriesArrayAdapter);

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // When any of the three spinners is back on its prompt, the title, which is filled
                // from an inventory pick, is cleared. allInputsValid then blocks publishing until
                // a new pick is made.
                if(platformSpinner.getSelectedItemPosition() == 0 || categorySpinner.getSelectedItemPosition() == 0|| modelSpinner.getSelectedItemPosition() == 0) {
                    //platformSpinner and categorySpinner need a itemTitleText value so lets clean itemTitleText
                    itemTitleText.setText(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(platformSpinner.getSelectedItemPosition() == 0 || categorySpinner.getSelectedItemPosition() == 0|| modelSpinner.getSelectedItemPosition() == 0) {
                    //platformSpinner and categorySpinner need a itemTitleText value so lets clean itemTitleText
                    itemTitleText.setText(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //Platforms spinner
        final ArrayList<Object> platformsArr = new ArrayList<>();


        // Platforms are added in a fixed order of keys into the inherited map. A key the map lacks
        // adds a null entry at that position.
        platformsArr.add(0, getString(R.string.select_platform));
        platformsArr.add(this.platforms.get("2"));
        platformsArr.add(this.platforms.get("1"));
        platformsArr.add(this.platforms.get("3"));
        platformsArr.add(this.platforms.get("5"));
        platformsArr.add(this.platforms.get("4"));




        platformsArrayAdapter = new ArrayAdapter(this,
                R.layout.textview_city_spinner, platformsArr);

        platformsArrayAdapter.setDropDownViewResource(R.layout.textview_spinner);
        platformSpinner.setAdapter(platformsArrayAdapter);

        platformSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                if(platformSpinner.getSelectedItemPosition() == 0 || categorySpinner.getSelectedItemPosition() == 0|| modelSpinner.getSelectedItemPosition() == 0) {
                    //platformSpinner and categorySpinner need a itemTitleText value so lets clean itemTitleText
                    itemTitleText.setText(null);
                }
                // Choosing the prompt resets models and categories to just their prompt entries.
                if (index == 0 || id==0) {
                    modelsArrayAdapter.clear();
                    modelsArrayAdapter.add(getString(R.string.select_model));
                    modelsArrayAdapter.notifyDataSetChanged();

                    categoriesArrayAdapter.clear();
                    categoriesArrayAdapter.add(getString(R.string.select_category));
                    categoriesArrayAdapter.notifyDataSetChanged();

                } else {

                    // index maps straight into platformsArr, the list the platform adapter was
                    // built on. The platform is then looked up again by id in the map to get its
                    // models and categories.
                    Platform platform = (Platform) platformsArr.get(index);
                    Platform platformSelected = AddNewItemActivity.this.platforms.get("" + platform.getPlatformId());

                    // If the chosen platform has no model list, both spinners keep their previous
                    // contents.
                    if(platformSelected != null && platformSelected.getModels()!=null) {
                        modelsArrayAdapter.clear();
                        modelsArrayAdapter.add(getString(R.string.select_model));
                        modelsArrayAdapter.addAll(platformSelected.getModels());
                        modelsArrayAdapter.notifyDataSetChanged();
                        // Both dependent spinners return to their prompts, so a model or category
                        // from the old platform cannot stay selected.
                        modelSpinner.setSelection(0);

                        categoriesArrayAdapter.clear();
                        categoriesArrayAdapter.add(getString(R.string.select_category));
                        categoriesArrayAdapter.addAll(platformSelected.getCategories());
                        categoriesArrayAdapter.notifyDataSetChanged();
                        categorySpinner.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        // An optional "platform" extra preselects a platform by key. Setting the selection fires
        // the platform listener above, which fills models and categories.
        if (intentExtra.getString("platform")!=null) {
            startPlatform = intentExtra.getString("platform");
            platformSpinner.setSelection(platformsArrayAdapter.getPosition(this.platforms.get(startPlatform)));
        }

        if(itemType.equals(Constants.ITEM_TYPE_CODE_OFFER)) {
            imageClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(AddNewItemActivity.this, getString(R.string.delete), null, getString(R.string.yes), getString(R.string.no));
                    customAlertDialog.setCancelable(false);
                    customAlertDialog.setCustomAlertDialogInterface(new CustomAlertDialog.CustomAlertDialogInterface() {
                        @Override
                        public void applyOkAction() {
                            // The delete button's tag holds its whole image row (set in
                            // addImageToLayout), so removing the tag removes the preview and its
                            // base64 data together.
                            imagesLinearLayout.removeView((View)view.getTag());
                            customAlertDialog.dismiss();
                        }

                        @Override
                        public void applyCancelAction() {
                            customAlertDialog.dismiss();
                        }
                    });

                    customAlertDialog.show();

                }
            };
            // putting a + sign on the image horizontal scroll
            putAddImageButton();

            priceText.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
            priceEditText.setVisibility(View.VISIBLE);
            addToBulk.setVisibility(View.VISIBLE);

        } else {
            // In the other mode images, the checkboxes and the free price field are hidden and a
            // price range is used instead.
            imagesHorizontalScrollView.setVisibility(View.GONE);
            phoneCheckBox.setVisibility(View.GONE);
            swapCheckBox.setVisibility(View.GONE);
            priceEditText.setVisibility(View.GONE);
            priceText.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.VISIBLE);

            // The "from" picker covers 1 to 99999 and starts at 2; the "to" picker covers 99 to
            // 99999 and starts at 100. allInputsValid rejects from > to, for example 150 to 100.
            priceFromNumberPicker.setMinValue(1);
            priceFromNumberPicker.setMaxValue(99999);
            priceFromNumberPicker.setValue(2);
            priceFromNumberPicker.setClickable(true);
            priceFromNumberPicker.setWrapSelectorWheel(true);

            priceToNumberPicker.setMinValue(99);
            priceToNumberPicker.setMaxValue(99999);
            priceToNumberPicker.setValue(100);
            priceToNumberPicker.setWrapSelectorWheel(true);
            priceToNumberPicker.setClickable(true);
            toolbarTextView.setText(R.string.add_to_wish_list);
            addToBulk.setVisibility(View.GONE);

        }

        publishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }

        });


        // Barcode scanning is offered only in offer mode. The scan comes back under
        // RC_BARCODE_CAPTURE.
        if(itemType.equals(Constants.ITEM_TYPE_CODE_OFFER)) {
        barCodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddNewItemActivity.this, BarcodeCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("UseFlash", false);

                startActivityForResult(intent, RC_BARCODE_CAPTURE);
                }
            });
        } else {
            barCodeScan.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The progress dialog is dismissed on every path, including any exception, such as a failed
     * cast or parse, which shows publish_exception instead. The save result is not awaited here;
     * it arrives later as an AddNewItemOk event.
     */
    private void publish() {
        final CustomProgress customProgress = new CustomProgress(AddNewItemActivity.this);
        try {
            customProgress.show();

            // allInputsValid has already written names, inventories, prices and images into
            // itemToAdd when it returns true.
            if (allInputsValid()) {
                itemToAdd.setItemDescription(descEditText.getText().toString());
                // The casts hold because validation rejected position 0, so each selected item is
                // a model object rather than the prompt string.
                itemToAdd.setItemPlatform((Platform) platformSpinner.getSelectedItem());
                itemToAdd.setItemCategory((Category) categorySpinner.getSelectedItem());
                itemToAdd.setItemModel((Model) modelSpinner.getSelectedItem());
                itemToAdd.setItemType(new ItemType(itemType));

                if (itemType.equals(Constants.ITEM_TYPE_CODE_OFFER)) {
                    // allInputsValid already checked that this text parses as an int.
                    itemToAdd.setItemPrice(Integer.parseInt(priceEditText.getText().toString()));
                    itemToAdd.setShowPhoneNumber(phoneCheckBox.isChecked());
                    itemToAdd.setAcceptSwap(swapCheckBox.isChecked());
                } else {
                    itemToAdd.setItemPriceFrom(priceFromNumberPicker.getValue());
                    itemToAdd.setItemPriceTo(priceToNumberPicker.getValue());
                }

                customProgress.dismiss();
                controller.addItem(itemToAdd);
            } else {
                customProgress.dismiss();
            }
        } catch (Exception e) {
            customProgress.dismiss();
            Toast.makeText(AddNewItemActivity.this, R.string.publish_exception, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks the text up among the catalogue inventories of the chosen platform, model and category.
     * The pick comes back under INVENTORY_REQUEST_CODE into the bulk row at position.
     */
    public void searchInventory(int position, String search) {
        searchPosition = position;
        Intent intent = new Intent(this, ItemInventoriesActivity.class);
        // A spinner left on its prompt sends null for that filter instead of the prompt string.
        intent.putExtra("inv_platform", platformSpinner.getSelectedItemPosition() > 0 ? (Parcelable) platformSpinner.getSelectedItem() : null);
        intent.putExtra("inv_model", modelSpinner.getSelectedItemPosition() > 0 ? (Parcelable) modelSpinner.getSelectedItem() : null);
        intent.putExtra("inv_category", categorySpinner.getSelectedItemPosition() > 0 ? (Parcelable) categorySpinner.getSelectedItem() : null);
        intent.putExtra("inv_search", search);
        startActivityForResult(intent, INVENTORY_REQUEST_CODE);
    }

    private void putAddImageButton() {
        View addnewImageView = LayoutInflater.from(this).inflate(R.layout.list_item_add_image, null);
        // The tile is sized from the two dimension resources so it lines up with the image rows
        // added later.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            (int) getResources().getDimension(R.dimen.add_new_image_scroll_width),
            (int) getResources().getDimension(R.dimen.add_image_scroll_height));
        addnewImageView.setLayoutParams(lp);
        addnewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The child count includes the add tile. With the tile and 4 images (5 children)
                // one more image is allowed; with 5 images (6 children) the limit toast shows, so
                // at most five images can be added.
                if (imagesLinearLayout.getChildCount() <= 5){
                    final int IMAGE_PERMISSION = ActivityCompat.checkSelfPermission(AddNewItemActivity.this, Manifest.permission.CAMERA);
                    final int EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(AddNewItemActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // If either permission is missing, both are requested. On grant,
                    // onRequestPermissionsResult opens the same dialog.
                    if (IMAGE_PERMISSION != PackageManager.PERMISSION_GRANTED || EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                            AddNewItemActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST
                        );
                    } else {
                        showSelectImageTypeDialog();
                    }


                } else {
                    Toast.makeText(AddNewItemActivity.this, R.string.item_images_no_more_than_five, Toast.LENGTH_LONG).show();
                }
            }
        });
        imagesLinearLayout.addView(addnewImageView);
    }



    /**
     * Checks run in a fixed order and stop at the first failure with a toast: platform, model,
     * category, title (not empty and not "0"), price, each bulk row, description. Passing checks
     * also write into itemToAdd along the way, so a later failure leaves itemToAdd partly filled
     * until the next call overwrites it.
     */
    private boolean allInputsValid(){
        boolean allComplete = false;

        if (platformSpinner.getSelectedItemPosition() == 0) { Toast.makeText(AddNewItemActivity.this, R.string.must_select_platform, Toast.LENGTH_LONG).show();}
        else if (modelSpinner.getSelectedItemPosition() == 0) { Toast.makeText(AddNewItemActivity.this, R.string.must_select_model, Toast.LENGTH_LONG).show(); }
        else if (categorySpinner.getSelectedItemPosition() == 0) { Toast.makeText(AddNewItemActivity.this, R.string.must_select_category, Toast.LENGTH_LONG).show(); }
        else if (itemTitleText.getText() == null || itemTitleText.getText().toString().length() == 0 || itemTitleText.getText().toString().equals("0")) { Toast.makeText(AddNewItemActivity.this, R.string.must_select_inventory, Toast.LENGTH_LONG).show(); }
        else {

            if(itemType.equals(Constants.ITEM_TYPE_CODE_OFFER)) {
                if (priceEditText.getText() == null || priceEditText.getText().length() == 0) {
                    priceEditText.requestFocus();
                    priceEditText.setFocusable(true);
                    Toast.makeText(AddNewItemActivity.this, R.string.must_enter_price, Toast.LENGTH_LONG).show();
                    return allComplete;
                }
                else {
                    try {
                        Integer.parseInt(priceEditText.getText().toString());
                    } catch (NumberFormatException ne) {
                        Toast.makeText(AddNewItemActivity.this, R.string.must_enter_price, Toast.LENGTH_LONG).show();
                        return allComplete;
                    }
                }
            } else {
                // In range mode only from ≤ to is checked; equal values pass.
                if (priceFromNumberPicker.getValue() > priceToNumberPicker.getValue()) {
                    Toast.makeText(AddNewItemActivity.this, R.string.price_from_gt_price_to, Toast.LENGTH_LONG).show();
                    return allComplete;
                }
            }

            // The main item starts each joined list. Example: main price "50" and title "A", plus
            // bulk rows B at 10 and C at 20, give prices "50,10,20", inventories "0,0,0" and names
            // "A,B,C".
            itemToAdd.setPrices(priceEditText.getText().toString());
            itemToAdd.setInventories("0");
            itemToAdd.setNames(itemTitleText.getText().toString());

            if(newItemAdapter!=null && newItemAdapter.getCount() > 0) {
                for (int i = 0 ; i < newItemAdapter.getCount(); i++) {
                    TempItem tempItemToAdd = (TempItem) newItemAdapter.getItem(i);
                    if(tempItemToAdd.getItemName()==null || tempItemToAdd.getItemName().length()==0 || (tempItemToAdd.getItemName().equals("0"))) {
                        // The message numbers rows from 2 because the main item counts as item 1,
                        // so row index 0 is item 2.
                        String errorMsg = String.format(getString(R.string.must_select_inventory_for_item), ""+ (i+2));
                        Toast.makeText(AddNewItemActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        return allComplete;
                    } else {
                        itemToAdd.setInventories(itemToAdd.getInventories() + "," + "0");
                        itemToAdd.setNames(itemToAdd.getNames()+","+tempItemToAdd.getItemName());
                    }

                    // A price of -1 on a row means no price was entered.
                    if(tempItemToAdd.getItemPrice()==-1) {
                        String errorMsg = String.format(getString(R.string.must_enter_price_for_item), ""+ (i+2));
                        Toast.makeText(AddNewItemActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        return allComplete;
                    } else {
                        itemToAdd.setPrices(itemToAdd.getPrices() + "," + tempItemToAdd.getItemPrice());
                    }
                }
            }
            if (descEditText.getText() == null || descEditText.getText().length() == 0) { Toast.makeText(AddNewItemActivity.this, R.string.must_enter_desc, Toast.LENGTH_LONG).show();}
            else{

                //ADD IMAGES TO ITEM

                if(imagesLinearLayout.getChildCount()>0) {
                    ImageView itemImageView;
                    int totalImages = imagesLinearLayout.getChildCount();
                    ArrayList<String> images = new ArrayList<>();
                    // Starting at 1 skips the add tile at child 0. A null tag means encoding
                    // failed in addImageToLayout, so that image is skipped.
                    for (int i = 1; i < totalImages; i++) {
                        try {
                            itemImageView = (ImageView) imagesLinearLayout.getChildAt(i).findViewById(R.id.image_add);
                            if (itemImageView.getTag() != null) {
                                String img = (String) itemImageView.getTag();
                                images.add(img);
                            }
                        } catch (Exception e) {
                            // A child without an image_add view throws here. Only a toast is shown
                            // and the loop continues with the next child.
                            Toast.makeText(AddNewItemActivity.this, R.string.cannot_load_image, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Images are only set when at least one was collected, so an item with no
                    // photos keeps its previous images value.
                    if (images.size() > 0)
                    {
                        itemToAdd.setImages(images);
                    }
                }

                allComplete = true;
            }
        }
        return allComplete;
    }

    /**
     * The bitmap is compressed to JPEG at quality 80, and the preview is decoded from those same
     * bytes, so it shows what will be uploaded. The bytes are stored as a
     * "data:image/<type>;base64," string in the ImageView tag, which is where allInputsValid reads
     * them.
     */
    private void addImageToLayout(Bitmap bm, String type, String path) {
        if (bm == null) {
            Toast.makeText(this, R.string.cannot_load_image, Toast.LENGTH_LONG).show();
            return;
        }
        View view = LayoutInflater.from(AddNewItemActivity.this).inflate(R.layout.list_item_add_img_image, null,false);
        View deleteImage = view.findViewById(R.id.item_image_delete_imageview);
        ImageView img = (ImageView) view.findViewById(R.id.image_add);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);


        byte[] decodedImage = stream.toByteArray();
        // Decoding the compressed bytes, rather than showing bm directly, makes the preview
        // reflect the JPEG quality loss.
        img.setImageBitmap(BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length));

        try {
            String base64Image = Base64.encodeBytes(decodedImage, 0);
            String image = "data:image/"+type+";base64," + base64Image;
            img.setTag(image);
        } catch (IOException e) {
            // If encoding fails the tag stays null and this image is left out when publishing.
            e.printStackTrace();
        }
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setAdjustViewBounds(true);

        // The delete button's tag holds its whole row so imageClickListener can remove it in one
        // call.
        deleteImage.setTag(view);
        deleteImage.setOnClickListener(imageClickListener);

        imagesLinearLayout.addView(view);
    }

    private void showSelectImageTypeDialog(){
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library),
                getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Dialog choices are matched by their localized labels, so the three labels must
                // stay distinct.
                if (items[item].equals(getString(R.string.take_photo))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = getOutputMediaFile();
                    // A null file means the Pictures directory could not be made; the camera is
                    // not started.
                    if (file == null) {
                        Toast.makeText(AddNewItemActivity.this, R.string.cannot_load_image, Toast.LENGTH_LONG).show();
                        return;
                    }
                    cameraFilePath = file.getAbsolutePath();
                    // The authority is the package name plus ".com.daldato.provider". It must
                    // equal the FileProvider authority declared for the app, or getUriForFile
                    // throws.
                    fileUri = FileProvider.getUriForFile(AddNewItemActivity.this, getApplicationContext().getPackageName() + ".com.daldato.provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // The grant lets the camera app use the FileProvider URI passed as
                    // EXTRA_OUTPUT.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals(getString(R.string.choose_from_library))) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // A gallery pick returns a content URI, which getPath turns into a file path.
                    startActivityForResult(Intent.createChooser(intent,"Select File"), SELECT_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    try {
                        // The photo is read back from cameraFilePath, since the camera wrote it to
                        // the file rather than returning it.
                        Bitmap bm = Utils.rotate(cameraFilePath);
                        addImageToLayout(bm,"jpg", cameraFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.cannot_load_image, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case SELECT_FILE:
                if (resultCode == RESULT_OK) {
                    Uri selectImageUri = resultIntent.getData();
                    // getPath returns null for providers that do not expose a DATA column. The
                    // type passed on comes from Utils.getFileType for the same URI.
                    String path = getPath(selectImageUri, AddNewItemActivity.this);
                    BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                    Bitmap bm = BitmapFactory.decodeFile(path, btmapOptions);
                    String imgExt = Utils.getFileType(this, selectImageUri);
                    addImageToLayout(bm, imgExt, path);
                }
                break;
            case INVENTORY_REQUEST_CODE: {
                //check additional information for item
                if (requestCode == AddNewItemActivity.INVENTORY_REQUEST_CODE && resultIntent!=null &&  resultIntent.hasExtra("inv_selected")) {
                    Gson gson = new Gson();
                    String itemInvStr = resultIntent.getStringExtra("inv_selected");
                    // The pick arrives as JSON in "inv_selected" and is turned back into an
                    // ItemInventory with Gson.
                    ItemInventory itemInv = gson.fromJson(itemInvStr, ItemInventory.class);

                    if (searchPosition == -1) {
                        itemToAdd.setItemInventory(itemInv);
                        itemToAdd.setItemName(itemInv.getItemInvName());
                        itemTitleText.setText(itemInv.getItemInvName());
                    } else {
                        ((TempItem) newItemAdapter.getItem(searchPosition)).setItemInventory(itemInv);
                        ((TempItem) newItemAdapter.getItem(searchPosition)).setItemName(itemInv.getItemInvName());
                        // The row's TempItem is changed in place, so the adapter is told to redraw
                        // it with the new name.
                        newItemAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }


            case RC_BARCODE_CAPTURE: {
                // Only SUCCESS with a result intent leads to a lookup. Any other result code shows
                // its status string from CommonStatusCodes.
                if (resultCode == CommonStatusCodes.SUCCESS) {
                    if (resultIntent != null) {
                        Barcode barcode = resultIntent.getParcelableExtra("Barcode");
                        String barcodeReady = barcode.displayValue;

                        // The scanned value is sent to the controller; the matching inventories
                        // come back as a GetItemInventoriesByBarcodeOk event.
                        controller.getItemInventories(barcodeReady);

                        Toast.makeText(this, barcodeReady, Toast.LENGTH_LONG).show();
                        Log.d("barcode", "Barcode read: " + barcode.displayValue);
                    } else {
                        String toastText = getString(R.string.barcode_failure);
                        Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
                        Log.d("barcode", "No barcode captured, intent data is null");
                    }
                } else  {
                    String toastText = String.format(getString(R.string.barcode_error), CommonStatusCodes.getStatusCodeString(resultCode));
                    Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }



    /**
     * Returns the DATA column of the first row the URI resolves to. This only works for providers
     * that expose that column; for others it returns null.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        // Every failure case, including an empty result, gives null before getColumnIndexOrThrow
        // is reached.
        if (cursor == null || cursor.getColumnIndex(MediaStore.MediaColumns.DATA) < 0 || !cursor.moveToFirst()) {
            return null;
        }
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        return cursor.getString(column_index);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // Both CAMERA and storage, in the order passed to requestPermissions, must be granted.
                if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    // On grant the image source dialog opens at once, so the user does not have to
                    // tap the add tile again.
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_LONG).show();
                    showSelectImageTypeDialog();//launch camera dialog
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    @Subscribe
    public void onEvent(final Event event) {
        // runOnUiThread moves the handling onto the UI thread in case the event was posted from
        // another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                    case AddNewItemOk:
                        Intent intent = new Intent(AddNewItemActivity.this, ItemsActivity.class);
                        // The platform id comes from itemToAdd, which publish filled before
                        // calling controller.addItem.
                        intent.putExtra(ItemsActivity.PLATFORM_CODE_INTENT_EXTRA, ""+AddNewItemActivity.this.itemToAdd.getItemPlatform().getPlatformId());
                        startActivity(intent);
                        finish();
                        break;
                    case GetItemInventoriesByBarcodeOk:
                        itemInventories = (ArrayList<ItemInventory>)event.data;
                        if (itemInventories != null && itemInventories.size()>0) {
                            // The listeners are removed so the selections below do not clear the
                            // title or refill the lists. They are not reattached, so for the rest
                            // of this screen changing a spinner no longer refills the others.
                            modelSpinner.setOnItemSelectedListener(null);
                            platformSpinner.setOnItemSelectedListener(null);
                            categorySpinner.setOnItemSelectedListener(null);

                            // Only the first inventory returned is used for the title and the
                            // item.
                            itemTitleText.setText(itemInventories.get(0).getItemInvName());
                            itemToAdd.setItemInventory(itemInventories.get(0));
                            try {
                                // The platform id is taken from the first platform model of the
                                // inventory. The platform list is then narrowed to the prompt plus
                                // that one platform.
                                Platform platform = AddNewItemActivity.this.platforms.get("" + itemInventories.get(0).getPlatformModels().get(0).getPlatform());

                                platformsArrayAdapter.clear();
                                platformsArrayAdapter.add(getString(R.string.select_platform));
                                platformsArrayAdapter.add(platform);
                                platformsArrayAdapter.notifyDataSetChanged();
                                platformSpinner.setSelection(platformsArrayAdapter.getPosition(platform));

                            }catch (Exception e) {
                                // Each of the three blocks has its own try, so a failure while
                                // filling platforms still lets categories and models fill. Errors
                                // go to the LogText file instead of the user.
                                LogText.getInstance().writeToFile("Exception: AddNewItemActivity. getInvBarcode1-" + e.getMessage() +" --- " + Utils.printStackTrace(e));
                            }

                            try {
                            Category category = itemInventories.get(0).getCategory();
                            categoriesArrayAdapter.clear();
                            categoriesArrayAdapter.add(getString(R.string.select_category));
                            categoriesArrayAdapter.add(category);
                            categoriesArrayAdapter.notifyDataSetChanged();

                            categorySpinner.setSelection(categoriesArrayAdapter.getPosition(category));
                           } catch (Exception e) {
                                LogText.getInstance().writeToFile("Exception: AddNewItemActivity. getInvBarcode1-" + e.getMessage() +" --- " + Utils.printStackTrace(e));
                            }

                            try {
                                ArrayList<Object> modelsArr = new ArrayList<>();
                                modelsArr.add(0, getString(R.string.select_model));
                                ArrayList<Model> models = itemInventories.get(0).getPlatformModels();
                                if(models!=null) {
                                    modelsArr.addAll(models);
                                }
                                // A new models adapter replaces the old one. Selecting index 1
                                // picks the first model after the prompt.
                                modelsArrayAdapter = new ArrayAdapter(getApplicationContext(), R.layout.textview_city_spinner, modelsArr);
                                modelsArrayAdapter.setDropDownViewResource(R.layout.textview_spinner);
                                modelSpinner.setAdapter(modelsArrayAdapter);

                                if(models!=null && models.size()>0) {
                                    modelSpinner.setSelection(1);
                                }
                            }catch (Exception e) {
                                LogText.getInstance().writeToFile("Exception: AddNewItemActivity. getInvBarcode2-" + e.getMessage() +" --- " + Utils.printStackTrace(e));
                            }
                        }
                        break;
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; onCreate finishes the activity when it is recreated from saved
        // state.
        super.onSaveInstanceState(outState);
    }


}
