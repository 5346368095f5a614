/*
 * Binds the gallery screen's ViewPager and its root LinearLayout onto a GalleryViewActivity, by
 * resource id and type, and nulls both fields on unbind. It implements the binder interface
 * directly, with no parent binder, because GalleryViewActivity extends the plain Activity.
 */
package com.daldato.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.daldato.R;

public class GalleryViewActivity$$ViewBinder<T extends GalleryViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'galleryViewPager'");
    target.galleryViewPager = finder.castView(view, R.id.viewpager, "field 'galleryViewPager'");
    view = finder.findRequiredView(source, R.id.activity_gallery_view, "field 'activityLayout'");
    target.activityLayout = finder.castView(view, R.id.activity_gallery_view, "field 'activityLayout'");
  }

  @Override public void unbind(T target) {
    target.galleryViewPager = null;
    target.activityLayout = null;
  }
}
