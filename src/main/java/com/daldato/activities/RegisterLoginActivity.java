/*
 * Hosts the login and registration screens in one fragment container under a custom toolbar.
 * onCreate applies the stored language before inflating, sets up the toolbar with a back arrow and
 * the login title, and adds LoginFragment only on a fresh start. The toolbar home button and the
 * system back button follow the same rule. On LoginFragment they open WelcomeActivity and finish;
 * on any other fragment they pop one back-stack entry. Hosted fragments retitle the screen through
 * changeToolbarTitle.
 */
package com.daldato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.fragments.RegisterLogin.LoginFragment;
import com.daldato.utils.GenericUtils;

/**
 * Activity for Login & Registration
 */
public class RegisterLoginActivity extends LocationActivity {

    TextView language,toolBarTitle;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView so that inflated strings use the stored
        // locale, with "en" when no "locale" preference exists.
        GenericUtils.changeAppLanguage(this, GameFlipperApplication.get().getSharedPreferences().getString("locale","en"));
        setContentView(R.layout.activity_register_login);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        language = (TextView)findViewById(R.id.language_title);
        toolBarTitle= (TextView)findViewById(R.id.toolbar_title);
        // The toolbar's own title is blanked so that only the centred toolBarTitle text shows.
        toolbar.setTitle("");
        toolBarTitle.setText(getString(R.string.login));
        toolbar.setNavigationIcon(R.drawable.back_orange);
        setSupportActionBar(toolbar);
        // With home-as-up enabled, a tap on the navigation icon reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericUtils.changeLanguage(RegisterLoginActivity.this);
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // LoginFragment is the first screen and is not on the back stack, so being on it means
        // there is nothing to pop. A recreated activity keeps the fragments it had.
        if (savedInstanceState == null) {
            fragmentTransaction.replace(R.id.register_login_fragment, LoginFragment.newInstance()).commit();
        }


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The fragment currently in the container decides the result: LoginFragment leaves
                // to a new WelcomeActivity, and any other fragment is popped to return to the
                // previous screen.
                if(getSupportFragmentManager().findFragmentById(R.id.register_login_fragment) instanceof LoginFragment){
                    startActivity(new Intent(this,WelcomeActivity.class));
                    finish();
                }else
                    getSupportFragmentManager().popBackStack();
                // Returning true marks the home tap as handled so no default up navigation runs.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // super is not called, so the default back behaviour never runs; this check mirrors the
        // toolbar home handling above.
        if(getSupportFragmentManager().findFragmentById(R.id.register_login_fragment) instanceof LoginFragment){
            startActivity(new Intent(this,WelcomeActivity.class));
            finish();
        }else
            getSupportFragmentManager().popBackStack();
    }
    /**
     * toBarTitle is assigned in onCreate, so this is only usable once the activity has been
     * created.
     */
    public void changeToolbarTitle(String title){
        toolBarTitle.setText(title);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
