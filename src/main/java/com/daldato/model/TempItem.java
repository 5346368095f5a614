package com.daldato.model;

/**
 * One extra row of a bulk item post: its name, price and the inventory entry it was picked from.
 */
public class TempItem {
    private String itemName;
    /**
     * -1 means no price has been entered.
     */
    private int itemPrice = -1;
    private ItemInventory itemInventory;

    public TempItem() {
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(int itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemInventory(ItemInventory itemInventory) {
        this.itemInventory = itemInventory;
    }
}
