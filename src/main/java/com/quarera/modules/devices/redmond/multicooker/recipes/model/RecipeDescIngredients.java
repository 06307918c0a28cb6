/*
 * Links a recipe description to one ingredient, as a row of the recipedescingredients table that
 * holds both foreign ids.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "recipedescingredients")
public class RecipeDescIngredients {
    public static final String RECIPE_DESC_ID_FIELD_NAME = "recipe_desc_id";
    public static final String INGREDIENTS_ID_FIELD_NAME = "ingredients_id";

    // The database assigns this id on insert, so the same pair can be saved twice as two separate
    // rows. RecipeDescDevices, by contrast, builds its id from the pair.
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(columnName = RecipeDescIngredients.RECIPE_DESC_ID_FIELD_NAME, foreign = true)
    RecipeDesc recipeDesc;

    @DatabaseField(columnName = RecipeDescIngredients.INGREDIENTS_ID_FIELD_NAME, foreign = true)
    Ingredient ingredient;

    public RecipeDescIngredients() {}

    public RecipeDescIngredients(RecipeDesc recipeDesc, Ingredient ingredient) {
        this.recipeDesc = recipeDesc;
        this.ingredient = ingredient;
    }
}
