/*
 * Registration screen that builds a User from name, phone, password, optional invite code, last
 * known location and FCM token, and sends it through controller.register. onCreateView also calls
 * callLocationSettings on RegisterLoginActivity, but the location reaches this fragment only when
 * a UserLocationOk event copies the activity's userLocation. On UserRegisterOk the returned user
 * becomes BaseActivity.currentUser and VerifyAccountFragment replaces this one on the back stack.
 * Input is checked by two validators, and the first failure shows an error and stops the request.
 */
package com.daldato.fragments.RegisterLogin;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.activities.TermsAndConditionsActivity;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.User;
import com.daldato.utils.GenericUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

public class RegisterFragment extends BaseFragment {


    @Bind(R.id.phone_number)
    EditText phoneNumberEditText;
    @Bind(R.id.password)
    EditText passwordEditText;
    @Bind(R.id.password_confirm)
    EditText confirmPasswordEditText;
    @Bind(R.id.register_button)
    ImageView registerButton;
    @Bind(R.id.user_name)
    EditText userNameEditText;
    @Bind(R.id.terms_accept)
    CheckBox acceptTerms;
    @Bind(R.id.accept_terms_text)
    TextView acceptTermsText;
    @Bind(R.id.invitation_code_text)
    EditText inviteCodeText;


    User user;

    /**
     * Null until a UserLocationOk event arrives; a click before then registers without
     * coordinates.
     */
    private Location userLocation;


    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();

        return fragment;
    }

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.bind(this, view);

        // change the title of this fragment
        ((RegisterLoginActivity) getActivity()).changeToolbarTitle(getString(R.string.register));

        // A new User each time the view is created, so values set on the previous object are
        // dropped.
        user = new User();


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkDataLengthValidation, which also enforces the terms checkbox, runs only
                // when checkDataValidation succeeds.
                if (checkDataValidation() && checkDataLengthValidation()) {

                    user.setName(userNameEditText.getText().toString());
                    user.setMobile(phoneNumberEditText.getText().toString());


                    // A missing location does not stop registration: the user only sees a short
                    // toast, and latitude and longitude stay unset.
                    if (userLocation != null) {
                        user.setLatitude(userLocation.getLatitude());
                        user.setLongitude(userLocation.getLongitude());
                    } else {
                        Toast.makeText(getActivity(), R.string.location_not_detected, Toast.LENGTH_SHORT).show();
                    }


                    user.setPassword(passwordEditText.getText().toString());


                    // The invite code is set only when the field has at least one character; it is
                    // not trimmed, so a single space is sent as the code.
                    if (inviteCodeText.getText() != null && inviteCodeText.getText().length() > 0)
                        user.setInviteCode(inviteCodeText.getText().toString());


                    // get FCM registration ID.
                    String fcmid = FirebaseInstanceId.getInstance().getToken();
                    // May be null if Firebase has no token yet; it is sent unchanged.
                    user.setFcmId(fcmid);


                    // The result comes back asynchronously as UserRegisterOk in onEvent.
                    controller.register(user);

                }
            }
        });


        ((RegisterLoginActivity) getActivity()).callLocationSettings();


        acceptTermsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the terms as a separate activity; this fragment and its input stay
                // underneath it.
                startActivity(new Intent(getActivity(), TermsAndConditionsActivity.class));

            }
        });


        return view;
    }

    @Subscribe
    public void onEvent(Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {

// handle user register
                    case UserRegisterOk:
                        // The User carried in the event replaces the local one and is shared
                        // through the static BaseActivity.currentUser.
                        user = (User) event.data;
                        BaseActivity.currentUser = user;

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        // Passes 0 as the second argument, where LoginFragment's verification path
                        // passes 1.
                        transaction.addToBackStack(VerifyAccountFragment.class.getName()).replace(R.id.register_login_fragment, VerifyAccountFragment.newInstance(user, 0)).commit();

                        break;

                    // user location response
                    case UserLocationOk:

                        // Reads the activity's field at the moment of the event, so a later change
                        // in the activity is picked up only by another UserLocationOk.
                        userLocation = ((RegisterLoginActivity) getActivity()).userLocation;

                        break;
                    default:
                        break;
                }
            }
        });
    }

    //Check Valid Data
    private boolean checkDataValidation() {

        // Checks run from top to bottom: name present, name length up to 400, phone present,
        // GenericUtils.isValidPhone, password present, GenericUtils.isValidPassword, confirmation
        // present, then exact match. Only the first failing check is reported; for example, a
        // valid name with an empty phone shows only the phone prompt.
        boolean valid = false;

        // check if user typed his username
        if (userNameEditText.getText() != null && !userNameEditText.getText().toString().trim().equals("")) {

            //check if the user entered a huge data
            if (userNameEditText.getText().length() <= 400) {

                // check if user typed a phone number
                if (phoneNumberEditText.getText() != null && !phoneNumberEditText.getText().toString().trim().equals("")) {

                    // check if phone number is valid
                    if (GenericUtils.isValidPhone(phoneNumberEditText.getText().toString())) {


                        // check if user typed a password
                        if (passwordEditText.getText() != null && !passwordEditText.getText().toString().trim().equals("")) {

                            // check if password is valid
                            if (GenericUtils.isValidPassword(passwordEditText.getText().toString())) {


                                // check if user typed a confirmation password
                                if (confirmPasswordEditText.getText() != null && !confirmPasswordEditText.getText().toString().trim().equals("")) {

                                    // Exact, untrimmed comparison, so a trailing space in either
                                    // field makes them differ.
                                    if (passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())) {

                                        valid = true;

                                    } else {
                                        confirmPasswordEditText.setError(getString(R.string.does_not_match_your_password));
                                        Toast.makeText(getActivity(), R.string.does_not_match_your_password, Toast.LENGTH_LONG).show();

                                    }

                                } else {
                                    confirmPasswordEditText.setError(getString(R.string.please_confirm_your_password));
                                    Toast.makeText(getActivity(), R.string.please_confirm_your_password, Toast.LENGTH_LONG).show();
                                }

                            } else {

                                passwordEditText.setError(getString(R.string.password_validation));
                                Toast.makeText(getActivity(), R.string.password_validation, Toast.LENGTH_LONG).show();

                            }

                        } else {
                            passwordEditText.setError(getString(R.string.please_enter_your_password));
                            Toast.makeText(getActivity(), R.string.please_enter_your_password, Toast.LENGTH_LONG).show();
                        }


                    } else {
                        phoneNumberEditText.setError(getString(R.string.phone_number_not_valid));
                        Toast.makeText(getActivity(), R.string.phone_number_not_valid, Toast.LENGTH_LONG).show();
                    }

                } else {
                    phoneNumberEditText.setError(getString(R.string.please_enter_your_phone_number));
                    Toast.makeText(getActivity(), R.string.please_enter_your_phone_number, Toast.LENGTH_LONG).show();
                }

            } else {
                // A name of 401 characters lands here; 400 is still accepted.
                userNameEditText.setError(getString(R.string.user_name_is_too_long));
                Toast.makeText(getActivity(), R.string.user_name_is_too_long, Toast.LENGTH_LONG).show();

            }

        } else {
            // The only branch in this method that passes a resolved string rather than a resource
            // id to the toast; the text shown is the same.
            userNameEditText.setError(getString(R.string.please_enter_your_name));
            Toast.makeText(getActivity(), getString(R.string.please_enter_your_name), Toast.LENGTH_LONG).show();
        }

        return valid;
    }



    // check if the user entered a huge data
    private boolean checkDataLengthValidation() {

        // Checks name, phone and password lengths against 400, then the terms checkbox, and stops
        // at the first failure.
        boolean valid = false;

        if (userNameEditText.getText().toString().length() > 400) {
            userNameEditText.setError(getString(R.string.too_long_data));
            Toast.makeText(getActivity(), R.string.too_long_data, Toast.LENGTH_LONG).show();

        } else if (phoneNumberEditText.getText().toString().length() > 400) {
            phoneNumberEditText.setError(getString(R.string.too_long_data));
            Toast.makeText(getActivity(), R.string.too_long_data, Toast.LENGTH_LONG).show();

        } else if (passwordEditText.getText().toString().length() > 400) {
            passwordEditText.setError(getString(R.string.too_long_data));
            Toast.makeText(getActivity(), R.string.too_long_data, Toast.LENGTH_LONG).show();

        } else if (!acceptTerms.isChecked()) {

            // The checkbox has no error indicator, so only a toast explains the refusal; it comes
            // last, after all text fields pass.
            Toast.makeText(getActivity(), R.string.must_accept_terms, Toast.LENGTH_LONG).show();

        } else {
            valid = true;
        }

        return valid;

    }


}
