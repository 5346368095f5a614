/*
 * Shows one user's profile: either the signed-in user's own, with account actions, or another
 * user's, with a rating control. newInstance sets the user and two mode flags on the instance.
 * onCreateView uses those flags to show or hide controls, then asks the controller for the
 * profile, and the GetUserProfileOk event fills the views through loadUserData. Taps go through
 * onClick to the controller or to other activities, and the logout and rating replies come back as
 * bus events in onEvent. For the signed-in user, the fetched profile also replaces the cached copy
 * in BaseActivity and in shared preferences.
 */
package com.daldato.fragments.MainMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.activities.ChangePasswordActivity;
import com.daldato.activities.EditProfileActivity;
import com.daldato.activities.WelcomeActivity;
import com.daldato.custom.CustomAlertDialog;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.User;
import com.daldato.utils.GenericUtils;
import com.daldato.utils.Utils;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "profile";
    @Bind(R.id.logout_btn)
    ImageView logout;
    @Bind(R.id.edit_profile_btn)
    ImageView editImage;
    @Bind(R.id.rate_user)
    ImageView rateUser;
    /**
     * Profile to show and to rate; replaced by the fetched one on GetUserProfileOk.
     */
    User user;
    /**
     * True when this is the signed-in user's profile; this selects the edit and invite controls
     * instead of rating.
     */
    boolean currentUser;
    @Bind(R.id.user_name)
    TextView userNameText;
    @Bind(R.id.profile_user_image)
    ImageView userImage;
    @Bind(R.id.profile_user_phone)
    TextView mobileText;
    @Bind(R.id.items_created)
    TextView createdText;
    @Bind(R.id.items_sold)
    TextView soldText;
    @Bind(R.id.points)
    TextView pointsText;
    @Bind(R.id.item_detail_ratingbar)
    SimpleRatingBar userRatingBar;
    @Bind(R.id.txt_change_password)
    TextView changePasswordText;
    @Bind(R.id.txt_invite_friends)
    TextView inviteFriends;
    @Bind(R.id.txt_code)
    TextView code;
    @Bind(R.id.invite_friends_button)
    Button btnInviteFriends;
    @Bind(R.id.profile_user_badge_textview)
    TextView userBadgeText;
    /**
     * Sets the role of the logout_btn image: logout with confirmation when true, back navigation
     * when false.
     */
    boolean fromFragment;
    /**
     * Set once a profile response has arrived.
     */
    boolean firstTime = false;

    /**
     * The values are stored in plain fields, not in an arguments bundle.
     */
    public static ProfileFragment newInstance(boolean currentUser, User user, boolean fromFragment) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.currentUser = currentUser;
        fragment.user = user;
        fragment.fromFragment = fromFragment;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        editImage.setOnClickListener(this);
        logout.setOnClickListener(this);
        changePasswordText.setOnClickListener(this);
        rateUser.setOnClickListener(this);
        if (fromFragment) {
            logout.setImageResource(R.drawable.logout);
        } else {
            logout.setImageResource(R.drawable.back);
        }
        if (!currentUser) {
            changePasswordText.setVisibility(View.GONE);
            btnInviteFriends.setVisibility(View.GONE);
            inviteFriends.setVisibility(View.GONE);
            code.setVisibility(View.GONE);
            editImage.setVisibility(View.GONE);
            rateUser.setVisibility(View.GONE);
            // For another user the bar is editable, and the rate button appears only after a
            // change made by touch, not when setRating fills in the fetched value.
            userRatingBar.setIndicator(false);
            userRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                    if (fromUser)
                        rateUser.setVisibility(View.VISIBLE);
                }
            });
        } else {
            changePasswordText.setVisibility(View.VISIBLE);
            btnInviteFriends.setVisibility(View.VISIBLE);
            btnInviteFriends.setOnClickListener(this);
            inviteFriends.setVisibility(View.VISIBLE);
            code.setVisibility(View.VISIBLE);
            // The invite code shown is the signed-in user's id, formatted into invite_code_val.
            code.setText(String.format(getString(R.string.invite_code_val), BaseActivity.getCurrentUser().getId() + ""));
            editImage.setVisibility(View.VISIBLE);
            rateUser.setVisibility(View.GONE);
            // The user's own rating is display-only.
            userRatingBar.setIndicator(true);
        }
        // The first fetch passes true as the last argument; getUserProf repeats the fetch with
        // false.
        controller.getUserProfile(user, currentUser, true);
        return view;
    }

    /**
     * Re-fetches the profile on demand; does nothing until controller is set.
     */
    public void getUserProf() {
        if (controller != null) {
            controller.getUserProfile(user, currentUser, false);
        }
    }

    /**
     * Requires the bound views. Counts get a localized suffix: for example, a created count of 4
     * gives "4 " followed by game_registered. The photo is loaded only for a non-empty URL;
     * otherwise the image view keeps its current content.
     */
    private void loadUserData(User user) {
        userNameText.setText(user.getName());
        mobileText.setText(user.getMobile());
        createdText.setText(user.getCreatedItemsCount() + " " + getString(R.string.game_registered));
        soldText.setText(user.getSoldItemsCount() + " " + getString(R.string.game_sold));
        pointsText.setText(user.getBadge() + " " + getString(R.string.points));
        userRatingBar.setRating((float) user.getRate());
        userBadgeText.setText(user.getBadgeName());
        if (user.getUserImage() != null && !user.getUserImage().isEmpty())
            Picasso.with(getActivity()).load(user.getUserImage()).into(userImage);
    }


    @Subscribe
    public void onEvent(final Event e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (e.event) {
                    case UserLogoutOk:
                        Utils.doLogout();
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        startActivity(intent);
                        // finishAffinity closes this activity and the ones below it in its task,
                        // so pressing back from the welcome screen does not return to a logged-out
                        // screen.
                        ActivityCompat.finishAffinity(getActivity());
                        break;
                    case GetUserProfileOk:
                        firstTime = true;
                        // Only the signed-in user's profile goes into the "user" preference and
                        // BaseActivity.currentUser; commit writes synchronously before the views
                        // are filled.
                        if (currentUser) {
                            Gson gson = new Gson();
                            String userStr = gson.toJson(e.data);
                            GameFlipperApplication.get().getSharedPreferences().edit().putString("user", userStr).commit();
                            BaseActivity.currentUser = (User) e.data;
                        }

                        user = (User) e.data;
                        loadUserData((User) e.data);
                        break;
                    case UserRateOk:
                        getActivity().onBackPressed();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friends_button:
                // The invitation text embeds the signed-in user's id, the same value shown as the
                // invite code.
                GenericUtils.sendInvitation(getActivity(), 10000, getString(R.string.invite_friends_using), String.format(getString(R.string.invitation_msg), BaseActivity.getCurrentUser().getId() + ""), null);
                break;
            case R.id.logout_btn:
                if (fromFragment) {
                    // Logout goes through a dialog that back and outside touches cannot dismiss;
                    // only the yes action calls controller.logout, whose reply arrives as
                    // UserLogoutOk.
                    final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity(), getString(R.string.exit_app), getString(R.string.confirm_exit_msg), getString(R.string.yes), getString(R.string.no));
                    customAlertDialog.setCancelable(false);
                    customAlertDialog.setCustomAlertDialogInterface(new CustomAlertDialog.CustomAlertDialogInterface() {
                        @Override
                        public void applyOkAction() {
                            controller.logout();
                            customAlertDialog.dismiss();
                        }

                        @Override
                        public void applyCancelAction() {
                            customAlertDialog.dismiss();
                        }
                    });
                    customAlertDialog.show();

                } else {
                    // When fromFragment is false, the same button only goes back.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.edit_profile_btn:
                Intent editProfIntent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(editProfIntent);
                break;
            case R.id.txt_change_password:
                Intent changePassIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(changePassIntent);
                break;
            case R.id.rate_user:
                // Sends the rating currently on the bar for the shown user; UserRateOk then closes
                // the screen.
                controller.rateUser(user, userRatingBar.getRating());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the signed-in user's views are redrawn from BaseActivity's cached user,
        // so they show what that cache holds now without waiting for a fetch.
        if (currentUser)
            loadUserData(BaseActivity.getCurrentUser());
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
