/*
 * Binds the views of an AddNewItemActivity layout to that activity's fields and later releases
 * them. bind first lets the BaseActivity binder fill the inherited fields. It then looks up each
 * id through the ButterKnife Finder and casts the view to the field's declared type. unbind clears
 * the superclass fields and then nulls the same set of fields, so the activity stops holding views
 * after it is unbound. The ids and fields here must match the @Bind declarations in
 * AddNewItemActivity, and the fields must not be private, because they are assigned directly.
 */
package com.daldato.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldato.R;

public class AddNewItemActivity$$ViewBinder<T extends com.daldato.activities.AddNewItemActivity> extends com.daldato.activities.BaseActivity$$ViewBinder<T> {
  /**
   * source is the root that views are looked up in; for an activity binding it is the activity
   * itself. Each lookup uses the field description string only to build the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass runs first, so the base activity's bound views exist before this class's
    // fields are set.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the id is absent from the layout, naming the field in the
    // message. A layout without any one of these ids therefore fails at bind time, not later.
    view = finder.findRequiredView(source, R.id.back_imageview, "field 'backImageView'");
    target.backImageView = finder.castView(view, R.id.back_imageview, "field 'backImageView'");
    view = finder.findRequiredView(source, R.id.platform_spinner, "field 'platformSpinner'");
    target.platformSpinner = finder.castView(view, R.id.platform_spinner, "field 'platformSpinner'");
    view = finder.findRequiredView(source, R.id.model_spinner, "field 'modelSpinner'");
    target.modelSpinner = finder.castView(view, R.id.model_spinner, "field 'modelSpinner'");
    view = finder.findRequiredView(source, R.id.category_spinner, "field 'categorySpinner'");
    target.categorySpinner = finder.castView(view, R.id.category_spinner, "field 'categorySpinner'");
    view = finder.findRequiredView(source, R.id.item_images_linearlayout, "field 'imagesLinearLayout'");
    target.imagesLinearLayout = finder.castView(view, R.id.item_images_linearlayout, "field 'imagesLinearLayout'");
    view = finder.findRequiredView(source, R.id.add_item_title_text, "field 'itemTitleText'");
    target.itemTitleText = finder.castView(view, R.id.add_item_title_text, "field 'itemTitleText'");
    view = finder.findRequiredView(source, R.id.add_item_price_edittext, "field 'priceEditText'");
    target.priceEditText = finder.castView(view, R.id.add_item_price_edittext, "field 'priceEditText'");
    view = finder.findRequiredView(source, R.id.add_item_desc_edittext, "field 'descEditText'");
    target.descEditText = finder.castView(view, R.id.add_item_desc_edittext, "field 'descEditText'");
    view = finder.findRequiredView(source, R.id.add_item_phone_checkbox, "field 'phoneCheckBox'");
    target.phoneCheckBox = finder.castView(view, R.id.add_item_phone_checkbox, "field 'phoneCheckBox'");
    view = finder.findRequiredView(source, R.id.add_item_swap_checkbox, "field 'swapCheckBox'");
    target.swapCheckBox = finder.castView(view, R.id.add_item_swap_checkbox, "field 'swapCheckBox'");
    view = finder.findRequiredView(source, R.id.publish_textview, "field 'publishTextView'");
    target.publishTextView = finder.castView(view, R.id.publish_textview, "field 'publishTextView'");
    view = finder.findRequiredView(source, R.id.price_from_number, "field 'priceFromNumberPicker'");
    target.priceFromNumberPicker = finder.castView(view, R.id.price_from_number, "field 'priceFromNumberPicker'");
    view = finder.findRequiredView(source, R.id.price_to_number, "field 'priceToNumberPicker'");
    target.priceToNumberPicker = finder.castView(view, R.id.price_to_number, "field 'priceToNumberPicker'");
    view = finder.findRequiredView(source, R.id.price_layout, "field 'priceLayout'");
    target.priceLayout = finder.castView(view, R.id.price_layout, "field 'priceLayout'");
    view = finder.findRequiredView(source, R.id.item_images_horizontalscrollview, "field 'imagesHorizontalScrollView'");
    target.imagesHorizontalScrollView = finder.castView(view, R.id.item_images_horizontalscrollview, "field 'imagesHorizontalScrollView'");
    view = finder.findRequiredView(source, R.id.add_item_price_textview, "field 'priceText'");
    target.priceText = finder.castView(view, R.id.add_item_price_textview, "field 'priceText'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTextView'");
    target.toolbarTextView = finder.castView(view, R.id.toolbar_title, "field 'toolbarTextView'");
    view = finder.findRequiredView(source, R.id.barcode_imageview, "field 'barCodeScan'");
    target.barCodeScan = finder.castView(view, R.id.barcode_imageview, "field 'barCodeScan'");
    view = finder.findRequiredView(source, R.id.add_item_items_list, "field 'itemsList'");
    target.itemsList = finder.castView(view, R.id.add_item_items_list, "field 'itemsList'");
    view = finder.findRequiredView(source, R.id.add_to_bulk_text, "field 'addToBulk'");
    target.addToBulk = finder.castView(view, R.id.add_to_bulk_text, "field 'addToBulk'");
    // view1 and view2 are declared as plain View, so no cast step is needed and the found view is
    // stored as is.
    view = finder.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view1 = view;
    view = finder.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view2 = view;
    view = finder.findRequiredView(source, R.id.close_image, "field 'closeImage'");
    target.closeImage = finder.castView(view, R.id.close_image, "field 'closeImage'");
  }

  /**
   * Nulling releases the activity's references to its views. Any code that touches these fields
   * after unbind sees null.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.backImageView = null;
    target.platformSpinner = null;
    target.modelSpinner = null;
    target.categorySpinner = null;
    target.imagesLinearLayout = null;
    target.itemTitleText = null;
    target.priceEditText = null;
    target.descEditText = null;
    target.phoneCheckBox = null;
    target.swapCheckBox = null;
    target.publishTextView = null;
    target.priceFromNumberPicker = null;
    target.priceToNumberPicker = null;
    target.priceLayout = null;
    target.imagesHorizontalScrollView = null;
    target.priceText = null;
    target.toolbarTextView = null;
    target.barCodeScan = null;
    target.itemsList = null;
    target.addToBulk = null;
    target.view1 = null;
    target.view2 = null;
    target.closeImage = null;
  }
}
