/*
 * Holds one sub-category's id, code, name and item count and moves it between components as a
 * Parcel. Instances are compared by id alone, so the code, name and count play no part in equality
 * or hashing.
 */
package com.daldato.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-category of a platform's items with the item count the server reports for it. It is
 * parcelled inside ItemFilter and serialized with Gson inside Item.
 */
public class SubCategory implements Parcelable {
    private int subCategoryId;
    private String subCategoryCode;
    private String subCategoryName;
    private int count;

    /**
     * Leaves the id and count at 0 and the code and name null until the setters fill them.
     */
    public SubCategory() {
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubCategoryCode(String subCategoryCode) {
        this.subCategoryCode = subCategoryCode;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Sub-categories are equal when their ids are, so a filter's parcelled selection matches a
     * freshly parsed list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        return subCategoryId == ((SubCategory) o).subCategoryId;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, to match equals. Two sub-categories with the same id but
        // different names count as one in sets and maps.
        return subCategoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel holds no field names, so this order must match the constructor's reads.
        // Reordering one side alone shifts every later value.
        dest.writeInt(subCategoryId);
        dest.writeString(subCategoryCode);
        dest.writeString(subCategoryName);
        dest.writeInt(count);
    }

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    /**
     * Reads in writeToParcel's order: id, code, name, count.
     */
    protected SubCategory(Parcel in) {
        subCategoryId = in.readInt();
        subCategoryCode = in.readString();
        subCategoryName = in.readString();
        count = in.readInt();
    }
}
