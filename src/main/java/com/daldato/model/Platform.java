/*
 * Describes a gaming platform: ids, code, English and Arabic names, image ints, colours, an active
 * flag, its models and its categories. setPlatformId fills the rest of the object from
 * BaseActivity.platforms through setPlatform, so setting an id can overwrite names, images and the
 * model list. getPlatformName and toString pick the Arabic or English name from the stored locale
 * preference. The object travels as a Parcel, and writeToParcel and the Parcel constructor share
 * one field order.
 */
package com.daldato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldato.GameFlipperApplication;
import com.daldato.activities.BaseActivity;

import java.util.ArrayList;

public class Platform implements Parcelable {
    int color;
    String platformName, platformEnName, platformArName, platformCode;
    int platformId, platformImage, platformColoredImage, platformImageSmall, startColor,endColor;
    boolean activeFlag;
    ArrayList<Model> platformModels;
    Category[] platformCategories;

    /**
     * Builds a platform with an empty model list; colours, the active flag and the categories keep
     * their default values.
     */
    public Platform(int platformId, String platformCode, String platformEnName, String platformArName, int platformColoredImage, int platformImage, int platformImageSmall) {
        this.platformModels = new ArrayList<>();
        this.platformId = platformId;
        this.platformCode = platformCode;
        this.platformEnName = platformEnName;
        this.platformArName = platformArName;
        this.platformColoredImage = platformColoredImage;
        this.platformImage = platformImage;
        this.platformImageSmall = platformImageSmall;
    }

    /**
     * Starts with an empty model list, so addModel can append right away.
     */
    public Platform() {
        platformModels = new ArrayList<>();
    }

    public int getPlatformId() {
        return platformId;
    }

    /**
     * Looks up the stored platform using the id as a string key, so 5 becomes "5". Any exception
     * is swallowed: if the lookup gives null, setPlatform throws on it and the exception is
     * caught, so only the id changes. Nothing is copied when BaseActivity.platforms is null.
     */
    public void setPlatformId(int platformId) {
        this.platformId = platformId;
        if (BaseActivity.platforms!=null){
            try{
                setPlatform(BaseActivity.platforms.get(platformId+""));
            }catch (Exception e){

            }
        }
    }

    /**
     * Copies the id, the code, both names and the three images. The model list is taken by
     * reference, so both objects then share one list and addModel on either shows in both.
     * Colours, the active flag, the categories and platformName are not copied.
     */
    public void setPlatform(Platform platform){
        this.platformModels = platform.platformModels;
        this.platformId = platform.platformId;
        this.platformCode = platform.platformCode;
        this.platformEnName = platform.platformEnName;
        this.platformArName = platform.platformArName;
        this.platformColoredImage = platform.platformColoredImage;
        this.platformImage = platform.platformImage;
        this.platformImageSmall = platform.platformImageSmall;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    /**
     * Reads the "locale" preference on every call, with "en" as the default. Only "ar" gives the
     * Arabic name; any other value gives the English one. The platformName field is not used here.
     */
    public String getPlatformName() {
        if (GameFlipperApplication.get().getSharedPreferences().getString("locale", "en").equals("ar"))
            return platformArName;
        else
            return platformEnName;
    }

    /**
     * Stores a name that only the parcel carries; getPlatformName ignores it.
     */
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    public int getPlatformImage() {
        return platformImage;
    }

    public void setPlatformImage(int platformImage) {
        this.platformImage = platformImage;
    }

    public int getPlatformImageSmall() {
        return platformImageSmall;
    }

    public void setPlatformImageSmall(int platformImageSmall) {
        this.platformImageSmall = platformImageSmall;
    }

    public ArrayList<Model> getModels() {
        return platformModels;
    }

    public void setModels(ArrayList<Model> models) {
        this.platformModels = models;
    }

    public String getPlatformEnName() {
        return platformEnName;
    }

    public void setPlatformEnName(String platformEnName) {
        this.platformEnName = platformEnName;
    }

    public String getPlatformArName() {
        return platformArName;
    }

    public void setPlatformArName(String platformArName) {
        this.platformArName = platformArName;
    }

    public Category[] getCategories() {
        return platformCategories;
    }

    public void setCategories(Category[] categories) {
        this.platformCategories = categories;
    }

    /**
     * Shows the name chosen by getPlatformName, so text conversion follows the locale preference
     * at the time of the call.
     */
    @Override
    public String toString() {
        return getPlatformName();
    }

    /**
     * Appends to the current list, which setPlatform may have shared with another platform.
     */
    public void addModel(Model model) {
        this.platformModels.add(model);
    }

    public int getPlatformColoredImage() {
        return platformColoredImage;
    }

    public void setPlatformColoredImage(int platformColoredImage) {
        this.platformColoredImage = platformColoredImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    /**
     * The order here must match the Parcel constructor. color, startColor and endColor are not
     * written, so a platform rebuilt from a Parcel has them at zero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(platformId);
        dest.writeString(platformCode);
        dest.writeString(platformName);
        dest.writeString(platformEnName);
        dest.writeString(platformArName);
        dest.writeByte((byte) (activeFlag ? 1 : 0));
        dest.writeInt(platformImage);
        dest.writeInt(platformColoredImage);
        dest.writeInt(platformImageSmall);
        dest.writeTypedList(platformModels);
        dest.writeTypedArray(platformCategories, flags);
    }

    /**
     * Android rebuilds Platform objects from a Parcel through this public static field.
     */
    public static final Creator<Platform> CREATOR = new Creator<Platform>() {
        @Override
        public Platform createFromParcel(Parcel in) {
            return new Platform(in);
        }

        @Override
        public Platform[] newArray(int size) {
            return new Platform[size];
        }
    };

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    protected Platform(Parcel in) {
        platformId = in.readInt();
        platformCode = in.readString();
        platformName = in.readString();
        platformEnName = in.readString();
        platformArName = in.readString();
        activeFlag = in.readByte() != 0;
        platformImage = in.readInt();
        platformColoredImage = in.readInt();
        platformImageSmall = in.readInt();
        platformModels = in.createTypedArrayList(Model.CREATOR);
        platformCategories = in.createTypedArray(Category.CREATOR);
    }

}
