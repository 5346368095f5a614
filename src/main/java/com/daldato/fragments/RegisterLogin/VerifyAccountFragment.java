/*
 * Lets the user enter a verification code and sends it, together with the user object, to the
 * controller. REGISTRATION calls verifyAccount and any other type calls checkVerificationCode.
 * Results come back as bus events to onEvent. On UserVerifyAccountOk, registration saves the login
 * state, the token and the user JSON to shared preferences, then opens MainActivity, while
 * FORGET_PASSWORD moves on to ForgetPasswordFragment. The user and type fields are set by
 * newInstance and survive recreation through onSaveInstanceState and onCreate, as JSON and as an
 * int.
 */
package com.daldato.fragments.RegisterLogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.activities.MainActivity;
import com.daldato.activities.RegisterLoginActivity;
import com.daldato.event.Event;
import com.daldato.fragments.BaseFragment;
import com.daldato.model.User;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

public class VerifyAccountFragment extends BaseFragment {

    /**
     * Values for type. onEvent acts only on these two, so any other type sends the code but
     * ignores the reply.
     */
    public static final int REGISTRATION = 0;
    public static final int FORGET_PASSWORD = 1;

    @Bind(R.id.verification_code)
    EditText verificationCodeEditText;
    @Bind(R.id.log_in_button)
    ImageView logInButton;
    /**
     * This one object is sent on every tap. Its otp is overwritten with the typed code each time.
     */
    User user;
    int type;

    /**
     * The fields are set directly rather than through arguments, so only the
     * onSaveInstanceState/onCreate pair keeps them when the fragment is recreated.
     */
    public static VerifyAccountFragment newInstance(User user, int type) {

        VerifyAccountFragment fragment = new VerifyAccountFragment();
        fragment.user = user;
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates gets its user and type back from the saved state.
        if (savedInstanceState != null) {
            user = new Gson().fromJson(savedInstanceState.getString("user"), User.class);
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("user", new Gson().toJson(user));
        outState.putInt("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_verify_account, container, false);
        ButterKnife.bind(this, v);
        ((RegisterLoginActivity) getActivity()).changeToolbarTitle(getString(R.string.verify_your_account));
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The blank check runs first, so the length check only sees non-empty text. Each
                // failing check shows its own error and stops the send.
                if (!checkDataValidation())
                    return;

                if (!checkDataLengthValidation())
                    return;

                // The untrimmed text is stored, so surrounding spaces are sent as part of the
                // code.
                user.setOtp(verificationCodeEditText.getText().toString());
                if (type == REGISTRATION)
                    controller.verifyAccount(user);
                else
                    controller.checkVerificationCode(user);
            }
        });
        return v;
    }

    @Subscribe
    public void onEvent(final Event event) {
        // The handler body is posted through runOnUiThread because it starts activities and
        // changes fragments.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only UserVerifyAccountOk is handled; every other event is ignored.
                switch (event.event) {

                    case UserVerifyAccountOk:

                        switch (type) {
                            case REGISTRATION:
                                // The user from the event replaces the local one, so the token and
                                // JSON saved below come from the reply.
                                user = (User) event.data;
                                SharedPreferences.Editor editor = GameFlipperApplication.get().
                                        getSharedPreferences().edit();

                                BaseActivity.currentUser = user;
                                editor.putBoolean("logged_in", true);
                                editor.putString("token", user.getToken());
                                Gson gson = new Gson();
                                String userStr = gson.toJson(user);
                                editor.putString("user", userStr);
                                // commit writes synchronously, so the login keys are stored before
                                // MainActivity starts.
                                editor.commit();
                                startActivity(new Intent(getActivity(), MainActivity.class));
                                // Finishing the host removes the login screens, so pressing back
                                // from MainActivity does not return here.
                                getActivity().finish();
                                break;
                            case FORGET_PASSWORD:
                                FragmentManager fragmentManager2 = getActivity().getSupportFragmentManager();
                                FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                                // Added to the back stack so back returns to this code screen. The
                                // user passed on still carries the otp set on tap.
                                transaction2.addToBackStack(ForgetPasswordFragment.class.getName())
                                        .replace(R.id.register_login_fragment, ForgetPasswordFragment.newInstance(user))
                                        .commit();
                                break;

                        }

                        break;
                }
            }
        });
    }

    /**
     * Returns true only for text with a non-whitespace character. For example, "   " trims to "",
     * so it sets the field error, shows a toast and returns false.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean checkDataValidation() {


//        validation
        if (verificationCodeEditText.getText() != null &&
                !verificationCodeEditText.getText().toString()
                        .trim().equals(""))
            return true;
        else {
            verificationCodeEditText.setError(getString(R.string.please_enter_your_verification_code));
            Toast.makeText(getActivity(), R.string.please_enter_your_verification_code,
                    Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The limit counts untrimmed characters: 400 passes, 401 sets the error and shows a toast.
     */
    private boolean checkDataLengthValidation() {

//        valid length
        if (verificationCodeEditText.getText().toString().length() > 400) {
            verificationCodeEditText.setError(getString(R.string.too_long_data));
            Toast.makeText(getActivity(), R.string.too_long_data, Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;

    }
}
