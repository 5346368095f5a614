/*
 * Holds a category's id, code, English and Arabic names, image, flag and platform id, and can be
 * passed as a Parcelable. The name shown is chosen on every call from the "locale" preference.
 * setCategoryId also fills the other fields from BaseActivity.categories, keyed by the id's string
 * form.
 */
package com.daldato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldato.GameFlipperApplication;
import com.daldato.activities.BaseActivity;

public class Category implements Parcelable {
    int categoryId;
    String categoryCode;
    /**
     * Written only by setCategoryName and the parcel constructor. getCategoryName never reads it.
     */
    String categoryName;
    String categoryEnName;
    String categoryArName;
    boolean categoryFlag;
    String categoryImage;
    int categoryPlatformId;

    public Category() {
    }

    public Category(int categoryId, String categoryCode, String categoryEnName, String categoryArName, String categoryImage, int platformId) {
        this.categoryId = categoryId;
        this.categoryCode = categoryCode;
        this.categoryEnName = categoryEnName;
        this.categoryArName = categoryArName;
        this.categoryImage = categoryImage;
        this.categoryPlatformId = platformId;
    }

    /**
     * Copies the code, both names, the image and the platform id, but not the id, categoryName or
     * flag. A null argument throws.
     */
    public void setCategory(Category category) {
        this.categoryCode = category.categoryCode;
        this.categoryEnName = category.categoryEnName;
        this.categoryArName = category.categoryArName;
        this.categoryImage = category.categoryImage;
        this.categoryPlatformId = category.categoryPlatformId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /**
     * For example, id 7 looks up "7". Any exception from the lookup or copy is swallowed, which
     * leaves the id set and the other fields as they were.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        if (BaseActivity.categories != null)
            try {
                setCategory(BaseActivity.categories.get(categoryId + ""));
            } catch (Exception e) {

            }

    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * Reads the preference on every call. "ar" returns the Arabic name; anything else, including
     * the missing-key default "en", returns the English name.
     */
    public String getCategoryName() {
        String locale = GameFlipperApplication.get().
                getSharedPreferences().getString("locale", "en");
        if (locale.equals("ar"))
            return categoryArName;
        else
            return categoryEnName;

    }

    /**
     * Setting all three keeps one name in either locale.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        this.categoryEnName = categoryName;
        this.categoryArName = categoryName;
    }

    public boolean isCategoryFlag() {
        return categoryFlag;
    }

    public void setCategoryFlag(boolean categoryFlag) {
        this.categoryFlag = categoryFlag;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryEnName() {
        return categoryEnName;
    }

    public void setCategoryEnName(String categoryEnName) {
        this.categoryEnName = categoryEnName;
    }

    public String getCategoryArName() {
        return categoryArName;
    }

    public void setCategoryArName(String categoryArName) {
        this.categoryArName = categoryArName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCategoryPlatformId() {
        return categoryPlatformId;
    }

    public void setCategoryPlatformId(int categoryPlatformId) {
        this.categoryPlatformId = categoryPlatformId;
    }


    //parcelable
    public static final Parcelable.Creator<Category> CREATOR
            = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public String toString() {
        // Returns the locale-resolved name, which is null if that name was never set.
        return getCategoryName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(categoryId);
        dest.writeString(categoryCode);
        // Writes the resolved name, not the categoryName field, so after a round trip categoryName
        // holds the name for the sender's locale.
        dest.writeString(getCategoryName());
        dest.writeString(categoryEnName);
        dest.writeString(categoryArName);
        dest.writeByte((byte) (categoryFlag ? 1 : 0));
        dest.writeString(categoryImage);
        dest.writeInt(categoryPlatformId);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side requires the
     * same change on the other.
     */
    protected Category(Parcel in) {
        categoryId = in.readInt();
        categoryCode = in.readString();
        categoryName = in.readString();
        categoryEnName = in.readString();
        categoryArName = in.readString();
        categoryFlag = in.readByte() != 0;
        categoryImage = in.readString();
        categoryPlatformId = in.readInt();
    }
}
