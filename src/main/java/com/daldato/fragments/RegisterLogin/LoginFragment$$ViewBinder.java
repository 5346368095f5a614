/*
 * Fills the five view fields of a LoginFragment from its layout and empties them again. For each
 * id, findRequiredView fails with the quoted field description when the view is absent. castView
 * then converts the view to the field's declared type, such as ImageView for logInButton and
 * Button for registerButton.
 */
package com.daldato.fragments.RegisterLogin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldato.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumberEditText'");
    target.phoneNumberEditText = finder.castView(view, R.id.phone_number, "field 'phoneNumberEditText'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.log_in_button, "field 'logInButton'");
    target.logInButton = finder.castView(view, R.id.log_in_button, "field 'logInButton'");
    view = finder.findRequiredView(source, R.id.txt_forget_password, "field 'forgetPasswordTextView'");
    target.forgetPasswordTextView = finder.castView(view, R.id.txt_forget_password, "field 'forgetPasswordTextView'");
    view = finder.findRequiredView(source, R.id.register_button, "field 'registerButton'");
    target.registerButton = finder.castView(view, R.id.register_button, "field 'registerButton'");
  }

  /**
   * Nulls every field bind set, in the same order, so the fragment no longer references the
   * inflated views.
   */
  @Override public void unbind(T target) {
    target.phoneNumberEditText = null;
    target.passwordEditText = null;
    target.logInButton = null;
    target.forgetPasswordTextView = null;
    target.registerButton = null;
  }
}
