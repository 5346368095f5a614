/*
 * Copies views from an inflated item-details layout into the fields of an ItemDetailsActivity and
 * clears them again. bind first lets the BaseActivity binder fill the inherited fields. It then
 * looks up each of 28 ids in source, casts the view to the type of its field and assigns it.
 * unbind calls the parent and then sets the same 28 fields to null. bind needs the layout to exist
 * already; in ItemDetailsActivity, ButterKnife.bind is called right after setContentView.
 */
package com.daldato.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

/**
 * T is bounded by ItemDetailsActivity, so this binder serves that class and any subclass.
 * Extending the BaseActivity binder means the super calls handle fields declared on the base
 * class.
 */
public class ItemDetailsActivity$$ViewBinder<T extends com.daldato.activities.ItemDetailsActivity>
    extends com.daldato.activities.BaseActivity$$ViewBinder<T> {

  /**
   * source is the object searched for views, and finder decides how to search it. Each field takes
   * a findRequiredView and castView pair, and the quoted "field '...'" text only labels error
   * messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Inherited fields are bound before this class's own. The pairs below do not depend on each
    // other, so their order among themselves does not matter.
    super.bind(finder, target, source);

    // One temporary holds each looked-up view until it is cast and stored.
    View view;
    // findRequiredView throws, naming the field, when the id is missing from source. A layout
    // without any one of these ids therefore fails here instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.item_detail_add_to_fav_imageview, "field 'addToFavImageView'");
    // castView fits the found view to the declared type of the field, here ImageView. If the
    // layout uses another widget type for this id, the failure names this field.
    target.addToFavImageView = finder.castView(view, R.id.item_detail_add_to_fav_imageview, "field 'addToFavImageView'");
    view = finder.findRequiredView(source, R.id.item_detail_share_imageview, "field 'shareImageView'");
    target.shareImageView = finder.castView(view, R.id.item_detail_share_imageview, "field 'shareImageView'");
    view = finder.findRequiredView(source, R.id.back_imageview, "field 'backImageView'");
    target.backImageView = finder.castView(view, R.id.back_imageview, "field 'backImageView'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'circleIndicator'");
    // The view with id indicator must be a CircleIndicator, the third-party widget declared on the
    // field.
    target.circleIndicator = finder.castView(view, R.id.indicator, "field 'circleIndicator'");
    view = finder.findRequiredView(source, R.id.item_details_thumbnail_viewpager, "field 'thumbnailsViewPager'");
    target.thumbnailsViewPager = finder.castView(view, R.id.item_details_thumbnail_viewpager, "field 'thumbnailsViewPager'");
    view = finder.findRequiredView(source, R.id.image_detail_thumbnails_layout, "field 'viewPagerLayout'");
    target.viewPagerLayout = finder.castView(view, R.id.image_detail_thumbnails_layout, "field 'viewPagerLayout'");
    view = finder.findRequiredView(source, R.id.item_detail_user_name_textview, "field 'userNameTextView'");
    target.userNameTextView = finder.castView(view, R.id.item_detail_user_name_textview, "field 'userNameTextView'");
    view = finder.findRequiredView(source, R.id.item_detail_user_location_textview, "field 'locationTextView'");
    target.locationTextView = finder.castView(view, R.id.item_detail_user_location_textview, "field 'locationTextView'");
    view = finder.findRequiredView(source, R.id.item_detail_date_textview, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.item_detail_date_textview, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.item_detail_distance_textview, "field 'distanceTextView'");
    target.distanceTextView = finder.castView(view, R.id.item_detail_distance_textview, "field 'distanceTextView'");
    view = finder.findRequiredView(source, R.id.item_detail_user_rating_textview, "field 'userRatingTextView'");
    target.userRatingTextView = finder.castView(view, R.id.item_detail_user_rating_textview, "field 'userRatingTextView'");
    view = finder.findRequiredView(source, R.id.item_detail_ratingbar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.item_detail_ratingbar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.item_detail_model_textview, "field 'modelTextView'");
    target.modelTextView = finder.castView(view, R.id.item_detail_model_textview, "field 'modelTextView'");
    view = finder.findRequiredView(source, R.id.item_detail_swap_imageview, "field 'swapImageView'");
    target.swapImageView = finder.castView(view, R.id.item_detail_swap_imageview, "field 'swapImageView'");
    view = finder.findRequiredView(source, R.id.item_detail_item_price, "field 'priceTextView'");
    target.priceTextView = finder.castView(view, R.id.item_detail_item_price, "field 'priceTextView'");
    view = finder.findRequiredView(source, R.id.item_detail_price_layout, "field 'priceRelativeLayout'");
    target.priceRelativeLayout = finder.castView(view, R.id.item_detail_price_layout, "field 'priceRelativeLayout'");
    view = finder.findRequiredView(source, R.id.item_detail_description_textview, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.item_detail_description_textview, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.item_detail_comments_list, "field 'commentsRecyclerView'");
    // The id item_detail_comments_list must resolve to a RecyclerView, because the activity sets a
    // layout manager and adapter on it.
    target.commentsRecyclerView = finder.castView(view, R.id.item_detail_comments_list, "field 'commentsRecyclerView'");
    view = finder.findRequiredView(source, R.id.item_detail_add_comment_layout, "field 'addCommentLayout'");
    target.addCommentLayout = finder.castView(view, R.id.item_detail_add_comment_layout, "field 'addCommentLayout'");
    view = finder.findRequiredView(source, R.id.send_dm_layout, "field 'sendDMLayout'");
    target.sendDMLayout = finder.castView(view, R.id.send_dm_layout, "field 'sendDMLayout'");
    view = finder.findRequiredView(source, R.id.call_seller_layout, "field 'callSellerLayout'");
    target.callSellerLayout = finder.castView(view, R.id.call_seller_layout, "field 'callSellerLayout'");
    view = finder.findRequiredView(source, R.id.default_item_image, "field 'defaultItemImage'");
    target.defaultItemImage = finder.castView(view, R.id.default_item_image, "field 'defaultItemImage'");
    view = finder.findRequiredView(source, R.id.need_price_layout, "field 'needPriceLayout'");
    target.needPriceLayout = finder.castView(view, R.id.need_price_layout, "field 'needPriceLayout'");
    view = finder.findRequiredView(source, R.id.need_price_text, "field 'needPrice'");
    target.needPrice = finder.castView(view, R.id.need_price_text, "field 'needPrice'");
    view = finder.findRequiredView(source, R.id.send_dm_call_seller_layout, "field 'buttonsLayout'");
    target.buttonsLayout = finder.castView(view, R.id.send_dm_call_seller_layout, "field 'buttonsLayout'");
    view = finder.findRequiredView(source, R.id.nested_scroll, "field 'nestedScroll'");
    target.nestedScroll = finder.castView(view, R.id.nested_scroll, "field 'nestedScroll'");
    view = finder.findRequiredView(source, R.id.platform_drawable, "field 'platformImage'");
    // This is the last of the 28 pairs. A new @Bind field on the activity needs a pair here and a
    // matching null assignment in unbind.
    target.platformImage = finder.castView(view, R.id.platform_drawable, "field 'platformImage'");
  }

  /**
   * Clears every view reference bound above so that the activity stops holding the views.
   */
  @Override public void unbind(T target) {
    // Base-class fields are cleared first, mirroring the order used in bind.
    super.unbind(target);

    // These are the same 28 fields that bind assigns. Any field left out here would keep its view
    // reference after unbind.
    target.addToFavImageView = null;
    target.shareImageView = null;
    target.backImageView = null;
    target.toolbarTitle = null;
    target.circleIndicator = null;
    target.thumbnailsViewPager = null;
    target.viewPagerLayout = null;
    target.userNameTextView = null;
    target.locationTextView = null;
    target.dateTextView = null;
    target.distanceTextView = null;
    target.userRatingTextView = null;
    target.ratingBar = null;
    target.modelTextView = null;
    target.swapImageView = null;
    target.priceTextView = null;
    target.priceRelativeLayout = null;
    target.descriptionTextView = null;
    target.commentsRecyclerView = null;
    target.addCommentLayout = null;
    target.sendDMLayout = null;
    target.callSellerLayout = null;
    target.defaultItemImage = null;
    target.needPriceLayout = null;
    target.needPrice = null;
    target.buttonsLayout = null;
    target.nestedScroll = null;
    target.platformImage = null;
  }
}
