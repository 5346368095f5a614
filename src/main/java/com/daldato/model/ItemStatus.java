/*
 * Plain holder for an item status: a numeric id, a code and a display name, each reached through a
 * getter and setter with no other logic.
 */
package com.daldato.model;

public class ItemStatus {
    int itemStatusId;
    String itemStatusCode;
    String itemStatusName;

    public int getItemStatusId() {
        return itemStatusId;
    }

    public void setItemStatusId(int itemStatusId) {
        this.itemStatusId = itemStatusId;
    }

    public String getItemStatusCode() {
        return itemStatusCode;
    }

    public void setItemStatusCode(String itemStatusCode) {
        this.itemStatusCode = itemStatusCode;
    }

    public String getItemStatusName() {
        return itemStatusName;
    }

    public void setItemStatusName(String itemStatusName) {
        this.itemStatusName = itemStatusName;
    }
}
