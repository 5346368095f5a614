/*
 * Connects MainActivity's view fields to the views in its layout through ButterKnife. bind first
 * lets the superclass binder fill BaseActivity's fields, then looks up each id in the source,
 * casts the view to the field's type and stores it on the target. unbind clears the superclass
 * fields first, then nulls the same twelve fields that bind set, so the two methods must list the
 * same fields.
 */
package com.daldato.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids makes binding fail
   * with the quoted field description instead of leaving a null field. castView fails the same way
   * if the view found is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // One local is reused for every lookup, because each view is needed only until it has been
    // cast and assigned.
    View view;
    view = finder.findRequiredView(source, R.id.feeds_relativelayout, "field 'feedsRelativeLayout'");
    target.feedsRelativeLayout = finder.castView(view, R.id.feeds_relativelayout, "field 'feedsRelativeLayout'");
    view = finder.findRequiredView(source, R.id.feed_count_textview, "field 'feedsCountTextView'");
    target.feedsCountTextView = finder.castView(view, R.id.feed_count_textview, "field 'feedsCountTextView'");
    view = finder.findRequiredView(source, R.id.feeds_circlebutton, "field 'feedsCircleButton'");
    target.feedsCircleButton = finder.castView(view, R.id.feeds_circlebutton, "field 'feedsCircleButton'");
    view = finder.findRequiredView(source, R.id.bottomBar_radiogroup, "field 'bottomRadioGroup'");
    target.bottomRadioGroup = finder.castView(view, R.id.bottomBar_radiogroup, "field 'bottomRadioGroup'");
    view = finder.findRequiredView(source, R.id.main_content_viewpager, "field 'radioGroupViewPager'");
    target.radioGroupViewPager = finder.castView(view, R.id.main_content_viewpager, "field 'radioGroupViewPager'");
    view = finder.findRequiredView(source, R.id.main_content_container, "field 'mainContentLinearLayout'");
    target.mainContentLinearLayout = finder.castView(view, R.id.main_content_container, "field 'mainContentLinearLayout'");
    view = finder.findRequiredView(source, R.id.bottomBar_listing_radioButton, "field 'listingRadioButton'");
    target.listingRadioButton = finder.castView(view, R.id.bottomBar_listing_radioButton, "field 'listingRadioButton'");
    view = finder.findRequiredView(source, R.id.bottomBar_items_radioButton, "field 'itemsRadioButton'");
    target.itemsRadioButton = finder.castView(view, R.id.bottomBar_items_radioButton, "field 'itemsRadioButton'");
    view = finder.findRequiredView(source, R.id.bottomBar_profile_radioButton, "field 'profileRadioButton'");
    target.profileRadioButton = finder.castView(view, R.id.bottomBar_profile_radioButton, "field 'profileRadioButton'");
    view = finder.findRequiredView(source, R.id.bottomBar_more_radioButton, "field 'moreRadioButton'");
    target.moreRadioButton = finder.castView(view, R.id.bottomBar_more_radioButton, "field 'moreRadioButton'");
    view = finder.findRequiredView(source, R.id.dummy_radioButton, "field 'dummyRadioButton'");
    target.dummyRadioButton = finder.castView(view, R.id.dummy_radioButton, "field 'dummyRadioButton'");
    view = finder.findRequiredView(source, R.id.floatingActionMenu_framelayout, "field 'mFrameLayoutWrapper'");
    target.mFrameLayoutWrapper = finder.castView(view, R.id.floatingActionMenu_framelayout, "field 'mFrameLayoutWrapper'");
  }

  /**
   * Nulling the fields drops the target's references to its views, so they are not reached through
   * the activity after unbinding.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.feedsRelativeLayout = null;
    target.feedsCountTextView = null;
    target.feedsCircleButton = null;
    target.bottomRadioGroup = null;
    target.radioGroupViewPager = null;
    target.mainContentLinearLayout = null;
    target.listingRadioButton = null;
    target.itemsRadioButton = null;
    target.profileRadioButton = null;
    target.moreRadioButton = null;
    target.dummyRadioButton = null;
    target.mFrameLayoutWrapper = null;
  }
}
