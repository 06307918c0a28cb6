/*
 * Holds a recipe summary in three forms: parsed from JSON by Gson, stored by ORMLite under
 * recipeId, and passed between Android components as a Parcelable. The JSON gives the category
 * only as the number categoryId, while the table stores the foreign recipeCategory. A parcel
 * carries both, with the category nested as its own Parcelable.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Recipe implements Parcelable, Serializable {
    /**
     * This matches the column name ORMLite derives for the foreign field recipeCategory, which is
     * the field name plus _id, so queries can filter recipes by category.
     */
    public static final String CATEGORY_FOREIGN_ID = "recipeCategory_id";

    @SerializedName(value = "commit")
    @DatabaseField()
    public int commit;

    @SerializedName(value = "state")
    @DatabaseField
    public int state;

    @SerializedName(value = "isFavor")
    @DatabaseField
    public boolean isFavor;

    @SerializedName(value = "name")
    @DatabaseField
    public String name;

    @SerializedName(value = "id")
    @DatabaseField(id = true)
    public int recipeId;

    /**
     * This field is not a DatabaseField. It survives parcelling but reads as 0 after a load from
     * the database.
     */
    @SerializedName(value = "category")
    public int categoryId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public RecipeCategory recipeCategory;

    @SerializedName(value = "image")
    @DatabaseField
    public int imageId;

    /**
     * ORMLite needs this no-argument constructor to build recipes when it loads rows.
     */
    Recipe() {
    }

    public Recipe(int id) {
        this.recipeId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commit);
        dest.writeInt(state);
        dest.writeInt(isFavor ? 1 : 0);
        dest.writeString(name);
        dest.writeInt(recipeId);
        dest.writeInt(categoryId);
        // A null recipeCategory is written as a null marker and read back as null.
        dest.writeParcelable(recipeCategory, flags);
        dest.writeInt(imageId);
    }

    public static final Parcelable.Creator<Recipe> CREATOR
            = new Parcelable.Creator<Recipe>() {
        public Recipe createFromParcel(Parcel in) {
            return new Recipe(in);
        }

        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };

    /**
     * Reads the fields back in the exact order writeToParcel wrote them. Any mismatch shifts every
     * value after it.
     */
    private Recipe(Parcel in) {
        commit = in.readInt();
        state = in.readInt();
        // Any value other than 1 reads as false.
        isFavor = in.readInt() == 1;
        name = in.readString();
        recipeId = in.readInt();
        categoryId = in.readInt();
        // The class loader lets the nested RecipeCategory be rebuilt through its CREATOR.
        recipeCategory = in.readParcelable(RecipeCategory.class.getClassLoader());
        imageId = in.readInt();
    }

    @Override
    public String toString() {
        return "Recipe{" +
                "commit=" + commit +
                ", state=" + state +
                ", isFavor=" + isFavor +
                ", name='" + name + '\'' +
                ", recipeId=" + recipeId +
                ", categoryId=" + categoryId +
                ", recipeCategory=" + recipeCategory +
                ", imageId=" + imageId +
                '}';
    }
}
