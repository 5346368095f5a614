/*
 * Carries the search filter for item listings: text, platform, category, chosen models and
 * sub-categories, seller rate, price range, offer and need flags, location, page and sort field.
 * It moves between Android components as a Parcel. The no-argument constructor sets defaults, and
 * setters update fields; setOffer and setNeed also recompute the item type code. getModelIds and
 * getSubCategoryIds build comma-joined id strings from the object lists instead of returning the
 * stored strings. writeToParcel and the Parcel constructor must keep one field order.
 */
package com.daldato.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.daldato.utils.Constants;

import java.util.ArrayList;

public class ItemFilter implements Parcelable {
    String itemName;
    Category category;
    Platform platform;
    ArrayList<Model> models;
    ArrayList<SubCategory> subCategories;
    String modelIds;
    String subCategoryIds;
    float sellerRate;
    int priceFrom;
    int priceTo;
    String itemTypeCode;
    boolean acceptSwap;
    String latitude;
    String longitude;
    int page;
    String sortFieldName;
    City city;
    boolean offer, need;
    /**
     * The only field with an initializer; the Parcel constructor overwrites it with the value that
     * was written.
     */
    int listType = -1;


    /**
     * Defaults: seller rate and both price bounds -1, swaps off, offers only, first page, sorted
     * by the request-date constant. Because offers are on and needs off, the item type code
     * resolves to the offer code, but the field stays null until a getter or flag setter computes
     * it.
     */
    public ItemFilter() {
        sellerRate = -1;
        priceFrom = -1;
        priceTo = -1;
        acceptSwap = false;
        offer = true;
        need = false;
        page = 1;
        sortFieldName = Constants.SORT_BY_REQUEST_DATE;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other makes every later read land on the wrong data.
     * Booleans come back from single bytes, where non-zero means true.
     */
    protected ItemFilter(Parcel in) {
        itemName = in.readString();
        listType = in.readInt();
        platform = in.readParcelable(Platform.class.getClassLoader());
        category = in.readParcelable(Category.class.getClassLoader());
        models = in.createTypedArrayList(Model.CREATOR);
        subCategories = in.createTypedArrayList(SubCategory.CREATOR);
        modelIds = in.readString();
        subCategoryIds = in.readString();
        sellerRate = in.readFloat();
        priceFrom = in.readInt();
        priceTo = in.readInt();
        itemTypeCode = in.readString();
        acceptSwap = in.readByte() != 0;
        offer = in.readByte() != 0;
        need = in.readByte() != 0;
        latitude = in.readString();
        longitude = in.readString();
        page = in.readInt();
        sortFieldName = in.readString();
        city = in.readParcelable(City.class.getClassLoader());
    }

    /**
     * Builds the string from subCategories on each call and never reads the subCategoryIds field.
     * Ids 4 and 12 give "4,12"; the last element is appended without a comma, so there is no
     * trailing comma. Returns null when the list is null or empty.
     */
    public String getSubCategoryIds() {
        String ids = null;
        if (subCategories != null && subCategories.size() > 0) {
            ids = "";
            for (int i = 0; i < subCategories.size(); i++) {
                if (i == subCategories.size() - 1)
                    ids += subCategories.get(i).getSubCategoryId();
                else
                    ids += subCategories.get(i).getSubCategoryId() + ",";
            }
        }
        return ids;
    }

    /**
     * Stores the string that writeToParcel sends; getSubCategoryIds does not read it.
     */
    public void setSubCategoryIds(String subCategoryIds) {
        this.subCategoryIds = subCategoryIds;
    }

    /**
     * Joins the models the same way as getSubCategoryIds: ids 3, 7 and 9 give "3,7,9", and a null
     * or empty list gives null. The modelIds field is not read.
     */
    public String getModelIds() {
        String ids = null;
        if (models != null && models.size() > 0) {
            ids = "";
            for (int i = 0; i < models.size(); i++) {
                if (i == models.size() - 1)
                    ids += models.get(i).getModelId();
                else
                    ids += models.get(i).getModelId() + ",";
            }
        }
        return ids;
    }

    public void setModelIds(String modelIds) {
        this.modelIds = modelIds;
    }

    public float getSellerRate() {
        return sellerRate;
    }

    public void setSellerRate(float sellerRate) {
        this.sellerRate = sellerRate;
    }

    public int getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(int priceFrom) {
        this.priceFrom = priceFrom;
    }

    public int getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(int priceTo) {
        this.priceTo = priceTo;
    }

    /**
     * Recomputes the code before returning, with the same rules as setItemTypeCode, so the result
     * follows the current flags even if the field was never set.
     */
    public String getItemTypeCode() {
        if (need && offer)
            this.itemTypeCode = null;
        else if (need)
            this.itemTypeCode = Constants.ITEM_TYPE_CODE_NEED;
        else if (offer)
            this.itemTypeCode = Constants.ITEM_TYPE_CODE_OFFER;
        return itemTypeCode;
    }

    /**
     * Both flags give null, need alone gives the need code and offer alone gives the offer code.
     * With neither flag set no branch runs and the previous code stays, so clearing offer while
     * need is false keeps the offer code.
     */
    public void setItemTypeCode() {
        if (need && offer)
            this.itemTypeCode = null;
        else if (need)
            this.itemTypeCode = Constants.ITEM_TYPE_CODE_NEED;
        else if (offer)
            this.itemTypeCode = Constants.ITEM_TYPE_CODE_OFFER;
    }

    public boolean isAcceptSwap() {
        return acceptSwap;
    }

    public void setAcceptSwap(boolean acceptSwap) {
        this.acceptSwap = acceptSwap;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSortFieldName() {
        return sortFieldName;
    }

    public void setSortFieldName(String sortFieldName) {
        this.sortFieldName = sortFieldName;
    }

    public boolean isOffer() {
        return offer;
    }

    /**
     * Recomputing after the flag changes keeps itemTypeCode in step for writeToParcel, which
     * writes the field directly.
     */
    public void setOffer(boolean offer) {
        this.offer = offer;
        setItemTypeCode();
    }

    public boolean isNeed() {
        return need;
    }

    public void setNeed(boolean need) {
        this.need = need;
        setItemTypeCode();
    }

    /**
     * Android builds ItemFilter objects from a Parcel through this public static field;
     * createFromParcel hands the work to the Parcel constructor.
     */
    public static final Creator<ItemFilter> CREATOR = new Creator<ItemFilter>() {
        @Override
        public ItemFilter createFromParcel(Parcel in) {
            return new ItemFilter(in);
        }

        @Override
        public ItemFilter[] newArray(int size) {
            return new ItemFilter[size];
        }
    };

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public ArrayList<Model> getModels() {
        return models;
    }

    public void setModels(ArrayList<Model> models) {
        this.models = models;
    }

    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Platform, category and city are written through their own Parcelable code. The two lists
        // are typed lists, read back with Model.CREATOR and SubCategory.CREATOR.
        dest.writeString(itemName);
        dest.writeInt(listType);
        dest.writeParcelable(platform, flags);
        dest.writeParcelable(category, flags);
        dest.writeTypedList(models);
        dest.writeTypedList(subCategories);
        dest.writeString(modelIds);
        dest.writeString(subCategoryIds);
        dest.writeFloat(sellerRate);
        dest.writeInt(priceFrom);
        dest.writeInt(priceTo);
        dest.writeString(itemTypeCode);
        dest.writeByte((byte) (acceptSwap ? 1 : 0));
        dest.writeByte((byte) (offer ? 1 : 0));
        dest.writeByte((byte) (need ? 1 : 0));
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(page);
        dest.writeString(sortFieldName);
        dest.writeParcelable(city, flags);
    }
}
