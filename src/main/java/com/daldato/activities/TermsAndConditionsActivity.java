package com.daldato.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;

/**
 * Shows the terms and conditions that a new user accepts on the register screen. The title and
 * the text come from the layout; the back arrow closes the screen.
 */
public class TermsAndConditionsActivity extends BaseActivity {

    @Bind(R.id.back_imageview)
    ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        ButterKnife.bind(this);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
