/*
 * Holds the full description of a recipe, including cook time, energy, and the ids of its
 * ingredients and devices. Gson parses it from JSON, ORMLite stores it under its id, and it
 * travels between Android components as a Parcelable. The JSON names the parent recipe only by the
 * number recipe, while the table keeps the foreign recipeObject. The two id lists are not columns.
 * The link tables RecipeDescIngredients and RecipeDescDevices refer to this class by foreign key
 * instead.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeDesc implements Parcelable, Serializable {

    public static final String EXTRA_RECIPE_DESC =
            "com.quarera.modules.devices.redmond.multicooker.recipes.model.extra.RECIPE_DESC";

    @SerializedName(value = "description")
    @DatabaseField
    public String description;

    @SerializedName(value = "locale")
    @DatabaseField
    public String locale;

    @SerializedName(value = "commit")
    @DatabaseField
    public int commit;

    @SerializedName(value = "cooktime")
    @DatabaseField
    public int cooktime;

    @SerializedName(value = "energy")
    @DatabaseField
    public int energy;

    @SerializedName(value = "state")
    @DatabaseField
    public int state;

    @SerializedName(value = "id")
    @DatabaseField(id = true)
    public int id;

    /**
     * This field is not stored, so it reads as 0 after a database load. A parcel still carries it.
     */
    @SerializedName(value = "recipe")
    public int recipe;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Recipe recipeObject;

    /**
     * This list is not a column, so it is null on a description loaded from the database. After a
     * parcel round trip it is never null.
     */
    @SerializedName(value = "ingredients")
    public List<Integer> recipeIngredients;

    @SerializedName(value = "devices")
    public List<Integer> devices;

    /**
     * ORMLite needs this no-argument constructor to build descriptions when it loads rows.
     */
    RecipeDesc() {
    }

    public RecipeDesc(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(locale);
        dest.writeInt(commit);
        dest.writeInt(cooktime);
        dest.writeInt(energy);
        dest.writeInt(state);
        dest.writeInt(id);
        dest.writeInt(recipe);
        // A null recipeObject is written as a null marker and read back as null.
        dest.writeParcelable(recipeObject, flags);
        dest.writeList(recipeIngredients);
        dest.writeList(devices);
    }

    public static final Parcelable.Creator<RecipeDesc> CREATOR
            = new Parcelable.Creator<RecipeDesc>() {
        public RecipeDesc createFromParcel(Parcel in) {
            return new RecipeDesc(in);
        }

        public RecipeDesc[] newArray(int size) {
            return new RecipeDesc[size];
        }
    };


    /**
     * Reads the fields back in the exact order writeToParcel wrote them.
     */
    private RecipeDesc(Parcel in) {
        description = in.readString();
        locale = in.readString();
        commit = in.readInt();
        cooktime = in.readInt();
        energy = in.readInt();
        state = in.readInt();
        id = in.readInt();
        recipe = in.readInt();
        recipeObject = in.readParcelable(Recipe.class.getClassLoader());
        // readList fills an existing list, so the targets must not be null
        recipeIngredients = new ArrayList<>();
        // A list written as null has size -1, so the loop adds nothing and the list comes back
        // empty instead of null.
        in.readList(recipeIngredients, ArrayList.class.getClassLoader());
        devices = new ArrayList<>();
        in.readList(devices, ArrayList.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "RecipeDesc" +
                "{" +
                "description='" + description + '\'' +
                ", locale='" + locale + '\'' +
                ", commit=" + commit +
                ", cooktime=" + cooktime +
                ", energy=" + energy +
                ", state=" + state +
                ", id=" + id +
                ", recipe=" + recipe +
                ", recipeObject=" + recipeObject +
                ", recipeIngredients=" + recipeIngredients +
                ", devices=" + devices +
                '}';
    }
}
