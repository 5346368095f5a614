/*
 * Shows a swipeable pager of images. It is opened with a string list in the "images" extra and a
 * start index in "position". Without "images" it finishes at once. Views are bound and the
 * SlidingImageAdapter is built only when the list is present.
 */
package com.daldato.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daldato.R;
import com.daldato.adapter.SlidingImageAdapter;

import java.util.ArrayList;

public class GalleryViewActivity extends Activity {

    @Bind(R.id.viewpager)
    ViewPager galleryViewPager;

    @Bind(R.id.activity_gallery_view)
    LinearLayout activityLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance is finished instead of restoring its pager.
        if (savedInstanceState != null) {
            finish();
        }
        if (getIntent().hasExtra("images")) {
            setContentView(R.layout.activity_gallery_view);
            ButterKnife.bind(this);
            // A touch outside the window closes the gallery.
            setFinishOnTouchOutside(true);

            Bundle bundle = getIntent().getExtras();
            ArrayList<String> images = bundle.getStringArrayList("images");
            // getInt gives 0 when "position" is absent, so the pager then opens on the first
            // image.
            int position = bundle.getInt("position");

            SlidingImageAdapter galleryAdapter = new SlidingImageAdapter(this, images, true);

            galleryViewPager.setAdapter(galleryAdapter);
            galleryViewPager.setCurrentItem(position);
        } else {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
