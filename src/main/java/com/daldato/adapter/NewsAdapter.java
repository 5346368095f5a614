/*
 * Shows a paged news list, built on LoadMoreRecyclerAdapter, where view type 0 is a news row and
 * view type 1 is a loading row. Each news row shows the title, a formatted date, a shortened
 * description and a thumbnail. Tapping a row opens NewsDetailsActivity with the story as a Gson
 * JSON string. addObject puts a story at the top of the list.
 */
package com.daldato.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.R;
import com.daldato.activities.MainActivity;
import com.daldato.activities.NewsDetailsActivity;
import com.daldato.model.News;
import com.daldato.model.Pagination;
import com.daldato.utils.GenericUtils;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsAdapter extends LoadMoreRecyclerAdapter<News, RecyclerView.ViewHolder> {
    /**
     * Descriptions longer than this are cut to exactly this many characters, with no ellipsis. A
     * 250-character text shows its first 100, while a text of exactly 100 is shown whole.
     */
    final int DESCRIPTION_LENGTH = 100;

    public NewsAdapter(Context context, RecyclerView rv, Bus bus, List<News> objectList, Pagination pagination) {
        super(context, rv, bus, R.layout.list_item_news);
        this.objects = objectList;
        this.pagination = pagination;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 0 or 1 leaves this null, and null is what gets returned.
        RecyclerView.ViewHolder holder = null;
        // 0 = news row, 1 = loading row
        if (viewType == 0)  {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_news, parent, false);
            holder = new ViewHolder(view);

        } else if (viewType == 1){
            View view = LayoutInflater.from(context).
                    inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (holder instanceof ViewHolder) {
            ViewHolder itemViewHolder = (ViewHolder)holder;
            final News data = objects.get(position);
            itemViewHolder.newsTitle.setText(data.getTitle());
            // The pattern comes from resources and the locale from GenericUtils, so dates follow
            // the app's chosen language.
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.view_date_format), GenericUtils.getLocale());
            itemViewHolder.newsDate.setText(sdf.format(data.getDate()));
            if (data.getDescription() != null && data.getDescription().length() > DESCRIPTION_LENGTH) {
                itemViewHolder.newsDesc.setText(data.getDescription().substring(0, DESCRIPTION_LENGTH));
            }else{
                itemViewHolder.newsDesc.setText(data.getDescription());
            }
            if (data.getThumbUrl() != null && data.getThumbUrl().length() > 0) {
                // The thumbnail is resized to the dimensions in resources before it is shown. A
                // null or empty URL uses the bundled avatar instead.
                Picasso.with(context).load(data.getThumbUrl()).
                        resizeDimen(R.dimen.news_image_width, R.dimen.news_image_height).
                        into(itemViewHolder.newsImage);
            } else{
                itemViewHolder.newsImage.setImageResource(R.drawable.avatar);
            }

            itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity is started through a cast to MainActivity, so the adapter must
                    // be created with that activity as its context.
                    Intent intent = new Intent(context, NewsDetailsActivity.class);
                    Gson gson = new Gson();
                    String newsString = gson.toJson(data);
                    // NewsDetailsActivity gets the story as JSON under the "news" key.
                    intent.putExtra("news", newsString);
                    ((MainActivity)context).startActivity(intent);
                }
            });
        }
    }

    public void addObject(News news){
        // Unlike getItemCount, this does not check for null, so the list must exist before a story
        // is added at index 0.
        objects.add(0, news);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return objects == null ? 0 : objects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView newsTitle;
        public TextView newsDate;
        public TextView newsDesc;
        ImageView newsImage;
        RelativeLayout container;

        public ViewHolder(View view) {
            super(view);
            newsTitle = (TextView)view.findViewById(R.id.news_title_textview);
            newsDate = (TextView)view.findViewById(R.id.news_date_textview);
            newsDesc = (TextView)view.findViewById(R.id.news_desc_textview);
            newsImage = (ImageView)view.findViewById(R.id.news_image);
            container = (RelativeLayout)view.findViewById(R.id.container);
        }
    }
}
