/*
 * Connects ItemListFragment to its layout. bind looks up the required items_recycler view in
 * source and assigns it to recyclerView, and unbind clears that field again.
 */
package com.daldato.fragments.Items;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

public class ItemListFragment$$ViewBinder<T extends com.daldato.fragments.Items.ItemListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.items_recycler, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.items_recycler, "field 'recyclerView'");
  }

  /**
   * Nulling the field drops the fragment's reference to the old view.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
