/*
 * Plain data holder for one listing: its owner, platform, category, subcategory, model, inventory,
 * prices, images, comments and several flags. The name and description setters ignore null and the
 * literal "null", keeping the "" default. The three prices start at -1. getThumbnails and
 * getBigImages build fresh URL lists from itemImages, and addComment creates the comment list on
 * first use.
 */
package com.daldato.model;

import java.util.ArrayList;
import java.util.Date;

public class Item {
    int itemId;
    User user;
    Platform itemPlatform;
    Category itemCategory;
    SubCategory subCategory;
    ItemInventory itemInventory;
    String itemName = "";
    /**
     * All three prices read -1 until a setter runs, so -1 is distinct from a stored 0.
     */
    int itemPrice = -1;
    int itemPriceFrom = -1;
    int itemPriceTo = -1;
    String itemDescription = "";
    Date itemRequestDate;
    ItemType itemType;
    ItemStatus itemStatus;
    /**
     * Image objects that supply the thumbnail and full URLs. The images list below is separate and
     * is never filled from these.
     */
    ArrayList<ItemImage> itemImages;
    boolean showPhoneNumber;
    boolean acceptSwap;
    double distance;
    Model itemModel;
    ArrayList<String> images;
    ArrayList<ItemComment> itemComments;
    boolean favorite;
    /**
     * These three strings default to "" but, unlike the name, their setters accept null.
     */
    String inventories = "";
    String prices = "";
    String names ="";

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Platform getItemPlatform() {
        return itemPlatform;
    }

    public void setItemPlatform(Platform itemPlatform) {
        this.itemPlatform = itemPlatform;
    }

    public Category getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(Category itemCategory) {
        this.itemCategory = itemCategory;
    }

    public ItemInventory getItemInventory() {
        return itemInventory;
    }

    public void setItemInventory(ItemInventory itemInventory) {
        this.itemInventory = itemInventory;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * For example, setItemName("null") leaves the earlier name in place, so the name can be set to
     * "" but never to null.
     */
    public void setItemName(String itemName) {
        if (itemName == null || itemName.equals("null"))
            return;
        this.itemName = itemName;
    }

    public int getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(int itemPrice) {
        this.itemPrice = itemPrice;
    }

    public int getItemPriceFrom() {
        return itemPriceFrom;
    }

    public void setItemPriceFrom(int itemPriceFrom) {
        this.itemPriceFrom = itemPriceFrom;
    }

    public int getItemPriceTo() {
        return itemPriceTo;
    }

    public void setItemPriceTo(int itemPriceTo) {
        this.itemPriceTo = itemPriceTo;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        // Same rule as the name: null or "null" keeps the current description.
        if (itemDescription == null || itemDescription.equals("null"))
            return;
        this.itemDescription = itemDescription;
    }

    public Date getItemRequestDate() {
        return itemRequestDate;
    }

    public void setItemRequestDate(Date itemRequestDate) {
        this.itemRequestDate = itemRequestDate;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public ItemStatus getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(ItemStatus itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * Returns the stored list itself, so changes made by a caller change this item.
     */
    public ArrayList<ItemImage> getItemImages() {
        return itemImages;
    }

    public void setItemImages(ArrayList<ItemImage> itemImages) {
        this.itemImages = itemImages;
    }

    public boolean isShowPhoneNumber() {
        return showPhoneNumber;
    }

    public void setShowPhoneNumber(boolean showPhoneNumber) {
        this.showPhoneNumber = showPhoneNumber;
    }

    public boolean isAcceptSwap() {
        return acceptSwap;
    }

    public void setAcceptSwap(boolean acceptSwap) {
        this.acceptSwap = acceptSwap;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Model getItemModel() {
        return itemModel;
    }

    public void setItemModel(Model itemModel) {
        this.itemModel = itemModel;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public SubCategory getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(SubCategory subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Returns null until setItemComments or addComment has run.
     */
    public ArrayList<ItemComment> getItemComments() {
        return itemComments;
    }

    public void setItemComments(ArrayList<ItemComment> itemComments) {
        this.itemComments = itemComments;
    }

    /**
     * Creates the list on first use, so the first comment added works even when none were set.
     */
    public void addComment(ItemComment itemComment) {
        if (itemComments == null)
            itemComments = new ArrayList<>();
        itemComments.add(itemComment);
    }

    /**
     * Builds a new list on each call, one URL per image in order. It is empty when itemImages is
     * null or empty.
     */
    public ArrayList<String> getThumbnails() {
        ArrayList<String> thumbnails = new ArrayList<String>();
        if (this.itemImages != null && this.itemImages.size() > 0)
            for (int i = 0; i < this.itemImages.size(); i++)
                thumbnails.add(this.itemImages.get(i).getItemImageThumbUrl());
        return thumbnails;
    }

    /**
     * The local images list shadows the field of the same name, so the field is not touched. It
     * holds full-size URLs in the same order as the thumbnails.
     */
    public ArrayList<String> getBigImages() {
        ArrayList<String> images = new ArrayList<String>();
        if (this.itemImages != null && this.itemImages.size() > 0)
            for (int i = 0; i < this.itemImages.size(); i++)
                images.add(this.itemImages.get(i).getItemImageUrl());
        return images;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getInventories() {
        return inventories;
    }

    public void setInventories(String inventories) {
        this.inventories = inventories;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }
}
