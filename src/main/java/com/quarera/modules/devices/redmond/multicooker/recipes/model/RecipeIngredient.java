/*
 * Holds one ingredient line of a recipe description, with its quantity and unit. Gson parses it
 * from JSON and ORMLite stores it under its id. The JSON names the ingredient, the description and
 * the unit only by number. The table keeps three foreign references that foreignAutoRefresh fills
 * in on load, and the plain int fields are not stored.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class RecipeIngredient {

    @SerializedName(value = "quantity")
    @DatabaseField
    public float quantity;

    /**
     * This field is not a column and reads as 0 after a database load. After a load, the
     * ingredient is only available through ingredientObject.
     */
    @SerializedName(value = "ingredient")
    public int ingredient;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Ingredient ingredientObject;

    /**
     * This field is not stored, so after a load only recipeDescObject holds the description.
     */
    @SerializedName(value = "recipeDescription")
    public int recipeDescription;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public RecipeDesc recipeDescObject;

    /**
     * This field is not stored, so after a load only quantityUnitObject holds the unit.
     */
    @SerializedName(value = "quantityUnit")
    public int quantityUnit;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public QuantityUnit quantityUnitObject;

    @SerializedName(value = "commit")
    @DatabaseField
    public int commit;

    @SerializedName(value = "id")
    @DatabaseField(id = true)
    public int id;

    @Override
    public String toString() {
        return "RecipeIngredient"
                + "{" +
                "quantity=" + quantity +
                ", ingredient=" + ingredient +
                ", ingredientObject=" + ingredientObject +
                ", recipeDescription=" + recipeDescription +
                ", recipeDescObject=" + recipeDescObject +
                ", quantityUnit=" + quantityUnit +
                ", quantityUnitObject=" + quantityUnitObject +
                ", commit=" + commit +
                ", id=" + id +
                '}';
    }
}
