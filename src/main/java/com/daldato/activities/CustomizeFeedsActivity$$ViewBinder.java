/*
 * Wires the five views of CustomizeFeedsActivity to their layout ids when ButterKnife binds the
 * activity, after the parent binder has set its own fields, and nulls them again on unbind.
 * findRequiredView throws if an id is not in the layout and castView throws if the view has the
 * wrong type, so a renamed id fails at bind time.
 */
package com.daldato.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daldato.R;

public class CustomizeFeedsActivity$$ViewBinder<T extends CustomizeFeedsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.left_nav, "field 'leftNav'");
    target.leftNav = finder.castView(view, R.id.left_nav, "field 'leftNav'");
    view = finder.findRequiredView(source, R.id.right_nav, "field 'rightNav'");
    target.rightNav = finder.castView(view, R.id.right_nav, "field 'rightNav'");
    view = finder.findRequiredView(source, R.id.back_imageview, "field 'backImageView'");
    target.backImageView = finder.castView(view, R.id.back_imageview, "field 'backImageView'");
    view = finder.findRequiredView(source, R.id.customize_feeds_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.customize_feeds_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.customize_done_button, "field 'doneButton'");
    target.doneButton = finder.castView(view, R.id.customize_done_button, "field 'doneButton'");
  }

  @Override public void unbind(T target) {
    // The parent's fields are released first, then these five, so no view outlives unbind through
    // the activity.
    super.unbind(target);

    target.leftNav = null;
    target.rightNav = null;
    target.backImageView = null;
    target.viewPager = null;
    target.doneButton = null;
  }
}
