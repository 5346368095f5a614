/*
 * Shows conversation messages in a RecyclerView built on LoadMoreTopRecyclerAdapter, and the
 * constructor fills that class's objects and pagination fields. View type 0 inflates a message row
 * and type 1 a loading row. The base class decides which type each position gets. A message row
 * shows the sender's avatar and name, the content and a lowercased date-time. addMessage appends
 * at the end and announces only that one insertion.
 */
package com.daldato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.R;
import com.daldato.model.Message;
import com.daldato.model.Pagination;
import com.daldato.utils.GenericUtils;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConversationMessagesAdapter extends LoadMoreTopRecyclerAdapter<Message, RecyclerView.ViewHolder> {

    /**
     * setHasStableIds must run before the adapter gets observers, because RecyclerView refuses the
     * change once any are registered.
     */
    public ConversationMessagesAdapter(Context context, RecyclerView rv, Bus bus, List<Message> messages, Pagination pagination) {
        super(context, rv, bus, R.layout.list_item_conversation_message);
        this.objects = messages;
        this.pagination = pagination;
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 0 or 1 leaves this null, and null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_conversation_message, parent, false);
            viewHolder = new ViewHolder(v);
        } else if (viewType == 1) {
            // The loading row is inflated with the stored context rather than the parent's.
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);

            return new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows fall through here with nothing to bind.
        if (holder instanceof ViewHolder) {
            ViewHolder itemViewHolder = (ViewHolder) holder;
            final Message message = objects.get(position);
            // When the user is null, the avatar, name and click listeners of a recycled row are
            // reset.
            if (message.getUser() != null) {

                // Picasso is used only for a non-empty URL; otherwise the default avatar replaces
                // whatever the recycled row showed.
                if (message.getUser().getUserImage() != null && message.getUser().getUserImage().length() > 0) {
                    Picasso.with(context).load(message.getUser().getUserImage()).into(itemViewHolder.userImage);
                } else {
                    itemViewHolder.userImage.setImageResource(R.drawable.avatar);
                }
                itemViewHolder.userName.setText(message.getUser().getName());
                itemViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message is final so this listener, created per bind, opens the
                        // profile of the message bound now.
                        GenericUtils.openProfile(message.getUser(),context);
                    }
                });
                itemViewHolder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GenericUtils.openProfile(message.getUser(),context);
                    }
                });
            } else {
                itemViewHolder.userImage.setImageResource(R.drawable.avatar);
                itemViewHolder.userName.setText("");
                itemViewHolder.userImage.setOnClickListener(null);
                itemViewHolder.userName.setOnClickListener(null);
            }
            itemViewHolder.messageContent.setText(message.getContent());
            SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.view_date_time_format), GenericUtils.getLocale());
            // Lowercasing applies to every letter the pattern produces, such as month names or
            // AM/PM markers.
            itemViewHolder.messageDate.setText(sdf.format(message.getCreatedAt()).toLowerCase());
        }

    }

    /**
     * The id equals the adapter position, so the row at position 4 has id 4.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return objects == null ? 0 : objects.size();
    }

    /**
     * With 10 messages the new one lands at index 10, and only that index is announced, so
     * existing rows are not rebound.
     */
    public void addMessage(final Message message) {
        objects.add(message);
        notifyItemInserted(objects.size() - 1);
    }


    /**
     * Caches the message row's name, date, content and avatar views for binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView userName, messageDate, messageContent;
        ImageView userImage;

        public ViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.message_user_name_textview);
            messageDate = (TextView) view.findViewById(R.id.message_date_textview);
            messageContent = (TextView) view.findViewById(R.id.message_content);
            userImage = (ImageView) view.findViewById(R.id.message_user_imageview);
        }
    }


}
