/*
 * Binds the six view fields of a NewsDetailsActivity to views in its layout by resource id, and
 * clears them again on unbind. Each field is found with findRequiredView and then cast to the
 * field's type with castView. unbind nulls the same fields so the activity stops holding view
 * references.
 */
package com.daldato.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldato.R;

public class NewsDetailsActivity$$ViewBinder<T extends NewsDetailsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so fields that BaseActivity binds are set before these.
    super.bind(finder, target, source);

    View view;
    // findRequiredView raises an error naming the quoted field when the layout has no view with
    // this id, so a layout change that drops an id fails here at bind time.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.toolbar_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.news_date_textview, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.news_date_textview, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.news_imageview, "field 'newsImageView'");
    target.newsImageView = finder.castView(view, R.id.news_imageview, "field 'newsImageView'");
    view = finder.findRequiredView(source, R.id.news_desc_textview, "field 'descTextView'");
    target.descTextView = finder.castView(view, R.id.news_desc_textview, "field 'descTextView'");
    view = finder.findRequiredView(source, R.id.back_imageview, "field 'backImageView'");
    target.backImageView = finder.castView(view, R.id.back_imageview, "field 'backImageView'");
    view = finder.findRequiredView(source, R.id.news_share_imageview, "field 'newsShareImage'");
    target.newsShareImage = finder.castView(view, R.id.news_share_imageview, "field 'newsShareImage'");
  }

  @Override public void unbind(T target) {
    // Base fields are released first, then the fields this binder set.
    super.unbind(target);

    target.titleTextView = null;
    target.dateTextView = null;
    target.newsImageView = null;
    target.descTextView = null;
    target.backImageView = null;
    target.newsShareImage = null;
  }
}
