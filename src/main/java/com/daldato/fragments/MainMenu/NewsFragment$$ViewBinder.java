/*
 * Wires NewsFragment's two layout views into its fields on bind, failing with the quoted field
 * name if a view is absent or has the wrong type, and clears them on unbind.
 */
package com.daldato.fragments.MainMenu;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

public class NewsFragment$$ViewBinder<T extends com.daldato.fragments.MainMenu.NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.news_recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Nulls both fields so the fragment holds no views after its view is gone.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
