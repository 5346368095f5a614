/*
 * Copies the platform image view and the models RecyclerView from an inflated view into a
 * CustomizeFeedsFragment, with findRequiredView reporting a missing id by field name. unbind
 * clears both.
 */
package com.daldato.fragments.Settings;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

public class CustomizeFeedsFragment$$ViewBinder<T extends com.daldato.fragments.Settings.CustomizeFeedsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customize_feed_platform_image, "field 'platformImage'");
    target.platformImage = finder.castView(view, R.id.customize_feed_platform_image, "field 'platformImage'");
    view = finder.findRequiredView(source, R.id.customize_models_recyclerview, "field 'modelsRecyclerView'");
    target.modelsRecyclerView = finder.castView(view, R.id.customize_models_recyclerview, "field 'modelsRecyclerView'");
  }

  /**
   * Both fields are null after this call until bind runs again.
   */
  @Override public void unbind(T target) {
    target.platformImage = null;
    target.modelsRecyclerView = null;
  }
}
