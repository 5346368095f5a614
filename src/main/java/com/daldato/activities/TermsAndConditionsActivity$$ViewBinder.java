/*
 * Binds TermsAndConditionsActivity's back arrow for ButterKnife: bind looks up back_imageview in
 * the source and stores it in backImageView, and unbind clears that field after the base binder's
 * own unbinding.
 */
package com.daldato.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

/**
 * super.bind binds the overlay views first; back_imageview is required as well.
 */
public class TermsAndConditionsActivity$$ViewBinder<T extends TermsAndConditionsActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The description string names the field in the error raised when the layout lacks this
        // view.
        view = finder.findRequiredView(source, R.id.back_imageview, "field 'backImageView'");
        target.backImageView = finder.castView(view, R.id.back_imageview, "field 'backImageView'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.backImageView = null;
    }
}
