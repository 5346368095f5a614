/*
 * Wires SortFragment to its sort layout. bind fills six view fields from ids in source: the close
 * image, the radio group and four radio buttons. unbind clears each of them, so bind must run
 * before the fragment touches these fields.
 */
package com.daldato.fragments.Items;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.daldato.R;

public class SortFragment$$ViewBinder<T extends com.daldato.fragments.Items.SortFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids fails here with a message
    // naming the field, before any cast is tried.
    view = finder.findRequiredView(source, R.id.img_close_sorting, "field 'closeImageView'");
    target.closeImageView = finder.<ImageView>castView(view, R.id.img_close_sorting, "field 'closeImageView'");
    view = finder.findRequiredView(source, R.id.sorting_radio_group, "field 'sortRadioGroup'");
    target.sortRadioGroup = finder.<RadioGroup>castView(view, R.id.sorting_radio_group, "field 'sortRadioGroup'");
    view = finder.findRequiredView(source, R.id.rbtn_requested_date, "field 'requestedDateRadioButton'");
    target.requestedDateRadioButton = finder.<RadioButton>castView(view, R.id.rbtn_requested_date, "field 'requestedDateRadioButton'");
    view = finder.findRequiredView(source, R.id.rbtn_price, "field 'priceRadioButton'");
    target.priceRadioButton = finder.<RadioButton>castView(view, R.id.rbtn_price, "field 'priceRadioButton'");
    view = finder.findRequiredView(source, R.id.rbtn_distance, "field 'distanceRadioButton'");
    target.distanceRadioButton = finder.<RadioButton>castView(view, R.id.rbtn_distance, "field 'distanceRadioButton'");
    view = finder.findRequiredView(source, R.id.rbtn_rating, "field 'ratingRadioButton'");
    target.ratingRadioButton = finder.<RadioButton>castView(view, R.id.rbtn_rating, "field 'ratingRadioButton'");
  }

  /**
   * Only the references are nulled; the listeners that SortFragment set on these views are left in
   * place.
   */
  @Override public void unbind(T target) {
    target.closeImageView = null;
    target.sortRadioGroup = null;
    target.requestedDateRadioButton = null;
    target.priceRadioButton = null;
    target.distanceRadioButton = null;
    target.ratingRadioButton = null;
  }
}
