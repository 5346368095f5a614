// Stand-in for com.iarcuschin.simpleratingbar.SimpleRatingBar (a star rating view library),
// which cannot be had here. It hands on to the framework's android.widget.RatingBar and has only
// the members the app calls.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A star rating view. In indicator mode the user cannot change the rating.
 */
public class SimpleRatingBar extends RatingBar {

    /**
     * Told of every change of the rating, with fromUser true when the user made it.
     */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    public SimpleRatingBar(Context context) {
        super(context);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndicator(boolean indicator) {
        setIsIndicator(indicator);
    }

    public void setOnRatingBarChangeListener(final OnRatingBarChangeListener listener) {
        if (listener == null) {
            super.setOnRatingBarChangeListener((RatingBar.OnRatingBarChangeListener) null);
            return;
        }
        super.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                listener.onRatingChanged(SimpleRatingBar.this, rating, fromUser);
            }
        });
    }
}
