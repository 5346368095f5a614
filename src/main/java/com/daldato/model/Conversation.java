package com.daldato.model;

/**
 * A direct-message conversation between two users. A new conversation may have no id yet, in
 * which case the other user (userTwo) identifies it.
 */
public class Conversation {
    private int id;
    private User userOne;
    private User userTwo;

    public Conversation() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserOne(User userOne) {
        this.userOne = userOne;
    }

    public User getUserTwo() {
        return userTwo;
    }

    public void setUserTwo(User userTwo) {
        this.userTwo = userTwo;
    }
}
