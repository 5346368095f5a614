package com.daldato.model;

import com.daldato.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A user's comment on an item. Pushed comments travel as Gson JSON in the "comment" broadcast
 * extra, carrying an Item that holds only its id.
 */
public class ItemComment {
    private int id;
    private String comment;
    private Date createDate;
    private Item item;
    private User user;

    public ItemComment() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Parses the server's "yyyy-MM-dd HH:mm:ss" text in the device's default time zone. Text that
     * does not parse leaves the date unchanged.
     */
    public void setCreateDate(String createDate) {
        SimpleDateFormat spf = new SimpleDateFormat(Constants.SERVER_DATE_FORMAT);
        try {
            this.createDate = spf.parse(createDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
