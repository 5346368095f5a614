/*
 * Fills the eight view fields of a RegisterFragment from its layout and clears them. bind repeats
 * one pattern per id: findRequiredView fails with the quoted field description when the view is
 * missing, and castView converts the view to the field's declared type. A layout view of another
 * type therefore breaks at bind time rather than on later use.
 */
package com.daldato.fragments.RegisterLogin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldato.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userNameEditText'");
    target.userNameEditText = finder.castView(view, R.id.user_name, "field 'userNameEditText'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumberEditText'");
    target.phoneNumberEditText = finder.castView(view, R.id.phone_number, "field 'phoneNumberEditText'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.password_confirm, "field 'confirmPasswordEditText'");
    target.confirmPasswordEditText = finder.castView(view, R.id.password_confirm, "field 'confirmPasswordEditText'");
    view = finder.findRequiredView(source, R.id.register_button, "field 'registerButton'");
    target.registerButton = finder.castView(view, R.id.register_button, "field 'registerButton'");
    // terms_accept is cast to CheckBox; RegisterFragment reads isChecked from it before it allows
    // registration.
    view = finder.findRequiredView(source, R.id.terms_accept, "field 'acceptTerms'");
    target.acceptTerms = finder.castView(view, R.id.terms_accept, "field 'acceptTerms'");
    view = finder.findRequiredView(source, R.id.accept_terms_text, "field 'acceptTermsText'");
    target.acceptTermsText = finder.castView(view, R.id.accept_terms_text, "field 'acceptTermsText'");
    // The invitation code field must exist in the layout even though its text is optional when
    // registering.
    view = finder.findRequiredView(source, R.id.invitation_code_text, "field 'inviteCodeText'");
    target.inviteCodeText = finder.castView(view, R.id.invitation_code_text, "field 'inviteCodeText'");
  }

  /**
   * Sets all eight fields to null so no inflated view stays reachable from the fragment.
   */
  @Override public void unbind(T target) {
    target.userNameEditText = null;
    target.phoneNumberEditText = null;
    target.passwordEditText = null;
    target.confirmPasswordEditText = null;
    target.registerButton = null;
    target.acceptTerms = null;
    target.acceptTermsText = null;
    target.inviteCodeText = null;
  }
}
