/*
 * Hosts a ProfileFragment in R.id.container and builds it from two intent extras. One extra says
 * whether the profile is the current user's and defaults to true; the other is a user JSON string
 * decoded with Gson. When restored from saved state, the activity calls finish.
 */
package com.daldato.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daldato.R;
import com.daldato.fragments.MainMenu.ProfileFragment;
import com.daldato.model.User;
import com.google.gson.Gson;

/**
 * Activity showing a user profile
 */

public class ProfileActivity extends BaseActivity{

    /**
     * Intent extra keys that callers use to pass the current-user flag and the user JSON.
     */
    public static String CURRENT_USER_INTENT_EXTRA="current_user";
    public static String USER_STRING_INTENT_EXTRA="user_data";

    boolean currentUser;
    String userString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        // finish does not end onCreate, so the code below still runs and the fragment transaction
        // still commits.
        if (savedInstanceState != null) {
            finish();
        }

        Gson gson= new Gson();
        gson.toJson(BaseActivity.currentUser);

        currentUser= getIntent().getBooleanExtra(CURRENT_USER_INTENT_EXTRA,true);
        // When the extra is missing this is null, and Gson's fromJson then returns null, so the
        // fragment receives a null user.
        userString= getIntent().getStringExtra(USER_STRING_INTENT_EXTRA);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, ProfileFragment.newInstance(currentUser,gson.fromJson(userString,User.class),false)).commit();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
