/*
 * Login screen that also leads to registration and to the forgot-password flow. A User built in
 * onCreateView collects the phone number, password and FCM token and is sent through
 * controller.login, or gets only the phone number for controller.sendVerificationCode. Results
 * come back as Otto Events. UserLoginOk stores the user in BaseActivity.currentUser and opens
 * MainActivity, while UserSendVerificationCodeOk pushes VerifyAccountFragment onto the back stack.
 */
package com.daldato.fragments.RegisterLogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

public class LoginFragment extends BaseFragment {


    @Bind(R.id.phone_number)
    EditText phoneNumberEditText;
    @Bind(R.id.password)
    EditText passwordEditText;
    @Bind(R.id.log_in_button)
    ImageView logInButton;
    @Bind(R.id.txt_forget_password)
    TextView forgetPasswordTextView;
    @Bind(R.id.register_button)
    Button registerButton;

    /**
     * Recreated in each onCreateView and replaced by the user from a successful event; no saved
     * state keeps it across fragment recreation.
     */
    User user;


    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();

        return fragment;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    // inflate the view and apply button event listeners
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);

        // change the title of this fragment
        ((RegisterLoginActivity) getActivity()).changeToolbarTitle(getString(R.string.login));

        user = new User();


        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only checks that both fields are non-blank; no phone or password format check is
                // made here.
                if (checkDataValidation()) {

                    // The mobile is sent as typed, while the forgot-password path below strips '+'
                    // first.
                    user.setMobile(phoneNumberEditText.getText().toString());
                    user.setPassword(passwordEditText.getText().toString());

                    // get FCM registration ID.
                    String fcmid = FirebaseInstanceId.getInstance().getToken();
                    // getToken can return null before Firebase has issued a token; the value is
                    // stored as is.
                    user.setFcmId(fcmid);

                    controller.login(user);
                }

            }
        });


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace the current fragment with the register fragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                // Added to the back stack with an empty name, so back returns to this login
                // fragment.
                fragmentManager.beginTransaction().addToBackStack("").replace(R.id.register_login_fragment, RegisterFragment.newInstance()).commit();


            }
        });

        // forget password TextView
        forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // check if user typed his phone number
                if (phoneNumberEditText.getText() != null
                        && !phoneNumberEditText.getText().toString().trim().equals("")) {

                    // Removes every '+' and then trims, so '+49 170 ' becomes '49 170'. No
                    // password is needed on this path.
                    user.setMobile(phoneNumberEditText.getText().toString().replace("+", "").trim());

                    // The reply arrives as UserSendVerificationCodeOk in onEvent.
                    controller.sendVerificationCode(user);

                } else {
                    phoneNumberEditText.setError(getString(R.string.please_enter_your_phone_number));
                    Toast.makeText(getActivity(), R.string.please_enter_your_phone_number, Toast.LENGTH_LONG).show();
                }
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

// response when user login successfully
                    case UserLoginOk:
                        // The event's data is cast to User and stored both here and in the static
                        // BaseActivity.currentUser.
                        user = (User) event.data;
                        BaseActivity.currentUser = user;

                        startActivity(new Intent(getActivity(), MainActivity.class));

                        // Finishing the activity takes the login flow off the task, so back does
                        // not return to it.
                        getActivity().finish();

                        break;
                    case UserSendVerificationCodeOk:

                        user = (User) event.data;

                        // move to verify account fragment
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        // Passes 1 as the second argument, where RegisterFragment passes 0 to the
                        // same factory; the back-stack entry is named after VerifyAccountFragment.
                        transaction.addToBackStack(VerifyAccountFragment.class.getName()).replace(R.id.register_login_fragment, VerifyAccountFragment.newInstance(user, 1)).commit();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    //Check Valid Data
    private boolean checkDataValidation() {

        // The phone number is checked first, so with both fields empty only the phone error is
        // shown.
        boolean valid = false;


        // check if user typed a phone number
        if (phoneNumberEditText.getText() != null && !phoneNumberEditText.getText().toString().trim().equals("")) {


            // check if user typed a password
            if (passwordEditText.getText() != null && !passwordEditText.getText().toString().trim().equals("")) {
                valid = true;
            } else {
                passwordEditText.setError(getString(R.string.please_enter_your_password));
                Toast.makeText(getActivity(), R.string.please_enter_your_password, Toast.LENGTH_LONG).show();
            }

        } else {

            phoneNumberEditText.setError(getString(R.string.please_enter_your_phone_number));
            Toast.makeText(getActivity(), R.string.please_enter_your_phone_number, Toast.LENGTH_LONG).show();
        }

        return valid;
    }

}
