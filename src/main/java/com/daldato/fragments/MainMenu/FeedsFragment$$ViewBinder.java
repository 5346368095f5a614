/*
 * Connects the three view fields of a FeedsFragment to views in its inflated layout and clears
 * them again. bind looks up each view by id and casts it to the field's type. unbind nulls the
 * same fields, so the fragment holds no view references after teardown.
 */
package com.daldato.fragments.MainMenu;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.custom.CustomTabLayout;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class FeedsFragment$$ViewBinder<T extends com.daldato.fragments.MainMenu.FeedsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing one of these ids makes binding fail with the
    // quoted field name.
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.user_items_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.user_items_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.customize_feed_image, "field 'customizeFeeds'");
    target.customizeFeeds = finder.castView(view, R.id.customize_feed_image, "field 'customizeFeeds'");
  }

  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.customizeFeeds = null;
  }
}
