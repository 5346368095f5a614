/*
 * Builds a fixed list of platform rows, each with a platform image and three category entries
 * (games, hardware, accessories), for a BaseActivity screen. Each row's position picks its
 * platform and its categories from the static BaseActivity.platforms and BaseActivity.categories
 * lookups, keyed by string ids. Each clickable view carries its Platform or Category object as its
 * tag. A click vibrates for 100 ms and starts ItemsActivity with either the platform id or the
 * category id as a string extra. Both lookups must already hold every key used here: a category
 * lookup that returns null makes the getCategoryName call throw.
 */
package com.daldato.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.R;
import com.daldato.activities.BaseActivity;
import com.daldato.activities.ItemsActivity;
import com.daldato.model.Category;
import com.daldato.model.Platform;
import com.daldato.utils.Constants;

/**
 * The ArrayAdapter is given no items, so rows depend only on position and getCount; the adapter
 * itself is the click listener shared by all six category views in every row.
 */
public class ListingsAdapter extends ArrayAdapter<Integer> implements View.OnClickListener{

    /**
     * Kept as BaseActivity rather than Context because both getLayoutInflater and startActivity
     * are called on it.
     */
    BaseActivity context;
    /**
     * Layout for every row except position 4, which always uses list_item_listings_pc.
     */
    int resource;

    public ListingsAdapter(BaseActivity context, int resource) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
    }

    /**
     * Builds a whole new row on every call, ignoring convertView, so no state from an earlier row
     * can leak into this one.
     */
    @Override @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView;

        // Both layouts must define all seven ids looked up below; a missing id gives null and the
        // first call on it throws.
        if(position != 4) {
            // With a null root the third argument has no effect, and the returned view is the
            // inflated layout itself.
            rowView = inflater.inflate(resource, null, true);
        } else {
            rowView = inflater.inflate(R.layout.list_item_listings_pc, null, true);
        }

        ImageView platformImageView = (ImageView) rowView.findViewById(R.id.platform_imageview);
        ImageView gamesImageView = (ImageView) rowView.findViewById(R.id.games_imageview);
        ImageView hardwareImageView = (ImageView) rowView.findViewById(R.id.hardware_imageview);
        ImageView accessoriesImageView = (ImageView) rowView.findViewById(R.id.accessories_imageview);

        TextView gamesTextView = (TextView) rowView.findViewById(R.id.listing_item_game_textview);
        TextView hardwareTextView = (TextView) rowView.findViewById(R.id.listing_item_hardware_textview);
        TextView accessoriesTextView = (TextView) rowView.findViewById(R.id.listing_item_accessories_textview);

        // Accessories views are forced visible on every row, whatever the layout sets.
        accessoriesImageView.setVisibility(View.VISIBLE);
        accessoriesTextView.setVisibility(View.VISIBLE);

        // Position fixes the platform key and the games, hardware and accessories category keys: 0
        // gives "2" with 9, 8, 10; 1 gives "1" with 3, 2, 4; 2 gives "3" with 14, 13, 15; 3 gives
        // "4" with 26, 27, 28; 4 gives "5" with 21, 22, 24. Any other position matches no case and
        // leaves texts and tags unset.
        switch (position) {
            case 0:
                platformImageView.setImageResource(R.drawable.ps);
                platformImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                platformImageView.setBackgroundResource(R.drawable.ps_rounded_corners);

                // The same Category goes into both the text view and the image view as the tag, so
                // tapping either one opens the same category.
                gamesTextView.setText(BaseActivity.categories.get("9").getCategoryName());
                hardwareTextView.setText(BaseActivity.categories.get("8").getCategoryName());
                accessoriesTextView.setText(BaseActivity.categories.get("10").getCategoryName());

                // Read back by the platform click listener below, which casts the tag to Platform.
                platformImageView.setTag(BaseActivity.platforms.get("2"));
                gamesTextView.setTag(BaseActivity.categories.get("9"));
                hardwareTextView.setTag(BaseActivity.categories.get("8"));
                accessoriesTextView.setTag(BaseActivity.categories.get("10"));

                gamesImageView.setTag(BaseActivity.categories.get("9"));
                hardwareImageView.setTag(BaseActivity.categories.get("8"));
                accessoriesImageView.setTag(BaseActivity.categories.get("10"));
                break;
            case 1:
                platformImageView.setImageResource(R.drawable.xbox);
                platformImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                platformImageView.setBackgroundResource(R.drawable.xbox_rounded_corners);

                gamesTextView.setText(BaseActivity.categories.get("3").getCategoryName());
                hardwareTextView.setText(BaseActivity.categories.get("2").getCategoryName());
                accessoriesTextView.setText(BaseActivity.categories.get("4").getCategoryName());

                platformImageView.setTag(BaseActivity.platforms.get("1"));
                gamesTextView.setTag(BaseActivity.categories.get("3"));
                hardwareTextView.setTag(BaseActivity.categories.get("2"));
                accessoriesTextView.setTag(BaseActivity.categories.get("4"));

                gamesImageView.setTag(BaseActivity.categories.get("3"));
                hardwareImageView.setTag(BaseActivity.categories.get("2"));
                accessoriesImageView.setTag(BaseActivity.categories.get("4"));

                break;
            case 2:
                platformImageView.setImageResource(R.drawable.nintendo);
                platformImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                platformImageView.setBackgroundResource(R.drawable.switch_rounded_corners);

                gamesTextView.setText(BaseActivity.categories.get("14").getCategoryName());
                hardwareTextView.setText(BaseActivity.categories.get("13").getCategoryName());
                accessoriesTextView.setText(BaseActivity.categories.get("15").getCategoryName());

                platformImageView.setTag(BaseActivity.platforms.get("3"));
                gamesTextView.setTag(BaseActivity.categories.get("14"));
                hardwareTextView.setTag(BaseActivity.categories.get("13"));
                accessoriesTextView.setTag(BaseActivity.categories.get("15"));

                gamesImageView.setTag(BaseActivity.categories.get("14"));
                hardwareImageView.setTag(BaseActivity.categories.get("13"));
                accessoriesImageView.setTag(BaseActivity.categories.get("15"));
                break;
            case 3:
                platformImageView.setImageResource(R.drawable.retro);
                platformImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                platformImageView.setBackgroundResource(R.drawable.retro_rounded_corners);

                gamesTextView.setText(BaseActivity.categories.get("26").getCategoryName());
                hardwareTextView.setText(BaseActivity.categories.get("27").getCategoryName());
                accessoriesTextView.setText(BaseActivity.categories.get("28").getCategoryName());

                platformImageView.setTag(BaseActivity.platforms.get("4"));
                gamesTextView.setTag(BaseActivity.categories.get("26"));
                hardwareTextView.setTag(BaseActivity.categories.get("27"));
                accessoriesTextView.setTag(BaseActivity.categories.get("28"));

                gamesImageView.setTag(BaseActivity.categories.get("26"));
                hardwareImageView.setTag(BaseActivity.categories.get("27"));
                accessoriesImageView.setTag(BaseActivity.categories.get("28"));
                break;
            case 4:
                platformImageView.setImageResource(R.drawable.windows);
                platformImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                platformImageView.setBackgroundResource(R.drawable.windows_rounded_corners);

                gamesTextView.setText(BaseActivity.categories.get("21").getCategoryName());
                hardwareTextView.setText(BaseActivity.categories.get("22").getCategoryName());
                accessoriesTextView.setText(BaseActivity.categories.get("24").getCategoryName());

                platformImageView.setTag(BaseActivity.platforms.get("5"));
                gamesTextView.setTag(BaseActivity.categories.get("21"));
                hardwareTextView.setTag(BaseActivity.categories.get("22"));
                accessoriesTextView.setTag(BaseActivity.categories.get("24"));

                gamesImageView.setTag(BaseActivity.categories.get("21"));
                hardwareImageView.setTag(BaseActivity.categories.get("22"));
                accessoriesImageView.setTag(BaseActivity.categories.get("24"));
                break;
        }

        // A new listener is made for each row; it reads the platform from the clicked view's tag
        // at click time rather than capturing it here.
        platformImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(100);

                Intent categoryIntent = new Intent(context, ItemsActivity.class);
                // Concatenating with "" turns the platform id into its text form; it is sent under
                // the platform key, whereas category clicks use a different key.
                categoryIntent.putExtra(ItemsActivity.PLATFORM_CODE_INTENT_EXTRA, "" + ((Platform) v.getTag()).getPlatformId());
                context.startActivity(categoryIntent);
            }
        });

        // All six category views use this adapter's onClick, which relies on each of them holding
        // a Category tag set in the switch above.
        gamesTextView.setOnClickListener(this);
        hardwareTextView.setOnClickListener(this);
        accessoriesTextView.setOnClickListener(this);

        gamesImageView.setOnClickListener(this);
        hardwareImageView.setOnClickListener(this);
        accessoriesImageView.setOnClickListener(this);

        return rowView;
    }

    /**
     * Always five rows, one for each case 0 to 4, whatever the ArrayAdapter holds. Adding a
     * platform needs both a new case and a larger Constants.NUM_OF_PLATFORMS.
     */
    @Override
    public int getCount() {
        return Constants.NUM_OF_PLATFORMS;
    }

    /**
     * Handles clicks from category text and image views: vibrates for 100 ms like a platform
     * click, then opens ItemsActivity for the tagged category.
     */
    @Override
    public void onClick(View v) {
        Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(100);

        Intent categoryIntent = new Intent(context, ItemsActivity.class);
        categoryIntent.putExtra(ItemsActivity.CATEGORY_ID_INTENT_EXTRA, "" + ((Category) v.getTag()).getCategoryId());
        context.startActivity(categoryIntent);
    }
}
