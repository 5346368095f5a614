package com.daldato.custom;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daldato.R;

/**
 * This Class binds CustomAlertDialog class with ButterKnife.
 */
public class CustomAlertDialog$$ViewBinder<T extends CustomAlertDialog> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails if the id is missing from the layout. The quoted field name
     * identifies that field in the error.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each field is filled from its own id; fields and ids must stay paired as declared in
        // CustomAlertDialog.
        view = (View) finder.findRequiredView(source, R.id.dialog_title, "field 'titletTextView'");
        target.titletTextView = (TextView) finder.castView(view, R.id.dialog_title, "field 'titletTextView'");
        view = (View) finder.findRequiredView(source, R.id.dialog_message, "field 'messageTextView'");
        target.messageTextView = (TextView) finder.castView(view, R.id.dialog_message, "field 'messageTextView'");
        view = (View) finder.findRequiredView(source, R.id.dialog_negative, "field 'noTextView'");
        target.noTextView = (TextView) finder.castView(view, R.id.dialog_negative, "field 'noTextView'");
        view = (View) finder.findRequiredView(source, R.id.dialog_poistive, "field 'yesTextView'");
        target.yesTextView = (TextView) finder.castView(view, R.id.dialog_poistive, "field 'yesTextView'");
        view = (View) finder.findRequiredView(source, R.id.dialog_details, "field 'detailsLayout'");
        target.detailsLayout = (LinearLayout) finder.castView(view, R.id.dialog_details, "field 'detailsLayout'");
        view = (View) finder.findRequiredView(source, R.id.confirmed, "field 'additionalTextView'");
        target.additionalTextView = (TextView) finder.castView(view, R.id.confirmed, "field 'additionalTextView'");
        view = (View) finder.findRequiredView(source, R.id.addittional_edittext, "field 'additionalEditText'");
        target.additionalEditText = (EditText) finder.castView(view, R.id.addittional_edittext, "field 'additionalEditText'");
    }

    /**
     * After unbind the fields are null, so the dialog's methods that touch views must not run
     * again.
     */
    @Override
    public void unbind(T target) {
        target.titletTextView = null;
        target.messageTextView = null;
        target.noTextView = null;
        target.yesTextView = null;
        target.detailsLayout = null;
        target.additionalTextView = null;
        target.additionalEditText = null;
    }
}
