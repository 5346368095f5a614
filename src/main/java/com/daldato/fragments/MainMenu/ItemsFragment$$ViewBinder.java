/*
 * Looks up the tab strip and the pager in the inflated layout of ItemsFragment and stores them in
 * its bound fields, and clears those fields on unbind. ButterKnife.bind calls bind, so the fields
 * are set before onCreateView uses them.
 */
package com.daldato.fragments.MainMenu;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.custom.CustomTabLayout;

/**
 * Butter Knife view binder for ItemsFragment, in the form Butter Knife generates.
 */
public class ItemsFragment$$ViewBinder<T extends com.daldato.fragments.MainMenu.ItemsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the layout lacks this id, so a missing
    // view shows up at bind time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.<CustomTabLayout>castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.my_items_viewpager, "field 'viewPager'");
    target.viewPager = finder.<ViewPager>castView(view, R.id.my_items_viewpager, "field 'viewPager'");
  }

  /**
   * Nulling the fields drops the references to the destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}
