/*
 * Generated binding for ChangePasswordActivity. bind first runs the base binder for the loading
 * views, then finds the back button, the change button and the three password fields by id. It
 * casts each one into the matching field and fails if any id is missing from the layout. unbind
 * clears the base fields through super and then sets these five fields to null.
 */
package com.daldato.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daldato.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first, so the shared loading fields are already set before any of
        // this screen's lookups can fail.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.back_imageview, "field 'backImageView'");
        target.backImageView = finder.castView(view, R.id.back_imageview, "field 'backImageView'");
        view = finder.findRequiredView(source, R.id.change_password_button, "field 'changeButton'");
        target.changeButton = finder.castView(view, R.id.change_password_button, "field 'changeButton'");
        view = finder.findRequiredView(source, R.id.old_password, "field 'oldPasswordEditText'");
        target.oldPasswordEditText = finder.castView(view, R.id.old_password, "field 'oldPasswordEditText'");
        view = finder.findRequiredView(source, R.id.password, "field 'passwordEditText'");
        target.passwordEditText = finder.castView(view, R.id.password, "field 'passwordEditText'");
        view = finder.findRequiredView(source, R.id.password_confirm, "field 'confirmPasswordEditText'");
        target.confirmPasswordEditText = finder.castView(view, R.id.password_confirm, "field 'confirmPasswordEditText'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.backImageView = null;
        target.changeButton = null;
        target.oldPasswordEditText = null;
        target.passwordEditText = null;
        target.confirmPasswordEditText = null;
    }
}
