/*
 * Lets the user customize feeds per platform, one swipeable page per platform. onCreate asks the
 * controller for the customized feeds; the answer comes back as a GetCustomizedFeedsOk event,
 * which stores the models and only then builds the pager with one CustomizeFeedsFragment per
 * platform in a fixed order. While swiping, the background gradient is blended between the colours
 * of neighbouring platforms, and the arrow buttons step pages and hide at either end. The done
 * button sends a copy of customModels to the controller, and the SaveCustomizedFeedsOk event
 * closes the screen.
 */
package com.daldato.activities;

import android.animation.ArgbEvaluator;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.adapter.ViewPagerAdapter;
import com.daldato.event.Event;
import com.daldato.fragments.Settings.CustomizeFeedsFragment;
import com.daldato.model.Model;
import com.daldato.model.Platform;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomizeFeedsActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.left_nav)
    ImageView leftNav;
    @Bind(R.id.right_nav)
    ImageView rightNav;
    @Bind(R.id.back_imageview)
    ImageView backImageView;
    @Bind(R.id.customize_feeds_viewpager)
    ViewPager viewPager;
    @Bind(R.id.customize_done_button)
    ImageView doneButton;
    ViewPagerAdapter adapter;
    HashMap<Integer, HashMap<Integer, Integer>> customFeeds;
    /**
     * Stays null until GetCustomizedFeedsOk delivers the map, which is why the done button checks
     * it.
     */
    public HashMap<String, Model> customModels;
    /**
     * The list index equals the pager position, so the scroll callback looks up a page's colours
     * here.
     */
    ArrayList<Platform> customPlatforms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_feeds);
        ButterKnife.bind(this);
        // A restored instance is closed rather than rebuilt; finish() does not return, so the rest
        // of onCreate still runs once.
        if (savedInstanceState != null) {
            finish();
        }
        backImageView.setOnClickListener(this);
        rightNav.setOnClickListener(this);
        leftNav.setOnClickListener(this);
        // The result arrives later on the bus, so the pager stays empty until the event handler
        // calls setupViewPager.
        controller.getCustomizedFeeds();
        // HashMap.clone is shallow: the controller gets its own map, but the Model values are the
        // same objects the fragments see.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to save until the feeds have arrived (none arrive offline or after an error).
                if (customModels != null)
                    controller.saveCustomizedFeeds((HashMap<String, Model>) customModels.clone());
            }
        });
    }

    /**
     * One evaluator is reused for every scroll frame instead of being created per callback.
     */
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    private void setupViewPager() {
        // Each call builds a new adapter and platform list, so a second GetCustomizedFeedsOk
        // replaces all pages.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        customPlatforms = new ArrayList<>();
        // The pages follow the keys "2", "1", "3", "5", "4" of the platforms map in this order,
        // not the map's own order.
        customPlatforms.add(platforms.get("2"));
        customPlatforms.add(platforms.get("1"));
        customPlatforms.add(platforms.get("3"));
        customPlatforms.add(platforms.get("5"));
        customPlatforms.add(platforms.get("4"));
        for (int i = 0; i < customPlatforms.size(); i++) {
            adapter.addFragment(CustomizeFeedsFragment.newInstance(customPlatforms.get(i)), "");
        }
        viewPager.setAdapter(adapter);
        // The limit is taken from the size of the platforms map; with five pages, any limit of
        // four or more keeps every fragment alive while swiping.
        viewPager.setOffscreenPageLimit(platforms.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blend the background gradient between the current and the next platform's colours
                if (position < viewPager.getAdapter().getCount() - 1 && position < viewPager.getAdapter().getCount() - 1) {
                    Integer colorUpdate = (Integer) argbEvaluator.evaluate(positionOffset, customPlatforms.get(position).getStartColor(), customPlatforms.get(position + 1).getStartColor());
                    Integer colorUpdate2 = (Integer) argbEvaluator.evaluate(positionOffset, customPlatforms.get(position).getEndColor(), customPlatforms.get(position + 1).getEndColor());
                    // A new top-to-bottom drawable is made from the two blended colours on every
                    // scroll frame.
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorUpdate, colorUpdate2});
                    gd.setCornerRadius(0f);
                    // setBackground exists only from API 16; older devices use
                    // setBackgroundDrawable.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        viewPager.setBackground(gd);
                    } else {
                        viewPager.setBackgroundDrawable(gd);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The attached child views serve as the page count; while the offscreen limit
                // keeps all five pages attached, position 4 hides the right arrow.
                if (position == viewPager.getChildCount() - 1) {
                    rightNav.setVisibility(View.INVISIBLE);
                } else {
                    rightNav.setVisibility(View.VISIBLE);
                }
                // On the first page there is nothing to the left, so that arrow is hidden.
                if (position == 0) {
                    leftNav.setVisibility(View.INVISIBLE);
                } else {
                    leftNav.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageview: {
                onBackPressed();
                break;
            }
            case R.id.right_nav: {
                // On the last page this asks for one past the end; ViewPager clamps the index, so
                // the pager stays where it is.
                int righttab = viewPager.getCurrentItem();
                righttab++;
                viewPager.setCurrentItem(righttab);
                break;
            }
            case R.id.left_nav: {
                int lefttab = viewPager.getCurrentItem();
                // At page 0 the pager is set to 0 again instead of going negative.
                if (lefttab > 0) {
                    lefttab--;
                    viewPager.setCurrentItem(lefttab);
                } else if (lefttab == 0) {
                    viewPager.setCurrentItem(lefttab);
                }
                break;
            }
        }

    }

    @Subscribe
    public void onEvent(final Event event) {
        // Bus events may be posted from other threads, so the views are only touched inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.event) {
                    case GetCustomizedFeedsOk: {
                        // The cast is unchecked; event.data must be a HashMap from String to
                        // Model, or later uses fail.
                        customModels = (HashMap<String, Model>) event.data;
                        setupViewPager();
                        break;
                    }
                    case SaveCustomizedFeedsOk: {
                        // The save succeeded, so the screen closes; as the last case it needs no
                        // break.
                        onBackPressed();
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
