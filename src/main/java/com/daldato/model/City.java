package com.daldato.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A city offered in the item filter. The name is its only field and also identifies it.
 */
public class City implements Parcelable {
    private String name;

    public City() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Position of the first city in the list with the same name as city, or -1 when city is null
     * or no name matches.
     */
    public static int indexOf(ArrayList<City> cities, City city) {
        if (city == null)
            return -1;
        return indexOf(cities, city.getName());
    }

    /**
     * Position of the first city whose name equals name exactly, or -1 when none does.
     */
    public static int indexOf(ArrayList<City> cities, String name) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getName().equals(name))
                return i;
        }
        return -1;
    }

    /**
     * Returns the name alone: ArrayAdapter shows it, and AutoCompleteTextView puts it in the field
     * when a city is picked.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    protected City(Parcel in) {
        name = in.readString();
    }
}
