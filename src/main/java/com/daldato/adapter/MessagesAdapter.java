/*
 * Shows a paged list of notifications, built on LoadMoreRecyclerAdapter, where view type 0 is a
 * message row and view type 1 is a loading row. Tapping the row of a comment notification opens
 * the commented item's details, passing the item as a Gson JSON string. Tapping any other
 * notification opens the direct-message screen for its conversation id. Tapping the sender's name
 * or avatar opens that user's profile. addObject puts new notifications at the top of the list.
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
import com.daldato.activities.DirectMessageActivity;
import com.daldato.activities.ItemDetailsActivity;
import com.daldato.model.Item;
import com.daldato.model.Notification;
import com.daldato.model.Pagination;
import com.daldato.utils.Constants;
import com.daldato.utils.GenericUtils;
import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessagesAdapter extends LoadMoreRecyclerAdapter<Notification, RecyclerView.ViewHolder> {

    /**
     * The layout id goes to the base class, and the caller's list is kept by reference, so the
     * caller and this adapter share one list.
     */
    public MessagesAdapter(Context context, RecyclerView  rv, Bus bus, List<Notification> objectList, Pagination pagination) {
        super(context, rv, bus, R.layout.list_item_message);
        this.objects = objectList;
        this.pagination = pagination;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 0 or 1 leaves this null, and null is what gets returned.
        RecyclerView.ViewHolder holder = null;
        // 0 = message row, 1 = loading row
        if (viewType == 0)  {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_message, parent, false);
            holder = new ViewHolder(view);

        } else if (viewType == 1){
            View view = LayoutInflater.from(context).
                    inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading rows have nothing to bind, so only message holders are filled.
        if (holder instanceof ViewHolder) {
            final ViewHolder itemViewHolder = (ViewHolder)holder;
            // The notification is captured as final so the click listeners below act on the row
            // that was bound here.
            final Notification data = objects.get(position);
            itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // equals is called on getType(), so every notification's type must be non-null
                    // or binding and clicks throw.
                    if (objects.get(position).getType().equals(Constants.NOTIFICATION_TYPE_COMMENT)) {
                        // Any exception on the comment path, such as a missing item comment, is
                        // caught and ignored, so the tap simply does nothing.
                        try {
                            Item item = data.getItemComment().getItem();
                            if (item != null) {
                                Intent itemDetailIntent = new Intent(context, ItemDetailsActivity.class);
                                Gson gson = new Gson();
                                String itemString = gson.toJson(item);
                                // ItemDetailsActivity receives the item as a JSON string under the
                                // "item" key rather than as a parcel.
                                itemDetailIntent.putExtra("item", itemString);
                                context.startActivity(itemDetailIntent);
                            }
                        } catch (Exception e){

                        }
                    } else{
                        Intent directMessageIntent = new Intent(context, DirectMessageActivity.class);
                        // Every non-comment type is treated as a direct message, so it must have a
                        // conversation or this call throws on tap.
                        directMessageIntent.putExtra("conversation_id", data.getConversation().getId());
                        context.startActivity(directMessageIntent);
                    }
                }
            });
            if (objects.get(position).getType().equals(Constants.NOTIFICATION_TYPE_COMMENT)) {
                itemViewHolder.messageTitle.setText(context.getString(R.string.commented_on_your_post));
            } else{
                itemViewHolder.messageTitle.setText(data.getMessage());
            }

            // A new formatter is built on each bind from the pattern in resources and the app
            // locale, for example turning the sent date into the "view_date_format" layout.
            itemViewHolder.messageDate.setText(new SimpleDateFormat(context.getString(R.string.view_date_format), GenericUtils.getLocale()).format(data.getSentDate()));
            if (data.getEventUser() != null) {
                itemViewHolder.userName.setText(data.getEventUser().getName());
            }

            // A null or empty image URL falls back to the bundled avatar, so Picasso never gets an
            // empty path.
            if (data.getEventUser() != null && data.getEventUser().getUserImage() != null && data.getEventUser().getUserImage().length() > 0) {
                Picasso.with(context).load(data.getEventUser().getUserImage()).into(itemViewHolder.userImage);
            } else{
                itemViewHolder.userImage.setImageResource(R.drawable.avatar);
            }

            itemViewHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GenericUtils.openProfile(data.getEventUser(), context);
                }
            });

            itemViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GenericUtils.openProfile(data.getEventUser(), context);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return objects == null ? 0 : objects.size();
    }

    /**
     * New notifications go in at index 0, and the whole list is redrawn. The call is ignored while
     * the list is null.
     */
    public void addObject(Notification comment){
        if (objects != null) {
            objects.add(0, comment);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView messageDate;
        public TextView messageTitle;
        ImageView userImage;
        RelativeLayout container;

        public ViewHolder(View view) {
            super(view);
            userName = (TextView)view.findViewById(R.id.message_user_name_textview);
            messageDate = (TextView)view.findViewById(R.id.message_date_textview);
            messageTitle = (TextView)view.findViewById(R.id.message_title);
            userImage = (ImageView)view.findViewById(R.id.message_user_imageview);
            container = (RelativeLayout)view.findViewById(R.id.container);
        }
    }
}
