/*
 * Adds the inventory screen's list, back arrow and empty-list text to what the BaseActivity binder
 * binds. Each view is found as a required view and cast to its field's type. unbind calls the
 * parent first and then clears the three fields.
 */
package com.daldato.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldato.R;

public class ItemInventoriesActivity$$ViewBinder<T extends ItemInventoriesActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.item_inventories_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.item_inventories_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.back_imageview, "field 'backImageView'");
    target.backImageView = finder.castView(view, R.id.back_imageview, "field 'backImageView'");
    view = finder.findRequiredView(source, R.id.no_item_text, "field 'noItemsText'");
    target.noItemsText = finder.castView(view, R.id.no_item_text, "field 'noItemsText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listView = null;
    target.backImageView = null;
    target.noItemsText = null;
  }
}
