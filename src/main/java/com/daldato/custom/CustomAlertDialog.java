/*
 * Shows a dialog with a title, a message and up to two buttons, with optional extra content. The
 * constructors only store the texts. onCreate inflates the layout, binds the views and then
 * applies those texts. A null label hides its button and attaches no listener to it. A tap on a
 * button is passed to the CustomAlertDialogInterface set by the caller. That interface must be set
 * before any button is tapped, because the apply methods call it with no null check. setDetail and
 * addAdditional use bound views, so they work only after onCreate has run.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;

/**
 * This Class represents custom alert dialog implementation.
 *
 */
public class CustomAlertDialog extends AppCompatDialog implements View.OnClickListener {

    public Dialog d;
    @Bind(R.id.dialog_title)
    TextView titletTextView;
    @Bind(R.id.dialog_message)
    TextView messageTextView;
    @Bind(R.id.dialog_negative)
    TextView noTextView;
    @Bind(R.id.dialog_poistive)
    TextView yesTextView;
    @Bind(R.id.dialog_details)
    LinearLayout detailsLayout;
    @Bind(R.id.confirmed)
    TextView additionalTextView;
    @Bind(R.id.addittional_edittext)
    EditText additionalEditText;

    /**
     * This flag is read only in onCreate, so it must be set before the dialog is first shown to
     * have any effect.
     */
    public
    boolean haveEdittext;
    String title;
    String message;
    String positive;
    String negative;
    CustomAlertDialogInterface customAlertDialogInterface;

    /**
     * This constructor leaves haveEdittext false, so the message is shown and the edit field is
     * gone.
     */
    public CustomAlertDialog(Context c, String title, String message, String positive, String negative) {
        super(c);

        this.message = message;
        this.title = title;
        this.positive = positive;
        this.negative = negative;
    }

    public CustomAlertDialog(Context c, String title, String message, String positive, String negative, boolean haveEdittext) {
        super(c);

        this.message = message;
        this.title = title;
        this.positive = positive;
        this.negative = negative;
        this.haveEdittext = haveEdittext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if the content
        // is added first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible behind the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_custom);
        // Binding happens after setContentView because the views exist only once the layout has
        // been inflated; before this, every bound field is null.
        ButterKnife.bind(this);

        titletTextView.setText(title);
        messageTextView.setText(message);

        // A null label makes the button INVISIBLE, which keeps its space in the layout. For
        // example, positive "OK" with negative null leaves only OK visible and clickable.
        if (negative != null) {
            noTextView.setText(negative);
            noTextView.setOnClickListener(this);
        } else
            noTextView.setVisibility(View.INVISIBLE);


        if (positive != null) {
            yesTextView.setText(positive);
            yesTextView.setOnClickListener(this);
        } else
            yesTextView.setVisibility(View.INVISIBLE);

        // The extra text starts hidden here; only addAdditional makes it visible again.
        additionalTextView.setVisibility(View.INVISIBLE);

        // With the flag on, the edit field takes the place of the message, which is set to GONE so
        // it takes no space.
        if (haveEdittext) {
            additionalEditText.setVisibility(View.VISIBLE);

            messageTextView.setVisibility(View.GONE);
        } else
            additionalEditText.setVisibility(View.GONE);


    }

    public void setDetail(View view) {
        // The view is added to the layout each time this is called, so two calls leave two detail
        // views.
        detailsLayout.addView(view);
    }

    public void addAdditional(String text, View.OnClickListener onClickListener) {
        additionalTextView.setVisibility(View.VISIBLE);
        additionalTextView.setText(text);
        additionalTextView.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The positive button does not dismiss the dialog; the listener has to close it if
            // needed. The negative button dismisses after its callback runs.
            case R.id.dialog_poistive:
                applyOkAction();
                break;
            case R.id.dialog_negative:
                applyCancelAction();
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setCustomAlertDialogInterface(CustomAlertDialogInterface ci) {
        this.customAlertDialogInterface = ci;
    }

    public void applyOkAction() {
        customAlertDialogInterface.applyOkAction();
    }

    public void applyCancelAction() {
        customAlertDialogInterface.applyCancelAction();
    }

    public String getEditTextValue() {
        // Returns the typed text even when the field is hidden, and an empty string if nothing was
        // entered.
        return additionalEditText.getText().toString();
    }

    public interface CustomAlertDialogInterface {
        void applyOkAction();

        void applyCancelAction();
    }
}
