/*
 * Entry screen for users who are not signed in. onCreate applies the stored language and forwards
 * to MainActivity when the "logged_in" preference is set. Otherwise it shows a login button that
 * opens RegisterLoginActivity and a list backed by ListingsAdapter. Back asks for confirmation in
 * a CustomAlertDialog before the activity closes.
 */
package com.daldato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.adapter.ListingsAdapter;
import com.daldato.custom.CustomAlertDialog;
import com.daldato.utils.GenericUtils;

/**
 * Activity for the Welcome Screen
 */
public class WelcomeActivity extends BaseActivity {

    @Bind(R.id.welcome_login)
    Button loginButton;

    @Bind(R.id.welcome_listview)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GenericUtils.changeAppLanguage(this, GameFlipperApplication.get().getSharedPreferences().getString("locale","en"));
        // finish does not return from onCreate, so the layout and binding below still run for a
        // finishing activity.
        if (GameFlipperApplication.get().getSharedPreferences().getBoolean("logged_in", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeActivity.this, RegisterLoginActivity.class);
                startActivity(intent);
                // Welcome is removed from the stack, and RegisterLoginActivity gets back here by
                // starting a new WelcomeActivity.
                finish();
            }
        });

        ListingsAdapter adapter= new ListingsAdapter(this, R.layout.list_item_listings);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, getString(R.string.exit_app), getString(R.string.confirm_exit_msg), getString(R.string.yes), getString(R.string.no));
        // Not cancelable, so back or a tap outside cannot dismiss the dialog and the user must
        // choose yes or no.
        customAlertDialog.setCancelable(false);
        customAlertDialog.setCustomAlertDialogInterface(new CustomAlertDialog.CustomAlertDialogInterface() {
            @Override
            public void applyOkAction() {
                // The activity finishes first, and the dialog is then dismissed so it does not
                // outlive its window.
                finish();
                customAlertDialog.dismiss();
            }

            @Override
            public void applyCancelAction() {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
