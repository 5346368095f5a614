/*
 * Connects CustomSettingsDialog's cancel, update and delete views to its fields by looking up each
 * id and casting the view to the field's type. Any id missing from the layout makes bind fail.
 * Unbind sets all three fields back to null.
 */
package com.daldato.custom;

import android.view.View;

import butterknife.ButterKnife;

import com.daldato.R;

public class CustomSettingsDialog$$ViewBinder<T extends CustomSettingsDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dialog_cancel, "field 'cancelTextView'");
        target.cancelTextView = finder.castView(view, R.id.dialog_cancel, "field 'cancelTextView'");
        view = finder.findRequiredView(source, R.id.update_button, "field 'updateButton'");
        target.updateButton = finder.castView(view, R.id.update_button, "field 'updateButton'");
        view = finder.findRequiredView(source, R.id.delete_button, "field 'deleteButton'");
        target.deleteButton = finder.castView(view, R.id.delete_button, "field 'deleteButton'");
    }

    @Override
    public void unbind(T target) {
        target.cancelTextView = null;
        target.updateButton = null;
        target.deleteButton = null;

    }
}
