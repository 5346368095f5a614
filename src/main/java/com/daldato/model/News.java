/*
 * Holds one news post as plain fields with getters and setters: title, description, full image and
 * thumbnail addresses, date, and the inbox Notification that announced it.
 */
package com.daldato.model;

import java.util.Date;

/**
 * A news post with its images and the inbox notification that announced it. It travels as Gson
 * JSON in the "news" extra.
 */
public class News {
    private int id;
    private String title;
    private String description;
    private String imageUrl;
    private String thumbUrl;
    /**
     * Held as a Date; unlike Message and ItemComment, no setter here parses server text.
     */
    private Date date;
    private Notification notification;

    /**
     * No-argument constructor, which Gson uses when it builds a News from the JSON extra.
     */
    public News() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Stores the given object itself, so later changes to it show through getNotification.
     */
    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
