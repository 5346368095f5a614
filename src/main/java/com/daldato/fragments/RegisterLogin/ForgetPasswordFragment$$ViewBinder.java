/*
 * Copies the three views of a ForgetPasswordFragment layout into the fragment's fields and clears
 * them again. bind looks up each id in source with findRequiredView, which fails with the quoted
 * field description if the view is missing, then casts the view to the field's type. unbind sets
 * the same three fields to null so the fragment stops holding the views.
 */
package com.daldato.fragments.RegisterLogin;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daldato.R;

public class ForgetPasswordFragment$$ViewBinder<T extends ForgetPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.password_confirm, "field 'confirmPasswordEditText'");
    target.confirmPasswordEditText = finder.castView(view, R.id.password_confirm, "field 'confirmPasswordEditText'");
    view = finder.findRequiredView(source, R.id.forget_password_button, "field 'forgetPasswordButton'");
    target.forgetPasswordButton = finder.castView(view, R.id.forget_password_button, "field 'forgetPasswordButton'");
  }

  @Override public void unbind(T target) {
    target.passwordEditText = null;
    target.confirmPasswordEditText = null;
    target.forgetPasswordButton = null;
  }
}
