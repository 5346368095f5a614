/*
 * Holds one inventory entry: an id, a name, a platform id, a list of models and a category,
 * reached through plain getters and setters. It declares Parcelable, and toString returns the
 * name, so turning an entry into text shows its name.
 */
package com.daldato.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ItemInventory implements Parcelable {
    int itemInvId;
    String itemInvName;
    int platformId;
    ArrayList<Model> platformModels;

    public int getItemInvId() {
        return itemInvId;
    }

    public void setItemInvId(int itemInvId) {
        this.itemInvId = itemInvId;
    }

    public String getItemInvName() {
        return itemInvName;
    }

    public void setItemInvName(String itemInvName) {
        this.itemInvName = itemInvName;
    }

    /**
     * Returns null when no name has been set.
     */
    @Override
    public String toString() {
        return itemInvName;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public ArrayList<Model> getPlatformModels() {
        return platformModels;
    }

    public void setPlatformModels(ArrayList<Model> platformModels) {
        this.platformModels = platformModels;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * A plain field like those above, read and written only through getCategory and setCategory.
     */
    Category category;

    /**
     * Reports no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
