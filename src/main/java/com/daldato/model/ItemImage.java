/*
 * Plain holder for one item image: its id, the full-size image URL and a thumbnail URL, each
 * reached through a getter and setter with no other logic.
 */
package com.daldato.model;

public class ItemImage {
    int itemImageId;
    String itemImageUrl;
    String itemImageThumbUrl;

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }

    public int getItemImageId() {
        return itemImageId;
    }

    public void setItemImageId(int itemImageId) {
        this.itemImageId = itemImageId;
    }

    public String getItemImageThumbUrl() {
        return itemImageThumbUrl;
    }

    public void setItemImageThumbUrl(String itemImageThumbUrl) {
        this.itemImageThumbUrl = itemImageThumbUrl;
    }
}
