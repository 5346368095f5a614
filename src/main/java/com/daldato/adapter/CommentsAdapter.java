/*
 * Binds a list of comments to RecyclerView rows, showing each commenter's name, avatar, creation
 * date and text. Tapping the name or the avatar opens that commenter's profile. The adapter keeps
 * the list given to its constructor and reads it on every bind. setCommentsList replaces that list
 * and addComment appends to it, and both then refresh every row. Each row starts with the default
 * avatar, which a Picasso load replaces only when the user has a non-empty image URL.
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
import com.daldato.model.ItemComment;
import com.daldato.utils.GenericUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    Context context;
    private List<ItemComment> commentsList;

    /**
     * Looks up the four child views once per inflated row, so binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView commentDate, description;
        ImageView userImage;

        public MyViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.comment_user_name_textview);
            commentDate = (TextView) view.findViewById(R.id.comment_date_textview);
            description = (TextView) view.findViewById(R.id.comment_description_textview);
            userImage = (ImageView) view.findViewById(R.id.comment_user_imageview);
        }
    }


    /**
     * The list is kept by reference, not copied, so changes made through the caller's reference
     * appear only after a notify call.
     */
    public CommentsAdapter(Context context, List<ItemComment> commentsList) {
        this.commentsList = commentsList;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies the XML layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_comment, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final ItemComment comment = commentsList.get(position);

        // A comment without a user gets an empty name, so a recycled row does not keep the
        // previous commenter's name.
        holder.userName.setText(comment.getUser() != null ? comment.getUser().getName() : "");

        // A formatter is built on each bind from the date-format string resource and the app
        // locale.
        holder.commentDate.setText(new SimpleDateFormat(context.getString(R.string.view_date_format), GenericUtils.getLocale()).format(comment.getCreateDate()));
        holder.description.setText(comment.getComment());
        // Holders are recycled, so reset to the default avatar first. Without this, a user with no
        // image would show the previous row's picture, nor a load still pending for it.
        Picasso.with(context).cancelRequest(holder.userImage);
        holder.userImage.setImageResource(R.drawable.avatar);
        // Listeners are set again on each bind so they capture this row's comment rather than the
        // one the holder last showed.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericUtils.openProfile(comment.getUser(), context);
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericUtils.openProfile(comment.getUser(), context);
            }
        });
        // Loads only when there is a user and the URL is non-null and non-empty; an empty string
        // keeps the default avatar set above.
        if (comment.getUser() != null && comment.getUser().getUserImage() != null && comment.getUser().getUserImage().length() > 0) {
            Picasso.with(context).load(comment.getUser().getUserImage()).into(holder.userImage);
        }

    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    /**
     * Swaps in the new list reference and rebinds all visible rows.
     */
    public void setCommentsList(ArrayList<ItemComment> comments) {
        commentsList = comments;
        notifyDataSetChanged();
    }
    /**
     * Creates a list if none exists yet, then refreshes the whole data set rather than announcing
     * one inserted row.
     */
    public void addComment(ItemComment itemComment){
        if(commentsList==null){
            commentsList=new ArrayList<>();
        }
        commentsList.add(itemComment);
        notifyDataSetChanged();
    }

}
