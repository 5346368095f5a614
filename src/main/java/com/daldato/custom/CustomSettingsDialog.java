/*
 * Shows a dialog with three controls, for update, delete and cancel. onCreate inflates the layout,
 * binds the views and makes this dialog the click listener for all three. Each tap is forwarded to
 * a CustomSettingsDialogInterface, which must be set before any tap because it is called with no
 * null check.
 */
package com.daldato.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;

public class CustomSettingsDialog extends AppCompatDialog implements View.OnClickListener {

    public Dialog d;
    @Bind(R.id.dialog_cancel)
    TextView cancelTextView;
    @Bind(R.id.update_button)
    Button updateButton;
    @Bind(R.id.delete_button)
    Button deleteButton;

    public
    boolean haveEdittext;

    CustomSettingsDialogInterface customSettingsDialogInterface;

    public CustomSettingsDialog(Context c) {
        super(c);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_custom_settings);
        // Binding must come after setContentView, because the listeners set below need the views
        // to be non-null.
        ButterKnife.bind(this);

        cancelTextView.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only cancel dismisses the dialog here; after update or delete the dialog stays open
        // unless the listener closes it.
        switch (v.getId()) {
            case R.id.update_button:
                applyUpdateAction();
                break;
            case R.id.delete_button:
                applyDeleteAction();
                break;
            case R.id.dialog_cancel:
                applyCancelAction();
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setCustomSettingsDialogInterface(CustomSettingsDialogInterface ci) {
        this.customSettingsDialogInterface = ci;
    }

    public void applyUpdateAction() {
        customSettingsDialogInterface.applyUpdateAction();
    }

    public void applyDeleteAction() {customSettingsDialogInterface.applyDeleteAction();
    }

    public void applyCancelAction() {
        customSettingsDialogInterface.applyCancelAction();
    }


    public interface CustomSettingsDialogInterface {
        void applyUpdateAction();
        void applyDeleteAction();

        void applyCancelAction();
    }
}
