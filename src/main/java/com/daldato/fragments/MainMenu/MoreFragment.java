/*
 * Builds the "More" page from fragment_more: once the views are bound, a tap on the language row
 * hands the host activity to GenericUtils.changeLanguage, and a tap on the terms row starts
 * TermsAndConditionsActivity.
 */
package com.daldato.fragments.MainMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.activities.TermsAndConditionsActivity;
import com.daldato.fragments.BaseFragment;
import com.daldato.utils.GenericUtils;

/**
 * "More" page of the main screen: switches the app's language and opens the terms and conditions.
 */
public class MoreFragment extends BaseFragment {

    public static final String TAG = "more";

    @Bind(R.id.more_language_textview)
    TextView languageTextView;
    @Bind(R.id.more_terms_textview)
    TextView termsTextView;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment;
     * newInstance passes no arguments.
     */
    public MoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // Must run before the listeners are set, since it fills languageTextView and
        // termsTextView.
        ButterKnife.bind(this, view);

        languageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericUtils.changeLanguage(getActivity());
            }
        });

        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TermsAndConditionsActivity.class));
            }
        });

        return view;
    }
}
