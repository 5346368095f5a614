/*
 * Wires the edit-profile screen's views onto an EditProfileActivity and clears them again. bind
 * first lets the BaseActivity binder fill the inherited fields. It then finds each required view
 * by resource id and casts it to the field's type. unbind runs in the same order: the parent
 * first, then it nulls the five fields so the activity no longer holds the view tree.
 */
package com.daldato.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldato.R;

public class EditProfileActivity$$ViewBinder<T extends EditProfileActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The quoted text names the field in the error that ButterKnife raises when a required view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.back_imageview, "field 'backImageView'");
    target.backImageView = finder.castView(view, R.id.back_imageview, "field 'backImageView'");
    view = finder.findRequiredView(source, R.id.edit_image_btn, "field 'editImage'");
    target.editImage = finder.castView(view, R.id.edit_image_btn, "field 'editImage'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImageView'");
    target.profileImageView = finder.castView(view, R.id.profile_image, "field 'profileImageView'");
    view = finder.findRequiredView(source, R.id.profile_mobile, "field 'mobileEditText'");
    target.mobileEditText = finder.castView(view, R.id.profile_mobile, "field 'mobileEditText'");
    view = finder.findRequiredView(source, R.id.confirm_change_btn, "field 'confirmTextView'");
    target.confirmTextView = finder.castView(view, R.id.confirm_change_btn, "field 'confirmTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.backImageView = null;
    target.editImage = null;
    target.profileImageView = null;
    target.mobileEditText = null;
    target.confirmTextView = null;
  }
}
