/*
 * Binds items to the rows of a paged RecyclerView built on LoadMoreRecyclerAdapter, and the
 * constructor fills that class's objects and pagination fields. View type 0 gives an item row and
 * type 1 a loading row with an indeterminate progress bar. An item row shows the name, the model
 * or platform, the owner's name, badge and location, a price or price range, a date, a distance, a
 * swap badge and a thumbnail. Tapping a row opens ItemDetailsActivity with the item as JSON when
 * the stored logged_in flag is true, and otherwise shows a register dialog.
 */
package com.daldato.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.GameFlipperApplication;
import com.daldato.R;
import com.daldato.activities.ItemDetailsActivity;
import com.daldato.model.Item;
import com.daldato.model.ItemImage;
import com.daldato.model.Pagination;
import com.daldato.utils.Constants;
import com.daldato.utils.GenericUtils;
import com.daldato.utils.Utils;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class ItemRecyclerAdapter extends LoadMoreRecyclerAdapter<Item, RecyclerView.ViewHolder> {
    /**
     * When 1, the price layout is hidden and the need-price layout shown. Any other value shows
     * the price layout and removes the need-price layout.
     */
    int type;

    public ItemRecyclerAdapter(Context context, RecyclerView rv, Bus bus, List<Item> items, Pagination pagination, int type) {
        super(context, rv, bus, R.layout.list_item_item);
        this.objects = items;
        this.type = type;
        this.pagination = pagination;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 0 or 1 returns null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.list_item_item, parent, false);
            viewHolder = new ItemViewHolder(v);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);

            return new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Item data = objects.get(position);
            itemViewHolder.itemName.setText(data.getItemName());

            // The label falls back from a non-empty model name, to the platform name, to empty
            // text. The item model and its name must be non-null, because they are read unchecked.
            if (data.getItemModel().getModelName().length() > 0) {
                itemViewHolder.platformName.setText(data.getItemModel().getModelName());
            } else if (data.getItemPlatform() != null) {
                itemViewHolder.platformName.setText(data.getItemPlatform().getPlatformName());

            } else {
                itemViewHolder.platformName.setText("");
            }
            // The platform icon is set only when a platform exists, and cleared otherwise.
            if (data.getItemPlatform() != null)
                itemViewHolder.platformImage.setImageResource(data.getItemPlatform().getPlatformImageSmall());
            else
                itemViewHolder.platformImage.setImageDrawable(null);
            // The owner must be non-null, because the name, badge and location are all read from
            // it without a check.
            itemViewHolder.ownerUserName.setText(data.getUser().getName());
            itemViewHolder.ownerUserRating.setText(data.getUser().getBadgeName());

            // City and location each count as missing when null, empty, or the text "null" after
            // trimming. City "A" with location "B" shows "A & B", and city "A" with location
            // "null" shows "A".
            if (data.getUser().getCityName() == null || data.getUser().getCityName().equals("") || data.getUser().getCityName().trim().equals("null")) {
                if (data.getUser().getLocation() == null || data.getUser().getLocation().equals("") || data.getUser().getLocation().trim().equals("null")) {
                    itemViewHolder.ownerUserLocation.setText("");
                } else {
                    itemViewHolder.ownerUserLocation.setText(data.getUser().getLocation());
                }
            } else {
                if (data.getUser().getLocation() == null || data.getUser().getLocation().equals("") || data.getUser().getLocation().trim().equals("null")) {
                    itemViewHolder.ownerUserLocation.setText(data.getUser().getCityName());
                } else {
                    itemViewHolder.ownerUserLocation.setText(data.getUser().getCityName() + " & " + data.getUser().getLocation());
                }
            }

            // Sets the two price layouts from the adapter-wide type before the per-item check
            // below.
            if (type == 1) {
                itemViewHolder.itemPriceLayout.setVisibility(View.INVISIBLE);
                itemViewHolder.itemNeedPrice.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.itemPriceLayout.setVisibility(View.VISIBLE);
                itemViewHolder.itemNeedPrice.setVisibility(View.GONE);
            }

            // This runs after the type check, so its itemPriceLayout visibility wins. Only
            // need-type items fill the range text: from 10 to 20 gives "10-20".
            if (data.getItemType().getItemTypeCode().equals(Constants.ITEM_TYPE_CODE_NEED)) {
                itemViewHolder.itemPriceLayout.setVisibility(View.INVISIBLE);
                itemViewHolder.itemFromToPrice.setText(data.getItemPriceFrom() + "-" + data.getItemPriceTo());
            } else {
                itemViewHolder.itemPriceLayout.setVisibility(View.VISIBLE);
            }

            // The release date uses the date-format string resource and the app locale, as in the
            // other adapters.
            SimpleDateFormat spf = new SimpleDateFormat(context.getString(R.string.view_date_format), GenericUtils.getLocale());

            itemViewHolder.itemReleaseDate.setText(spf.format(data.getItemRequestDate()));
            // Appending "" hands setText a string built from the price value.
            itemViewHolder.ItemPrice.setText(data.getItemPrice() + "");
            // Formatting of the distance is left to GenericUtils, which also takes the context.
            itemViewHolder.locationDistance.setText(GenericUtils.getDistanceString(data.getDistance(), context));
            if (data.isAcceptSwap()) {
                itemViewHolder.acceptSwap.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.acceptSwap.setVisibility(View.GONE);

            }
            // The last image in the list supplies the thumbnail, so with 3 images index 2 is used,
            // resized to the item image dimensions.
            if (data.getItemImages().size() > 0) {

                Picasso.with(context)
                        .load(((ItemImage) data.getItemImages().get(data.getItemImages().size() - 1)).getItemImageThumbUrl())
                        .resizeDimen(R.dimen.item_image_width, R.dimen.item_image_height)
                        .into(itemViewHolder.itemImage);
            } else {
                // A load still pending from the row's earlier item must not land here.
                Picasso.with(context).cancelRequest(itemViewHolder.itemImage);
                itemViewHolder.itemImage.setImageResource(R.drawable.default_logo);

            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows only need their progress bar to spin without a fixed amount.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }


    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return objects == null ? 0 : objects.size();
    }

    /**
     * Non-static so the click listener can reach the adapter's objects list and context.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName, platformName, ownerUserName, ownerUserLocation, ownerUserRating;
        public TextView itemReleaseDate, ItemPrice, itemPriceCoin, locationDistance;
        public ImageView platformImage, itemImage, acceptSwap;
        public RelativeLayout itemPriceLayout, itemNeedPrice;
        public TextView itemFromToPrice;

        public ItemViewHolder(View view) {
            super(view);

            itemName = (TextView) view.findViewById(R.id.item_name);
            platformName = (TextView) view.findViewById(R.id.platform_name);
            ownerUserName = (TextView) view.findViewById(R.id.owner_user_name);
            ownerUserLocation = (TextView) view.findViewById(R.id.owner_user_location);
            ownerUserRating = (TextView) view.findViewById(R.id.owner_user_rating);
            itemReleaseDate = (TextView) view.findViewById(R.id.item_release_date);
            ItemPrice = (TextView) view.findViewById(R.id.item_price);
            itemPriceCoin = (TextView) view.findViewById(R.id.item_price_coin);
            locationDistance = (TextView) view.findViewById(R.id.loction_distance);
            platformImage = (ImageView) view.findViewById(R.id.platform_small_image);
            itemImage = (ImageView) view.findViewById(R.id.item_image);
            acceptSwap = (ImageView) view.findViewById(R.id.accept_swap_image);
            itemPriceLayout = (RelativeLayout) view.findViewById(R.id.item_price_layout2);
            itemNeedPrice = (RelativeLayout) view.findViewById(R.id.need_price_layout);
            itemFromToPrice = (TextView) view.findViewById(R.id.need_price_text);
            // Set once per holder when it is created, and it reads getAdapterPosition at click
            // time, so it follows whichever item the row shows now.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any exception is printed and the click does nothing. For example,
                    // objects.get(-1) throws when getAdapterPosition returns NO_POSITION.
                    try {
                        // The logged_in flag defaults to false, so a missing preference leads to
                        // the register dialog.
                        if (GameFlipperApplication.get().getSharedPreferences().getBoolean("logged_in", false)) {

                            Item item = objects.get(getAdapterPosition());
                            if (item != null) {
                                Intent itemDetailIntent = new Intent(context, ItemDetailsActivity.class);

                                Bundle b = new Bundle();
                                // The details screen gets from_detail set to true and the item as
                                // a Gson JSON string under "item".
                                b.putBoolean("from_detail", true);
                                Gson gson = new Gson();
                                String itemString = gson.toJson(item);

                                b.putString("item", itemString);
                                itemDetailIntent.putExtras(b);
                                context.startActivity(itemDetailIntent);
                            }
                        } else {
                            Utils.showRegisterDialog(context);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
        }

    }
}
