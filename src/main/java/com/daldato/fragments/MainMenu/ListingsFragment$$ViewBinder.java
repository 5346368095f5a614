/*
 * Finds the list view in ListingsFragment's inflated layout and stores it in listView, which
 * onCreateView then gives its adapter; unbind clears the field.
 */
package com.daldato.fragments.MainMenu;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.daldato.R;

/**
 * Butter Knife view binder for ListingsFragment, in the form Butter Knife generates.
 */
public class ListingsFragment$$ViewBinder<T extends com.daldato.fragments.MainMenu.ListingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails at bind time, naming the field, when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.listings_listview, "field 'listView'");
    target.listView = finder.<ListView>castView(view, R.id.listings_listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
