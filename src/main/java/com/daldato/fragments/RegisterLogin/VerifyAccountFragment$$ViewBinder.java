/*
 * Copies the verification code field and the log-in button from an inflated view into a
 * VerifyAccountFragment, with findRequiredView reporting a missing id by the field name given.
 * unbind clears both references.
 */
package com.daldato.fragments.RegisterLogin;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

public class VerifyAccountFragment$$ViewBinder<T extends com.daldato.fragments.RegisterLogin.VerifyAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.verification_code, "field 'verificationCodeEditText'");
    target.verificationCodeEditText = finder.castView(view, R.id.verification_code, "field 'verificationCodeEditText'");
    view = finder.findRequiredView(source, R.id.log_in_button, "field 'logInButton'");
    target.logInButton = finder.castView(view, R.id.log_in_button, "field 'logInButton'");
  }

  /**
   * After this the fragment holds no view references, so neither field may be used until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.verificationCodeEditText = null;
    target.logInButton = null;
  }
}
