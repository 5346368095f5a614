/*
 * Shows and hides a rotating loading indicator over a BaseActivity. The constructor copies the
 * activity's loading and mainContainerLoading views. show makes both views visible, starts an
 * endlessly repeating rotation and blocks touches on the window. dismiss undoes each of those
 * steps. If the activity's loading view was null at construction, both methods do nothing.
 */
package com.daldato.custom;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldato.R;
import com.daldato.activities.BaseActivity;

/**
 * This class represents custom progress dialog.
 *
 */
public class CustomProgress {
    RelativeLayout mainContainerLoading;
    ImageView loading;
    Activity activity;

    public CustomProgress(BaseActivity baseActivity) {
        activity = baseActivity;

        // The views are read once here, so the activity must have assigned them before this object
        // is created.
        loading = baseActivity.loading;
        mainContainerLoading = baseActivity.mainContainerLoading;
    }

    public void show() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            mainContainerLoading.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(activity,
                    R.anim.loading_animation);
            // INFINITE repetition keeps the indicator spinning until dismiss clears the animation.
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);

            loading.startAnimation(rotateAnimation);

            // FLAG_NOT_TOUCHABLE stops touches on the whole window, so the screen stays
            // unresponsive until dismiss clears the flag.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void dismiss() {
        if (loading != null) {
            loading.clearAnimation();
            loading.setVisibility(View.GONE);
            mainContainerLoading.setVisibility(View.GONE);

            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

}
