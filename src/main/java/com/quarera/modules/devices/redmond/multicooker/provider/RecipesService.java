/*
 * Declares asynchronous recipe lookups, a paged list for a device and language or one recipe by
 * id, each delivered to a Volley listener as a list.
 */
package com.quarera.modules.devices.redmond.multicooker.provider;

import com.android.volley.Response;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Recipe;

import java.util.List;

public interface RecipesService {

    void getAllRecipes(int deviceId,
                       String lang,
                       int page,
                       Response.Listener<List<Recipe>> listener,
                       Response.ErrorListener errorListener);

    /**
     * The by-id lookup also delivers a List of Recipe.
     */
    void getRecipeById(int deviceId,
                       String lang,
                       int recipeId,
                       Response.Listener<List<Recipe>> listener,
                       Response.ErrorListener errorListener);
}
