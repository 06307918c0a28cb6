/*
 * Callback with one method for a chosen recipe category and one for a chosen recipe, each
 * receiving the selected item.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.listener;

import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;

public interface OnRecipeSelectedListener {

    public void onRecipeCategorySelected(RecipeCategory recipeCategory);

    public void onRecipeSelected(RecipeDesc recipeDesc);

}
