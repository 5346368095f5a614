package com.daldato.model;

import com.daldato.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A direct message in a conversation, with its sender and status ("S" sent, "R" read). Pushed
 * messages travel as Gson JSON in the "message" broadcast extra.
 */
public class Message {
    private int id;
    private String content;
    private Conversation conversation;
    private Date createdAt;
    private String status;
    private User user;

    public Message() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Parses the server's "yyyy-MM-dd HH:mm:ss" text in the device's default time zone. Text that
     * does not parse leaves the date unchanged.
     */
    public void setCreatedAt(String createdAt) {
        SimpleDateFormat spf = new SimpleDateFormat(Constants.SERVER_DATE_FORMAT);
        try {
            this.createdAt = spf.parse(createdAt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
