/*
 * Holds a product's name with its energy, protein, fat and carbohydrate values and has no setters.
 * It travels as a Parcelable: writeToParcel and the private Parcel constructor move the five
 * fields in one fixed order, and CREATOR calls that constructor to rebuild the product.
 */
package com.quarera.connection.bluetooth.manager.lifesense.kitchen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product a weighing can be named with; energy and nutrients are given per 100 g.
 */
public class Product implements Parcelable {

    private String mName;
    private float mEnergy;
    private float mProtein;
    private float mFat;
    private float mCarbohydrates;

    public Product(String name, float energy, float protein, float fat, float carbohydrates) {
        mName = name;
        mEnergy = energy;
        mProtein = protein;
        mFat = fat;
        mCarbohydrates = carbohydrates;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The parcel carries no field
     * names, so swapping two float reads would silently exchange their values.
     */
    private Product(Parcel parcel) {
        mName = parcel.readString();
        mEnergy = parcel.readFloat();
        mProtein = parcel.readFloat();
        mFat = parcel.readFloat();
        mCarbohydrates = parcel.readFloat();
    }

    public String getName() {
        return mName;
    }

    public float getEnergy() {
        return mEnergy;
    }

    public float getProtein() {
        return mProtein;
    }

    public float getFat() {
        return mFat;
    }

    public float getCarbohydrates() {
        return mCarbohydrates;
    }

    /**
     * The name, as the product list shows and filters it.
     */
    @Override
    public String toString() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor, so a new field must be added
     * at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeFloat(mEnergy);
        dest.writeFloat(mProtein);
        dest.writeFloat(mFat);
        dest.writeFloat(mCarbohydrates);
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
