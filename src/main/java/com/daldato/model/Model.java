package com.daldato.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A platform model, such as one console edition, with the id of the platform it belongs to and
 * the item count the server reports for it. It travels as a Parcelable (filters, platforms,
 * intents), as a Serializable (saved instance state) and as Gson JSON (inside items).
 */
public class Model implements Parcelable, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private int modelId;
    private String modelCode;
    private String modelName;
    /**
     * The platform's id, not a Platform object.
     */
    private int platform;
    private int count;
    /**
     * Ids of the categories the user follows for this model in the customized feeds. Never null.
     */
    private ArrayList<Integer> interestedCategories = new ArrayList<>();

    public Model() {
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, so the caller's changes are seen by this object.
     */
    public ArrayList<Integer> getInterestedCategories() {
        return interestedCategories;
    }

    public void addInterestedCategory(int categoryId) {
        interestedCategories.add(categoryId);
    }

    /**
     * The copy gets its own interested-categories list, so adding to the copy leaves this model
     * unchanged.
     */
    @Override
    public Model clone() {
        try {
            Model model = (Model) super.clone();
            model.interestedCategories = new ArrayList<>(interestedCategories);
            return model;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Models are equal when their ids are, so a parcelled or freshly parsed copy matches the
     * original in list lookups.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        return modelId == ((Model) o).modelId;
    }

    @Override
    public int hashCode() {
        return modelId;
    }

    /**
     * Returns the name alone, so spinners and other widgets that render toString() show it.
     */
    @Override
    public String toString() {
        return modelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modelId);
        dest.writeString(modelCode);
        dest.writeString(modelName);
        dest.writeInt(platform);
        dest.writeInt(count);
        dest.writeList(interestedCategories);
    }

    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel in) {
            return new Model(in);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };

    /**
     * Reads in writeToParcel's order. The field initializer runs first, so the list is never null.
     */
    protected Model(Parcel in) {
        modelId = in.readInt();
        modelCode = in.readString();
        modelName = in.readString();
        platform = in.readInt();
        count = in.readInt();
        in.readList(interestedCategories, Integer.class.getClassLoader());
    }
}
