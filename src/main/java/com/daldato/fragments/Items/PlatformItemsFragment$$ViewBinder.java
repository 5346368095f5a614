/*
 * Connects the fragment's thirteen view fields to views in an inflated layout and releases them
 * again. bind looks up each view by resource id through the finder and assigns it, cast to the
 * field's type, onto the target. unbind sets the same fields back to null, so bind must run before
 * any field is read.
 */
package com.daldato.fragments.Items;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

public class PlatformItemsFragment$$ViewBinder<T extends com.daldato.fragments.Items.PlatformItemsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from source instead of returning null, and
   * ButterKnife puts the quoted field description in that error. castView converts the found view
   * to the field's type, so a layout whose view at an id has a different class fails here rather
   * than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.category_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.category_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.chbox_offer, "field 'offerCheckBox'");
    target.offerCheckBox = finder.castView(view, R.id.chbox_offer, "field 'offerCheckBox'");
    view = finder.findRequiredView(source, R.id.chbox_need, "field 'needCheckBox'");
    target.needCheckBox = finder.castView(view, R.id.chbox_need, "field 'needCheckBox'");
    view = finder.findRequiredView(source, R.id.chbox_accept_swap, "field 'swapCheckBox'");
    target.swapCheckBox = finder.castView(view, R.id.chbox_accept_swap, "field 'swapCheckBox'");
    view = finder.findRequiredView(source, R.id.sort_or_filter_content_layout, "field 'sortOrFilterContentLayout'");
    target.sortOrFilterContentLayout = finder.castView(view, R.id.sort_or_filter_content_layout, "field 'sortOrFilterContentLayout'");
    view = finder.findRequiredView(source, R.id.sort_layout, "field 'sortLayout'");
    target.sortLayout = finder.castView(view, R.id.sort_layout, "field 'sortLayout'");
    view = finder.findRequiredView(source, R.id.filter_layout, "field 'filterLayout'");
    target.filterLayout = finder.castView(view, R.id.filter_layout, "field 'filterLayout'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'backImageView'");
    target.backImageView = finder.castView(view, R.id.img_back, "field 'backImageView'");
    view = finder.findRequiredView(source, R.id.img_search, "field 'searchImageView'");
    target.searchImageView = finder.castView(view, R.id.img_search, "field 'searchImageView'");
    view = finder.findRequiredView(source, R.id.platform_imageview, "field 'platformImage'");
    target.platformImage = finder.castView(view, R.id.platform_imageview, "field 'platformImage'");
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'searchEditText'");
    target.searchEditText = finder.castView(view, R.id.search_edit_text, "field 'searchEditText'");
    view = finder.findRequiredView(source, R.id.floatingActionMenu_framelayout, "field 'mFrameLayoutWrapper'");
    target.mFrameLayoutWrapper = finder.castView(view, R.id.floatingActionMenu_framelayout, "field 'mFrameLayoutWrapper'");
  }

  /**
   * Clears exactly the fields that bind set, so the fragment keeps no references into the old view
   * hierarchy; any listener that reads these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.offerCheckBox = null;
    target.needCheckBox = null;
    target.swapCheckBox = null;
    target.sortOrFilterContentLayout = null;
    target.sortLayout = null;
    target.filterLayout = null;
    target.backImageView = null;
    target.searchImageView = null;
    target.platformImage = null;
    target.searchEditText = null;
    target.mFrameLayoutWrapper = null;
  }
}
