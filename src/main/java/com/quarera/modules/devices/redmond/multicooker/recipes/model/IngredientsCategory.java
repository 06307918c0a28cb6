/*
 * Holds one ingredient category, parsed from JSON by Gson and stored by ORMLite under its id.
 * Ingredient rows point to it through their category column. Unlike the commit of Ingredient,
 * commit here is a String.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class IngredientsCategory {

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
     * ORMLite needs this no-argument constructor to build categories when it loads rows.
     */
    public IngredientsCategory() {
    }

    /**
     * This constructor sets only the id, which is enough for a foreign reference. The other fields
     * stay unset until the row is refreshed.
     */
    public IngredientsCategory(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "IngredientsCategory"
                + "{" +
                "locale='" + locale + '\'' +
                ", commit='" + commit + '\'' +
                ", id=" + id +
                ", state=" + state +
                ", image=" + image +
                ", name='" + name + '\'' +
                '}';
    }
}
