package com.daldato.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldato.R;
import com.daldato.activities.GalleryViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Swipeable pages of item images loaded with Picasso, one URL per page. With fullScreen false
 * (the item details pager) each image is cropped to fill its page, and a tap opens
 * GalleryViewActivity on the same image. With fullScreen true (the gallery itself) each image is
 * shown whole.
 */
public class SlidingImageAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrls;
    private boolean fullScreen;

    public SlidingImageAdapter(Context context, ArrayList<String> imageUrls, boolean fullScreen) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.fullScreen = fullScreen;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.list_item_sliding_image, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.sliding_image_imageview);

        if (fullScreen) {
            Picasso.with(context).load(imageUrls.get(position)).fit().centerInside().into(imageView);
        } else {
            Picasso.with(context).load(imageUrls.get(position)).fit().centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GalleryViewActivity reads both extras and opens on the tapped image.
                    Intent intent = new Intent(context, GalleryViewActivity.class);
                    intent.putStringArrayListExtra("images", imageUrls);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
