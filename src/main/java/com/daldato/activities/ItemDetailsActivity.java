/*
 * Shows one item with its images, seller, price, description and comments. It lets the viewer
 * comment, favorite, share, message or phone the owner, and lets the owner delete the item or
 * renew its date. onCreate reads the session user and the item, taken either from a link whose
 * path carries the item id or from a Gson "item" extra, and asks controller for details. Replies
 * arrive as Event objects in onEvent, which runs on the UI thread and fills views through
 * bindOtherData (images, prices, favorite action, empty comments adapter) and bindItemDetailData
 * (seller, favorite icon, comment list). A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, appends live comments for the shown item.
 */
package com.daldato.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.adapter.CommentsAdapter;
import com.daldato.adapter.SlidingImageAdapter;
import com.daldato.custom.AutoResizeTextView;
import com.daldato.custom.CustomAlertDialog;
import com.daldato.custom.CustomSettingsDialog;
import com.daldato.event.Event;
import com.daldato.model.Item;
import com.daldato.model.ItemComment;
import com.daldato.model.User;
import com.daldato.receiver.NotificationReceiver;
import com.daldato.utils.Constants;
import com.daldato.utils.GenericUtils;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * The class uses controller and getCurrentUser from BaseActivity, and both serve as the route to
 * the server and the identity check.
 */
public class ItemDetailsActivity extends BaseActivity {

    @Bind(R.id.item_detail_add_to_fav_imageview)
    ImageView addToFavImageView;

    @Bind(R.id.item_detail_add_comment_layout)
    LinearLayout addCommentLayout;

    @Bind(R.id.item_detail_share_imageview)
    ImageView shareImageView;

    @Bind(R.id.back_imageview)
    ImageView backImageView;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;

    /**
     * The indicator tracks the pages of thumbnailsViewPager once bindOtherData attaches it.
     */
    @Bind(R.id.indicator)
    CircleIndicator circleIndicator;

    @Bind(R.id.item_details_thumbnail_viewpager)
    ViewPager thumbnailsViewPager;

    @Bind(R.id.image_detail_thumbnails_layout)
    RelativeLayout viewPagerLayout;

    @Bind(R.id.item_detail_user_name_textview)
    TextView userNameTextView;

    @Bind(R.id.item_detail_user_location_textview)
    TextView locationTextView;

    @Bind(R.id.item_detail_date_textview)
    TextView dateTextView;

    @Bind(R.id.item_detail_distance_textview)
    TextView distanceTextView;

    @Bind(R.id.item_detail_user_rating_textview)
    TextView userRatingTextView;

    @Bind(R.id.item_detail_ratingbar)
    SimpleRatingBar ratingBar;

    @Bind(R.id.item_detail_model_textview)
    TextView modelTextView;

    @Bind(R.id.item_detail_swap_imageview)
    ImageView swapImageView;

    @Bind(R.id.item_detail_item_price)
    TextView priceTextView;

    @Bind(R.id.item_detail_price_layout)
    RelativeLayout priceRelativeLayout;

    @Bind(R.id.item_detail_description_textview)
    TextView descriptionTextView;

    @Bind(R.id.item_detail_comments_list)
    RecyclerView commentsRecyclerView;

    @Bind(R.id.send_dm_layout)
    LinearLayout sendDMLayout;

    @Bind(R.id.call_seller_layout)
    LinearLayout callSellerLayout;

    /**
     * This image replaces the pager when the item has no big images.
     */
    @Bind(R.id.default_item_image)
    ImageView defaultItemImage;

    /**
     * needPriceLayout, together with needPrice, shows a requested price range, and only to the
     * owner of an item that is not an offer.
     */
    @Bind(R.id.need_price_layout)
    RelativeLayout needPriceLayout;

    @Bind(R.id.need_price_text)
    AutoResizeTextView needPrice;

    /**
     * This layout gets the buttonNormal background when the viewer owns the item.
     */
    @Bind(R.id.send_dm_call_seller_layout)
    LinearLayout buttonsLayout;

    @Bind(R.id.nested_scroll)
    NestedScrollView nestedScroll;

    @Bind(R.id.platform_drawable)
    ImageView platformImage;

    /**
     * After a link it holds only the id; after the extra, the parsed item. Each details reply in
     * onEvent replaces it whole with the server's item.
     */
    private Item item;
    /**
     * This stays null until bindOtherData creates it, which is why the comment receiver checks it
     * before adding.
     */
    CommentsAdapter commentsAdapter;
    /**
     * The session user, parsed from preferences, is set as the author of each new comment.
     */
    private User user;
    NotificationReceiver itemCommentReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which would otherwise find none of the
        // ids.
        setContentView(R.layout.activity_item_details);

        // Apply the saved language, english by default
        GenericUtils.changeAppLanguage(this, GameFlipperApplication.get().getSharedPreferences().getString("locale", "en"));

        ButterKnife.bind(this);

        // An instance recreated from saved state is closed; onSaveInstanceState stores no item of
        // its own.
        if (savedInstanceState != null) {
            finish();
        }

        // get user from share preferences
        final String userStr = GameFlipperApplication.get().getSharedPreferences().getString("user", "");

        // Only a stored value is parsed. If fromJson throws on malformed JSON, user is reset to
        // null and the check below closes the screen.
        if (!userStr.equals("")) {
            try {
                Gson gson = new Gson();
                user = gson.fromJson(userStr, User.class);
            } catch (Exception e) {
                user = null;
            }
        }

        // no user in session, must log in again
        if (user == null) {
            Toast.makeText(ItemDetailsActivity.this, "User Not saved in session must log in again", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here skips the listeners and the receiver, so itemCommentReceiver stays
            // null, which onDestroy checks for.
            return;
        }

        Uri data = getIntent().getData();

        // A link to this host opens the item by id. Any other intent, or a link to another host,
        // takes the extra branch below.
        if (data != null && data.getHost() != null && data.getHost().equals("www.app.example")) {

            data.getPath();

            // Path segment 1 holds the id, for example "/items/42" gives ["items", "42"] and id
            // 42. The share button builds links in this same form.
            if (data != null && data.getPathSegments().size() >= 2) {
                // Only a logged-in session loads the item; otherwise the user is sent to
                // SplashActivity.
                if (GameFlipperApplication.get().getSharedPreferences().getBoolean("logged_in", false)) {
                    List<String> params = data.getPathSegments();

                    // Only the id is set on the item here. getAllItemDetails answers with the full
                    // item through getAllItemDetailsOk, and both bind methods run then.
                    item = new Item();
                    try {
                        // A non-numeric segment, such as "/items/abc", throws
                        // NumberFormatException, which ends in a toast and finish.
                        item.setItemId(Integer.parseInt(params.get(1)));
                    } catch (NumberFormatException e) {
                        // No item id in the link.
                        Toast.makeText(this, R.string.must_select_item, Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    controller.getAllItemDetails(item);
                } else { // log in first
                    Intent splashIntent = new Intent(ItemDetailsActivity.this, SplashActivity.class);
                    startActivity(splashIntent);
                    finish();
                }
            }
        } else {
            // The "item" extra is the Item serialized as Gson JSON. Both a missing extra and
            // unparseable JSON close the screen.
            if (getIntent().hasExtra("item")) {
                try {
                    Gson gson = new Gson();
                    String itemStr = getIntent().getStringExtra("item");
                    item = gson.fromJson(itemStr, Item.class);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.must_select_item, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            } else {
                Toast.makeText(this, R.string.must_select_item, Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // With from_detail set, bindOtherData draws from the passed item right away, and the
            // GetItemDetailsOk reply only fills the seller and comment part. Without it, both
            // binds wait for getAllItemDetailsOk.
            if (getIntent().hasExtra("from_detail") && getIntent().getBooleanExtra("from_detail", false)) {
                controller.getItemDetails(item);
                bindOtherData();
            } else {
                controller.getAllItemDetails(item);
            }
        }

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentPopup();
            }
        });

        // Tapping message does nothing on one's own item. Otherwise it opens DirectMessageActivity
        // with the owner's id as "user_id", and any exception thrown in here is caught and
        // dropped.
        sendDMLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (item.getUser().getId() != getCurrentUser().getId()) {
                        Intent directMessageIntent = new Intent(ItemDetailsActivity.this, DirectMessageActivity.class);
                        directMessageIntent.putExtra("user_id", item.getUser().getId());
                        startActivity(directMessageIntent);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Without CALL_PHONE granted, the tap only requests it, and onRequestPermissionsResult
        // opens the dialer once the permission is granted. With the permission, the dialer opens
        // straight away with "tel:" plus the owner's mobile.
        callSellerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  try {
                      if (item.getUser().getId() != getCurrentUser().getId()) {
                          // Check permission from the user
                          if (ActivityCompat.checkSelfPermission(ItemDetailsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                              // The user must grant the permission
                              ActivityCompat.requestPermissions(ItemDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, Constants.PERMISSION_REQUEST);
                          } else {
                              Intent intent = new Intent(Intent.ACTION_DIAL);
                              String phoneNumber = item.getUser().getMobile();
                              intent.setData(Uri.parse("tel:" + phoneNumber));
                              startActivity(intent);
                          }
                      }
                  } catch (Exception e) {

                  }
              }
          });

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sharingUrl = "http://www.app.example/items/" + item.getItemId();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharingUrl);
                sendIntent.setType("text/plain");
                Intent chooser = Intent.createChooser(sendIntent, getString(R.string.share_item_using));
                // The chooser lets the user pick the app that receives the plain-text link.
                startActivityForResult(chooser, Constants.SHARE_ITEM_REQUEST_CODE);
            }
        });

        // Handles ITEM_COMMENT_RECEIVED by parsing the "comment" extra as an ItemComment. Any
        // other action goes to NotificationReceiver's own onReceive.
        itemCommentReceiver = new NotificationReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(NotificationReceiver.ITEM_COMMENT_RECEIVED)) {
                    String commentStr = intent.getStringExtra("comment");
                    if (commentStr != null && commentStr.length() > 0) {
                        Gson gson = new Gson();
                        ItemComment comment = gson.fromJson(commentStr, ItemComment.class);

                        // only show comments that belong to the displayed item
                        if (commentsAdapter != null && comment != null && comment.getItem() != null
                                && comment.getItem().getItemId() == item.getItemId()) {
                            // The comment is added only when the adapter exists and the comment's
                            // item id equals the shown item's id.
                            commentsAdapter.addComment(comment);
                            commentsRecyclerView.scrollToPosition(commentsAdapter.getItemCount());

                            // The scroll is posted so it runs after the new row is laid out,
                            // letting the outer NestedScrollView reach the real bottom.
                            nestedScroll.post(new Runnable() {
                                @Override
                                public void run() {
                                    nestedScroll.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                } else
                    super.onReceive(context, intent);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NotificationReceiver.ITEM_COMMENT_RECEIVED);
        // Passing BROADCAST_PERMISSION means only senders that hold that permission can deliver to
        // this receiver.
        registerReceiver(itemCommentReceiver, intentFilter, NotificationReceiver.BROADCAST_PERMISSION, null);

    }

    /**
     * This dialog is reached only from the owner's settings icon. Delete maps to type 0 and update
     * to type 1, and setCancelable(false) makes the user pick one of the three actions.
     */
    private void showSettingsDialog() {
        final CustomSettingsDialog customSettingsDialog = new CustomSettingsDialog(this);
        customSettingsDialog.setCancelable(false);
        customSettingsDialog.setCustomSettingsDialogInterface(new CustomSettingsDialog.CustomSettingsDialogInterface() {
            @Override
            public void applyDeleteAction() {
                // Show dialog to delete the post
                showConfirmDialog(0);
                customSettingsDialog.dismiss();
            }

            @Override
            public void applyUpdateAction() {
                // show dialog to update the post
                showConfirmDialog(1);
                customSettingsDialog.dismiss();
            }

            @Override
            public void applyCancelAction() {
                customSettingsDialog.dismiss();
            }
        });
        customSettingsDialog.show();
    }

    /**
     * A type of 0 asks to delete the item, and any other value asks to renew its date. On yes, the
     * request goes to controller and the screen closes at once.
     */
    private void showConfirmDialog(final int type) {
        String title;
        String message;
        if (type == 0) {
            // delete
            title = getString(R.string.delete_post);
            message = getString(R.string.confirm_delete);
        } else {
            // update
            title = getString(R.string.update_date);
            message = getString(R.string.confirm_update);
        }
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(
                this,
                title,
                message,
                getString(R.string.yes),
                getString(R.string.no)
        );
        customAlertDialog.setCancelable(false);
        customAlertDialog.setCustomAlertDialogInterface(new CustomAlertDialog.CustomAlertDialogInterface() {
            @Override
            public void applyOkAction() {
                customAlertDialog.dismiss();
                if (type == 0) {
                    controller.deleteItem(item);
                } else {
                    // An update sends the item, with its id, through addItem: the server renews its date.
                    controller.addItem(item);
                }
                // finish runs without waiting for the reply. The AddNewItemOk and DeleteItemOk
                // events in onEvent also call finish.
                finish();
            }

            @Override
            public void applyCancelAction() {
                customAlertDialog.dismiss();
            }
        });

        customAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when onCreate returned early. unregisterReceiver throws for a
        // receiver that is not registered, so the call is wrapped.
        if (itemCommentReceiver != null) {
            try {
                unregisterReceiver(itemCommentReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only Constants.PERMISSION_REQUEST, from the call-seller button, is handled.
        switch (requestCode) {
            case Constants.PERMISSION_REQUEST: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted, open the dialer for the seller
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    String phoneNumber = item.getUser().getMobile();
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    // The permission is checked again right before dialing, and the mobile is read
                    // from the item as it is at this point.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                } else {
                    // permission denied
                    Toast.makeText(getApplicationContext(), "Permission denied Can not complete properly", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * On OK, builds an ItemComment from the session user, the typed text, the shown item and the
     * current time, and sends it through controller. The server reply AddItemCommentOk appends it
     * to the list.
     */
    private void showCommentPopup() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(
                this,
                getString(R.string.add_item_comment),
                null,
                getString(R.string.ok),
                getString(R.string.cancel),
                true
        );
        customAlertDialog.setCancelable(false);
        customAlertDialog.setCustomAlertDialogInterface(new CustomAlertDialog.CustomAlertDialogInterface() {
            @Override
            public void applyOkAction() {
                String commentContent = customAlertDialog.getEditTextValue();
                ItemComment comment = new ItemComment();
                comment.setUser(user);
                comment.setComment(commentContent);
                comment.setItem(item);
                comment.setCreateDate(new Date());
                controller.addComment(comment);
                customAlertDialog.dismiss();
            }

            @Override
            public void applyCancelAction() {
                customAlertDialog.dismiss();
            }
        });

        customAlertDialog.show();
    }

    /**
     * Draws the parts of the screen tied to the item and installs a new, empty comments adapter.
     * It must run before bindItemDetailData, which fills that adapter. Running it again drops the
     * comments shown so far.
     */
    private void bindOtherData() {
        final ArrayList<String> thumbnails = item.getBigImages();
        // A null or empty image list hides the pager and shows defaultItemImage instead.
        if (thumbnails != null && thumbnails.size() > 0) {
            SlidingImageAdapter thumbnailsAdapter = new SlidingImageAdapter(ItemDetailsActivity.this, thumbnails, false);
            thumbnailsViewPager.setAdapter(thumbnailsAdapter);
            circleIndicator.setViewPager(thumbnailsViewPager);
        } else {
            thumbnailsViewPager.setVisibility(View.GONE);
            defaultItemImage.setVisibility(View.VISIBLE);
        }

        // ScrollingMovementMethod lets a title longer than the toolbar scroll inside its TextView.
        toolbarTitle.setMovementMethod(new ScrollingMovementMethod());

        toolbarTitle.setText(item.getItemName());

        if (item.getItemRequestDate() != null) {
            // The pattern comes from a string resource and the locale from GenericUtils, so the
            // date text follows the chosen app language.
            dateTextView.setText(new SimpleDateFormat(getString(R.string.view_date_format), GenericUtils.getLocale()).format(item.getItemRequestDate()));
        }

        distanceTextView.setText(GenericUtils.getDistanceString(item.getDistance(), ItemDetailsActivity.this));

        if (item.getItemModel() != null) {
            modelTextView.setText(item.getItemModel().getModelName());
        }
        if (item.getItemPlatform() != null) {
            platformImage.setImageResource(item.getItemPlatform().getPlatformImageSmall());
        }

        // Trace for an offer that accepts swaps: the price layout is hidden on this line, then
        // shown again by the offer branch below. For offers the price stays visible, and for other
        // item types it is always hidden.
        if (item.isAcceptSwap() == false) {
            swapImageView.setVisibility(View.INVISIBLE);
        } else {
            priceRelativeLayout.setVisibility(View.GONE);
        }

        if (item.getItemType().getItemTypeCode().equals(Constants.ITEM_TYPE_CODE_OFFER)) {
            needPriceLayout.setVisibility(View.GONE);
            priceRelativeLayout.setVisibility(View.VISIBLE);

            // A price of -1 leaves priceTextView with its layout text.
            if (item.getItemPrice() != -1) {
                priceTextView.setText(item.getItemPrice() + "");
            }
        } else {
            // For a non-offer item, only its owner sees the range, for example 10 and 50 give
            // "10-50". Everyone else sees no price at all.
            User currentUser = BaseActivity.getCurrentUser();
            if (currentUser != null && item.getUser().getId() == currentUser.getId()) {
                priceRelativeLayout.setVisibility(View.GONE);
                needPriceLayout.setVisibility(View.VISIBLE);
                needPrice.setText(item.getItemPriceFrom() + "-" + item.getItemPriceTo());
            } else {
                priceRelativeLayout.setVisibility(View.GONE);
                needPriceLayout.setVisibility(View.GONE);
            }
        }

        // The owner's icon opens the settings dialog. For other users it toggles the favorite,
        // choosing the flag from item.isFavorite, which onEvent updates on success.
        User currentUser = BaseActivity.getCurrentUser();
        if (currentUser != null && item.getUser().getId() == currentUser.getId()) {
            addToFavImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSettingsDialog();
                }
            });
        } else {
            addToFavImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.isFavorite()) {
                        controller.addToFavorites(item, Constants.FLAG_REMOVE_FROM_FAVORITES);
                    } else {
                        controller.addToFavorites(item, Constants.FLAG_ADD_TO_FAVORITES);
                    }
                }
            });
        }

        ArrayList<ItemComment> commentsList = new ArrayList<ItemComment>();
        commentsAdapter = new CommentsAdapter(ItemDetailsActivity.this, commentsList);
        // Turning off nested scrolling lets the NestedScrollView scroll the whole page, list
        // included, as one piece.
        commentsRecyclerView.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        commentsRecyclerView.setLayoutManager(mLayoutManager);
        commentsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        commentsRecyclerView.setAdapter(commentsAdapter);

    }


    /**
     * Fills the seller's name, rating, badge and location, the description, and the comments. It
     * needs commentsAdapter from bindOtherData whenever the item has comments. The owner gets the
     * settings icon, matching the listener set in bindOtherData.
     */
    public void bindItemDetailData() {
        userRatingTextView.setText(item.getUser().getBadgeName());
        final User user = item.getUser();
        if (item.getUser().getId() == getCurrentUser().getId()) {
            buttonsLayout.setBackgroundColor(getResources().getColor(R.color.buttonNormal));
            addToFavImageView.setImageResource(R.drawable.ic_settings);
        } else if (item.isFavorite()) {
            addToFavImageView.setImageResource(R.drawable.liked);
        } else {
            addToFavImageView.setImageResource(R.drawable.like);
        }

        ratingBar.setRating((float) user.getRate());

        userNameTextView.setText(user.getName());
        userNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericUtils.openProfile(user, ItemDetailsActivity.this);
            }
        });


        // With location "Old Town" and city "Riverside" the text reads "Old Town&Riverside". A
        // null or empty location leaves just the city.
        locationTextView.setText((user.getLocation() != null ? user.getLocation() : "") + ((user.getLocation() != null && user.getLocation().length() > 0) ? "&" : "") + user.getCityName());

        descriptionTextView.setText(item.getItemDescription());

        // The comment list is replaced only when the server sent at least one comment.
        if (item.getItemComments() != null && item.getItemComments().size() > 0) {
            commentsAdapter.setCommentsList(item.getItemComments());
            commentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Event handling is moved to the UI thread before any view is touched. Event types not listed
     * are ignored.
     */
    @Subscribe
    public void onEvent(final Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {

                    case GetItemDetailsOk:
                        // Only the seller and comment part is rebound here; the rest of the layout
                        // was drawn from the extra in onCreate.
                        item = (Item) event.data;
                        bindItemDetailData();
                        break;
                    case getAllItemDetailsOk:
                        item = (Item) event.data;
                        bindOtherData();
                        bindItemDetailData();
                        break;
                    case AddItemCommentOk:
                        // Appends the comment as returned by the server, then scrolls the list and
                        // the page to the bottom, as the receiver does.
                        commentsAdapter.addComment((ItemComment) event.data);
                        commentsRecyclerView.scrollToPosition(commentsAdapter.getItemCount());
                        nestedScroll.post(new Runnable() {
                            @Override
                            public void run() {
                                nestedScroll.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                        break;
                    // The favorite flag changes only on a success reply, so the next tap sends the
                    // opposite request.
                    case AddToFavoritesOk:
                        addToFavImageView.setImageResource(R.drawable.liked);
                        item.setFavorite(true);
                        break;
                    case RemoveFromFavoritesOk:
                        addToFavImageView.setImageResource(R.drawable.like);
                        item.setFavorite(false);
                        break;
                    // A successful renew or delete closes the screen.
                    case AddNewItemOk:
                        finish();
                        break;
                    case DeleteItemOk:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Only the default state is saved, and onCreate closes any instance that is recreated from it.
     */
    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
