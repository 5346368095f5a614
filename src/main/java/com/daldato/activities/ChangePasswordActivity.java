/*
 * Screen for changing the password. The change button checks the new password and its confirmation
 * locally, and if they pass it asks the Controller to send the old and new passwords. The screen
 * closes when a UserChangePasswordOk event arrives on the bus. The back image acts like the Back
 * key.
 */
package com.daldato.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.event.Event;
import com.daldato.utils.GenericUtils;
import com.squareup.otto.Subscribe;

public class ChangePasswordActivity extends BaseActivity {

    @Bind(R.id.change_password_button)
    ImageView changeButton;

    @Bind(R.id.old_password)
    EditText oldPasswordEditText;
    @Bind(R.id.password)
    EditText passwordEditText;

    @Bind(R.id.password_confirm)
    EditText confirmPasswordEditText;

    @Bind(R.id.back_imageview)
    ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates the bus, and setContentView then builds the Controller that the
        // click handler uses.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the new password and its confirmation are checked; the old password is sent
                // as typed.
                if (checkDataValidation()) {
                    controller.changePassword(oldPasswordEditText.getText().toString(), passwordEditText.getText().toString());
                }

            }
        });
    }

    /**
     * BaseActivity registers this on the bus only between onStart and onStop. The switch reacts
     * only to UserChangePasswordOk, and the work runs on the UI thread, so onBackPressed runs
     * there whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(final Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                    case UserChangePasswordOk:
                        onBackPressed();
                        break;
                }
            }
        });
    }

    /**
     * Checks in order and stops at the first failure, marking that field and showing a toast: the
     * new password is not blank, GenericUtils.isValidPassword accepts it, the confirmation is not
     * blank, and the two match exactly. The blank tests use trimmed text but the match does not,
     * so "abc123" and "abc123 " are reported as not matching.
     */
    private boolean checkDataValidation() {
        boolean allDataIsValid = false;

        if (passwordEditText.getText() != null && !passwordEditText.getText().toString().trim().equals("")) {
            if (GenericUtils.isValidPassword(passwordEditText.getText().toString())) {
                if (confirmPasswordEditText.getText() != null && !confirmPasswordEditText.getText().toString().trim().equals("")) {
                    if (passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {
                        allDataIsValid = true;
                    } else {
                        confirmPasswordEditText.setError(getString(R.string.does_not_match_your_password));
                        Toast.makeText(this, R.string.does_not_match_your_password, Toast.LENGTH_LONG).show();
                    }
                } else {
                    confirmPasswordEditText.setError(getString(R.string.please_confirm_your_password));
                    Toast.makeText(this, R.string.please_confirm_your_password, Toast.LENGTH_LONG).show();
                }
            } else {
                passwordEditText.setError(getString(R.string.password_validation));
                Toast.makeText(this, R.string.password_validation, Toast.LENGTH_LONG).show();
            }
        } else {
            passwordEditText.setError(getString(R.string.please_enter_your_password));
            Toast.makeText(this, R.string.please_enter_your_password, Toast.LENGTH_LONG).show();
        }

        return allDataIsValid;
    }

}
