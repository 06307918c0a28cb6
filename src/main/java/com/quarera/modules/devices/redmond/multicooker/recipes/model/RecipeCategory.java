/*
 * Holds one recipe category, parsed from JSON by Gson, stored by ORMLite under its id, and passed
 * between Android components as a Parcelable, with EXTRA_RECIPE_CATEGORY as its extra key. Recipe
 * rows refer to it by foreign key and nest it inside their own parcels. count has no
 * DatabaseField, so it is never stored in the table, yet parcels do carry it.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class RecipeCategory implements Parcelable, Serializable {

    public static final String EXTRA_RECIPE_CATEGORY =
                    "com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_CATEGORY";

    @SerializedName(value = "locale")
    @DatabaseField
    public String locale;

    @SerializedName(value = "commit")
    @DatabaseField
    public String commit;

    @SerializedName(value = "id")
    @DatabaseField(id = true)
    public int id;

    @SerializedName(value = "state")
    @DatabaseField
    public int state;

    @SerializedName(value = "image")
    @DatabaseField
    public int image;

    @SerializedName(value = "name")
    @DatabaseField
    public String name;

    /**
     * count is not stored, so it reads as 0 after a database load until other code fills it in.
     * writeToParcel and the parcel constructor both carry it.
     */
    public int count;

    /**
     * ORMLite needs this no-argument constructor to build categories when it loads rows.
     */
    RecipeCategory() {
    }

    public RecipeCategory(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locale);
        dest.writeString(commit);
        dest.writeInt(id);
        dest.writeInt(state);
        dest.writeInt(image);
        dest.writeString(name);
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<RecipeCategory> CREATOR
            = new Parcelable.Creator<RecipeCategory>() {
        public RecipeCategory createFromParcel(Parcel in) {
            return new RecipeCategory(in);
        }

        public RecipeCategory[] newArray(int size) {
            return new RecipeCategory[size];
        }
    };


    /**
     * Follows the write order: locale, commit, id, state, image, name, count.
     */
    private RecipeCategory(Parcel in) {
        locale = in.readString();
        commit = in.readString();
        id = in.readInt();
        state = in.readInt();
        image = in.readInt();
        name = in.readString();
        count = in.readInt();
    }

    @Override
    public String toString() {
        return "RecipeCategory" +
                "{" +
                "locale='" + locale + '\'' +
                ", commit='" + commit + '\'' +
                ", id=" + id +
                ", state=" + state +
                ", image=" + image +
                ", name='" + name + '\'' +
                ", count=" + count +
                '}';
    }
}
