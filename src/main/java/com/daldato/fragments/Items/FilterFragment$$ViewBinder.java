/*
 * Butter Knife view binder for FilterFragment. bind looks up each of the fragment's eleven
 * annotated views by resource id in the inflated layout and assigns it straight into the matching
 * field, and unbind clears those same fields. The fields must be accessible from this package and
 * match the @Bind declarations one for one.
 */
package com.daldato.fragments.Items;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

// Generated code from Butter Knife. Do not modify!
public class FilterFragment$$ViewBinder<T extends com.daldato.fragments.Items.FilterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from ButterKnife.bind(this, view) in onCreateView; source is the inflated root, so
   * every id must exist in R.layout.fragment_filter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field if the id is missing, and castView
    // fails the same way if the view is not the field's type; the string argument only feeds those
    // messages.
    view = finder.findRequiredView(source, R.id.city_spinner, "field 'citySpinner'");
    target.citySpinner = finder.castView(view, R.id.city_spinner, "field 'citySpinner'");
    view = finder.findRequiredView(source, R.id.user_rating, "field 'userRating'");
    target.userRating = finder.castView(view, R.id.user_rating, "field 'userRating'");
    view = finder.findRequiredView(source, R.id.model_list, "field 'modelList'");
    target.modelList = finder.castView(view, R.id.model_list, "field 'modelList'");
    view = finder.findRequiredView(source, R.id.sub_category_list, "field 'subCategoryList'");
    target.subCategoryList = finder.castView(view, R.id.sub_category_list, "field 'subCategoryList'");
    view = finder.findRequiredView(source, R.id.img_close_filter, "field 'closeFilter'");
    target.closeFilter = finder.castView(view, R.id.img_close_filter, "field 'closeFilter'");
    view = finder.findRequiredView(source, R.id.apply_filter_textview, "field 'applyFilter'");
    target.applyFilter = finder.castView(view, R.id.apply_filter_textview, "field 'applyFilter'");
    view = finder.findRequiredView(source, R.id.subcategory_title, "field 'subCategoryTitle'");
    target.subCategoryTitle = finder.castView(view, R.id.subcategory_title, "field 'subCategoryTitle'");
    view = finder.findRequiredView(source, R.id.generation_textview, "field 'generationTextView'");
    target.generationTextView = finder.castView(view, R.id.generation_textview, "field 'generationTextView'");
    view = finder.findRequiredView(source, R.id.location_city_select, "field 'cityImage'");
    target.cityImage = finder.castView(view, R.id.location_city_select, "field 'cityImage'");
    view = finder.findRequiredView(source, R.id.price_from_number, "field 'priceFromNumberPicker'");
    target.priceFromNumberPicker = finder.castView(view, R.id.price_from_number, "field 'priceFromNumberPicker'");
    view = finder.findRequiredView(source, R.id.price_to_number, "field 'priceToNumberPicker'");
    target.priceToNumberPicker = finder.castView(view, R.id.price_to_number, "field 'priceToNumberPicker'");
  }

  /**
   * Nulls each field bound above, so after this any access to a view field throws
   * NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.citySpinner = null;
    target.userRating = null;
    target.modelList = null;
    target.subCategoryList = null;
    target.closeFilter = null;
    target.applyFilter = null;
    target.subCategoryTitle = null;
    target.generationTextView = null;
    target.cityImage = null;
    target.priceFromNumberPicker = null;
    target.priceToNumberPicker = null;
  }
}
