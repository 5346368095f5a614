/*
 * Connects the seven views of CustomAlertDialog's layout to its package-private fields. Bind looks
 * up each id in the source view and casts it to the field's type. Unbind sets the same fields back
 * to null. The ids and field names here must match the @Bind annotations on CustomAlertDialog.
 */
package com.daldato.custom;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

/**
 * This Class binds CustomAlertDialog class with ButterKnife.
 */
public class CustomAlertDialog$$ViewBinder<T extends CustomAlertDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field if the id is absent from the
        // source, so every one of these ids must exist in the dialog layout.
        view = finder.findRequiredView(source, R.id.dialog_title, "field 'titletTextView'");
        // castView converts the found view to the field's declared type, here a TextView, and
        // fails if the view has a different type.
        target.titletTextView = finder.castView(view, R.id.dialog_title, "field 'titletTextView'");
        view = finder.findRequiredView(source, R.id.dialog_message, "field 'messageTextView'");
        target.messageTextView = finder.castView(view, R.id.dialog_message, "field 'messageTextView'");
        view = finder.findRequiredView(source, R.id.dialog_negative, "field 'noTextView'");
        target.noTextView = finder.castView(view, R.id.dialog_negative, "field 'noTextView'");
        // The id is used exactly as it is spelled in the resources, so it must stay identical to
        // the one in the dialog's @Bind annotation.
        view = finder.findRequiredView(source, R.id.dialog_poistive, "field 'yesTextView'");
        target.yesTextView = finder.castView(view, R.id.dialog_poistive, "field 'yesTextView'");
        view = finder.findRequiredView(source, R.id.dialog_details, "field 'detailsLayout'");
        target.detailsLayout = finder.castView(view, R.id.dialog_details, "field 'detailsLayout'");
        view = finder.findRequiredView(source, R.id.confirmed, "field 'additionalTextView'");
        target.additionalTextView = finder.castView(view, R.id.confirmed, "field 'additionalTextView'");
        // The edit field is bound even when the dialog will not show it, because onCreate switches
        // its visibility either way.
        view = finder.findRequiredView(source, R.id.addittional_edittext, "field 'additionalEditText'");
        target.additionalEditText = finder.castView(view, R.id.addittional_edittext, "field 'additionalEditText'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, every bound field is null again, so dialog methods that use these views
        // must not run until bind is called again.
        target.titletTextView = null;
        target.messageTextView = null;
        target.noTextView = null;
        target.yesTextView = null;
        target.detailsLayout = null;
        target.additionalTextView = null;
        target.additionalEditText = null;
    }
}
