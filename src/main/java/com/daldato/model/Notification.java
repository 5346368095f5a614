package com.daldato.model;

import java.util.Date;

/**
 * An entry of the user's notification inbox: a comment on one of the user's items or a direct
 * message, told apart by type (Constants.NOTIFICATION_TYPE_COMMENT or _MESSAGE). Unlike the other
 * models its id is a String. Pushed notifications travel as Gson JSON in the "notification"
 * broadcast extra.
 */
public class Notification {
    private String id;
    private String message;
    private boolean readFlag;
    private Date sentDate;
    private User eventUser;
    private ItemComment itemComment;
    private Conversation conversation;
    private String type;

    public Notification() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public void setSentDate(Date sentDate) {
        this.sentDate = sentDate;
    }

    /**
     * The user whose action caused the notification: the commenter or the message sender.
     */
    public User getEventUser() {
        return eventUser;
    }

    public void setEventUser(User eventUser) {
        this.eventUser = eventUser;
    }

    public ItemComment getItemComment() {
        return itemComment;
    }

    public void setItemComment(ItemComment itemComment) {
        this.itemComment = itemComment;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
