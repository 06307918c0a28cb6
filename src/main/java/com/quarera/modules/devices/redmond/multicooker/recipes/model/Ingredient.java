/*
 * Holds one ingredient as Gson parses it from JSON and as ORMLite stores it, keyed by its id. The
 * JSON carries the category only as the number category, while the table keeps the foreign
 * reference categoryObject. Nothing in this class links the two, so code that saves an ingredient
 * has to set categoryObject from category itself.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class Ingredient {
    private static final String COLUMN_CATEGORY = "category";

    /**
     * The foreign id goes into a column named category. foreignAutoRefresh makes ORMLite load the
     * whole category row when an ingredient is queried, not just its id.
     */
    @DatabaseField(columnName = COLUMN_CATEGORY, foreign = true, foreignAutoRefresh = true)
    public IngredientsCategory categoryObject;

    /**
     * This field has no DatabaseField, so it is never stored and reads as 0 on an ingredient
     * loaded from the database.
     */
    @SerializedName(value = "category")
    public int category;

    @SerializedName(value = "density")
    @DatabaseField
    public int density;

    @SerializedName(value = "locale")
    @DatabaseField
    public String locale;

    @SerializedName(value = "commit")
    @DatabaseField
    public int commit;

    @SerializedName(value = "state")
    @DatabaseField
    public int state;

    @SerializedName(value = "id")
    @DatabaseField(id = true)
    public int id;

    @SerializedName(value = "image")
    @DatabaseField
    public int image;

    @SerializedName(value = "name")
    @DatabaseField(dataType = DataType.STRING)
    public String name;

    /**
     * ORMLite needs a no-argument constructor to build rows when it loads them.
     */
    Ingredient() {
    }

    public Ingredient(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Ingredient" + "{" +
                "categoryObject=" + categoryObject +
                ", category=" + category +
                ", density=" + density +
                ", locale='" + locale + '\'' +
                ", commit=" + commit +
                ", state=" + state +
                ", id=" + id +
                ", image=" + image +
                ", name='" + name + '\'' +
                '}';
    }
}
