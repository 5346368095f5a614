/*
 * Screen for choosing a new password for a User handed in by newInstance. The user survives
 * recreation as JSON in the saved state. On a click that passes both validators it gets the typed
 * password and goes to controller.resetPassword. Success comes back later as an Otto Event, on
 * which onEvent restarts RegisterLoginActivity and finishes the current one. A validation failure
 * only marks the field and shows a toast, so nothing is sent.
 */
package com.daldato.fragments.RegisterLogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.User;
import com.daldato.utils.GenericUtils;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

public class ForgetPasswordFragment extends BaseFragment {


    @Bind(R.id.forget_password_button)
    ImageView forgetPasswordButton;

    @Bind(R.id.password)
    EditText passwordEditText;
    @Bind(R.id.password_confirm)
    EditText confirmPasswordEditText;

    /**
     * Set only through newInstance or the saved-state restore in onCreate; the click handler
     * writes the password into it, so it must not be null by then.
     */
    User user;

    public static ForgetPasswordFragment newInstance(User user) {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.user = user;
        return fragment;
    }

    public ForgetPasswordFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates gets its user back from the saved state.
        if (savedInstanceState != null)
            user = new Gson().fromJson(savedInstanceState.getString("user"), User.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson serialises the whole user, including any password already set on it, so onCreate
        // can rebuild it with fromJson under the same key.
        outState.putString("user", new Gson().toJson(user));
    }

    // inflate the view and apply button event listeners
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        // Fills the bound fields, which the listeners and validators below use, so this must run
        // before them.
        ButterKnife.bind(this, view);

        // change the title of this fragment
        ((RegisterLoginActivity) getActivity()).changeToolbarTitle(getString(R.string.forget_password_title));


        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The && short-circuits, so the length check runs only after checkDataValidation
                // passes, and each shows its own error.
                if (checkDataValidation() && checkDataLengthValidation()) {
                    user.setPassword(passwordEditText.getText().toString());
                    // No result is returned here; the outcome arrives in onEvent.
                    controller.resetPassword(user);
                }
            }
        });


        return view;
    }

    @Subscribe
    public void onEvent(Event event) {

        // Hands the work to runOnUiThread; every event type other than UserResetPasswordOk falls
        // through to default and is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {

// after user reset his password
                    case UserResetPasswordOk:
                        // A fresh RegisterLoginActivity is started and the current activity
                        // finished, so back does not return to this screen.
                        startActivity(new Intent(getActivity(), RegisterLoginActivity.class));
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //Check Valid Data
    private boolean checkDataValidation() {

        // Checks run in order: password present, password passes GenericUtils.isValidPassword,
        // confirmation present, then both equal. The first failure sets an error on its field,
        // shows the same text as a toast, and leaves valid false. Blank means empty after trim, so
        // three spaces count as missing.
        boolean valid = false;

        // check if user typed his password
        if (passwordEditText.getText() != null && !passwordEditText.getText().toString().trim().equals("")) {

            // check if password is valid
            if (GenericUtils.isValidPassword(passwordEditText.getText().toString())) {


                // check if user typed a confirmation password
                if (confirmPasswordEditText.getText() != null && !confirmPasswordEditText.getText().toString().trim().equals("")) {

                    // Compared untrimmed and case-sensitively, so 'abc ' and 'abc' do not match.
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

        return valid;
    }


    // check if the user entered a huge data
    private boolean checkDataLengthValidation() {

        boolean valid = false;

        // Length is counted untrimmed: a 400-character password passes, 401 fails.
        if (passwordEditText.getText().toString().length() > 400) {
            passwordEditText.setError(getString(R.string.too_long_data));
            Toast.makeText(getActivity(), R.string.too_long_data, Toast.LENGTH_LONG).show();

        } else {
            valid = true;
        }

        return valid;

    }

}
