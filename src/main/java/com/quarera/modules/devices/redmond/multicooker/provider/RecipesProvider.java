/*
 * Downloads the multicooker recipe catalog from the server through Volley GET requests whose JSON
 * is parsed with the shared Gson instance into arrays of categories, descriptions, modes,
 * ingredients or recipes. Each list fetch has an asynchronous form that takes Volley listeners and
 * a blocking overload that sends the same request through a RequestFuture and waits up to 120
 * seconds. The three Wrap methods replace the caller's success listener with an inner wrapper. On
 * success, the wrapper converts and stores every item in the local database on an AsyncTask, then
 * reports true. Errors still reach the caller's error listener directly.
 */
package com.quarera.modules.devices.redmond.multicooker.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Ingredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.QuantityUnit;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Recipe;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeIngredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeMode;
import com.quarera.network.provider.AuthenticationProvider;
import com.quarera.network.request.GsonRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Relies on AuthenticationProvider for mContext, mGson, getUrl and performRequest, so every
 * request built here goes through the superclass for URL building and dispatch.
 */
public class RecipesProvider extends AuthenticationProvider {

    /**
     * Path templates with braced placeholders; every call in this class passes getUrl one argument
     * per placeholder, in the order the placeholders appear. For example, the modes template takes
     * commit then filter, and the recipe-by-id template takes device, locale, then recipe id.
     */
    private final static String RECIPE_CATEGORY_URL = "/api/recipe_category/catalog/{locale}/{commit}/{filter}/";
    private final static String RECIPE_DESCRIPTIONS_URL = "/api/recipe_description/catalog/{locale}/{commit}/{filter}/";
    private final static String RECIPE_MODES_URL = "/api/recipe_mode/catalog/{commit}/{filter}/";
    private final static String RECIPE_MODE_BY_ID_URL = "/api/recipe_mode/item/{recipeModeId}/";
    private final static String RECIPE_DESCRIPTIONS_BY_ID_URL = "/api/recipe_description/item/{locale}/{recipeDescriptionId}/";
    private final static String RECIPE_INGREDIENTS_URL = "/api/recipe_ingredient/catalog/{locale}/{commit}/{filter}/";
    private final static String RECIPE_INGREDIENT_BY_ID_URL = "/api/recipe_ingredient/item/{locale}/{recipeId}";

    /**
     * Unlike the other catalog templates, this one has no trailing slash, so any change to
     * getUrl's joining must keep both forms working.
     */
    private final static String RECIPE_URL = "/api/recipe/catalog/{locale}/{commit}/{filter}";
    private final static String RECIPE_BY_ID_URL = "/api/recipe/item/{device}/{locale}/{recipeId}/";

    /**
     * Singleton helper obtained once in the constructor and shared by all three wrapper listeners,
     * which write into it from AsyncTask background threads.
     */
    private DataBaseHelper dataBaseHelper;

    public RecipesProvider(Context context) {
        super(context);
        // Reads mContext, which the superclass constructor sets, so this line must stay after
        // super(context).
        dataBaseHelper = DataBaseHelper.getInstance(mContext);
    }

// CATEGORY
    public void getRecipeCategories(String locale, int commit, String filter,
                                    Response.Listener<RecipeCategory[]> listener,
                                    Response.ErrorListener errorListener) {
        // The GET response body is parsed by mGson into a RecipeCategory array and passed to
        // listener; on any network or parse failure errorListener is called instead.
        GsonRequest<RecipeCategory[]> request = new GsonRequest<RecipeCategory[]>(
                Request.Method.GET, getUrl(
                RECIPE_CATEGORY_URL,
                locale, commit, filter
        ), mGson, RecipeCategory[].class, listener, errorListener);
        performRequest(request);
    }

    /**
     * Blocking form: the RequestFuture is both the success and the error listener, so get either
     * returns the parsed array or throws. It holds the calling thread for up to 120 seconds and
     * returns null on failure, timeout or interruption, so callers must handle null.
     */
    public RecipeCategory[] getRecipeCategories(String locale, int commit, String filter) {
        RequestFuture<RecipeCategory[]> future = RequestFuture.newFuture();
        getRecipeCategories(locale, commit, filter, future, future);
        RecipeCategory[] result = null;
        try {
            result = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            // get clears the thread's interrupt flag when it throws InterruptedException; setting
            // it again lets code further up the stack still see the interruption. An
            // ExecutionException carries the Volley error.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores the categories instead of returning them. The listener gets true only after
     * CategoryWrapper has written every category. The error listener is passed through unchanged,
     * so a failed request never triggers a database write.
     */
    public void getAllRecipeCategoriesWithWrap(String locale, int commit, String filter,
                                               Response.Listener<Boolean> listener,
                                               Response.ErrorListener errorListener) {
        getRecipeCategories(locale, commit, filter, new CategoryWrapper(listener), errorListener);
    }

// DESCRIPTIONS
    public void getRecipeDescriptions(String locale, int commit, String filter,
                                      Response.Listener<RecipeDesc[]> listener,
                                      Response.ErrorListener errorListener) {
        GsonRequest<RecipeDesc[]> request = new GsonRequest<RecipeDesc[]>(
                Request.Method.GET, getUrl(
                RECIPE_DESCRIPTIONS_URL,
                locale, commit, filter
        ), mGson, RecipeDesc[].class, listener, errorListener);
        Log.d("R4S Authentication", getUrl(RECIPE_DESCRIPTIONS_URL, locale, commit, filter));
        performRequest(request);
    }

    /**
     * Same blocking pattern as the category overload: null means the request failed, timed out or
     * was interrupted.
     */
    public RecipeDesc[] getRecipeDescriptions(String locale, int commit, String filter) {
        RequestFuture<RecipeDesc[]> future = RequestFuture.newFuture();
        getRecipeDescriptions(locale, commit, filter, future, future);
        RecipeDesc[] result = null;
        try {
            result = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

// MODES
    public void getRecipeModes(int commit, String filter, Response.Listener<RecipeMode[]> listener,
                               Response.ErrorListener errorListener) {
        // The modes endpoint has no locale segment, so only commit and filter go into the URL.
        GsonRequest<RecipeMode[]> request = new GsonRequest<RecipeMode[]>(
                Request.Method.GET, getUrl(
                RECIPE_MODES_URL,
                commit, filter
        ), mGson, RecipeMode[].class, listener, errorListener);
        performRequest(request);
    }

    /**
     * Blocking wrapper around the listener form; returns null on failure, timeout or interruption.
     */
    public RecipeMode[] getRecipeModes(int commit, String filter) {
        RequestFuture<RecipeMode[]> future = RequestFuture.newFuture();
        getRecipeModes(commit, filter, future, future);
        RecipeMode[] result = null;
        try {
            result = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The listener gets true once ModeWrapper has linked each mode to its program and description
     * objects and saved it.
     */
    public void getAllRecipeModesWithWrap(int commit, String filter,
                                          Response.Listener<Boolean> listener,
                                          Response.ErrorListener errorListener) {
        getRecipeModes(commit, filter, new ModeWrapper(listener), errorListener);
    }

// INGREDIENTS
    public void getAllRecipeIngredients(String locale, int commit, String filter,
                                        Response.Listener<RecipeIngredient[]> listener,
                                        Response.ErrorListener errorListener) {
        String url = getUrl(RECIPE_INGREDIENTS_URL, locale, commit, filter);
        GsonRequest<RecipeIngredient[]> request = new GsonRequest<RecipeIngredient[]>(
                Request.Method.GET, url, mGson, RecipeIngredient[].class, listener, errorListener
        );
        performRequest(request);
    }

    /**
     * Blocking ingredient fetch with the same null-on-failure contract as the other overloads.
     */
    public RecipeIngredient[] getAllRecipeIngredients(String locale, int commit, String filter) {
        RequestFuture<RecipeIngredient[]> future = RequestFuture.newFuture();
        getAllRecipeIngredients(locale, commit, filter, future, future);
        RecipeIngredient[] result = null;
        try {
            result = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The listener gets true after IngredientWrapper has built the linked objects for every
     * ingredient row and saved it.
     */
    public void getAllRecipeIngredientsWrap(String locale, int commit, String filter,
                                            Response.Listener<Boolean> listener,
                                            Response.ErrorListener errorListener) {
        getAllRecipeIngredients(locale, commit, filter, new IngredientWrapper(listener), errorListener);
    }

// RECIPES
    public void getRecipes(String locale, int commit, String filter,
                                 Response.Listener<Recipe[]> listener,
                                 Response.ErrorListener errorListener) {
        GsonRequest<Recipe[]> request = new GsonRequest<Recipe[]>(
                Request.Method.GET, getUrl(RECIPE_URL, locale, commit, filter),
                mGson, Recipe[].class, listener, errorListener
        );
        performRequest(request);
    }

    /**
     * Blocking recipe list fetch; the result is null when the future throws or times out.
     */
    public Recipe[] getRecipes(String locale, int commit, String filter) {
        RequestFuture<Recipe[]> future = RequestFuture.newFuture();
        getRecipes(locale, commit, filter, future, future);
        Recipe[] result = null;
        try {
            result = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a single Recipe object rather than an array. The device id is the first path
     * segment, before locale and recipe id. Unlike the list fetches, it has no blocking overload
     * and no database wrapper.
     */
    public void getRecipeById(int deviceId, String locale, int recipeId,
                                    Response.Listener<Recipe> listener,
                                    Response.ErrorListener errorListener) {
        GsonRequest<Recipe> request = new GsonRequest<Recipe>(
                Request.Method.GET, getUrl(RECIPE_BY_ID_URL, deviceId, locale, recipeId),
                mGson, Recipe.class, listener, errorListener
        );
        performRequest(request);
    }

// Inner classes
    private class ModeWrapper implements Response.Listener<RecipeMode[]> {

        private Response.Listener<Boolean> mListener;

        public ModeWrapper(Response.Listener<Boolean> listener) {
            mListener = listener;
        }

        /**
         * Moves the per-item conversion and the database writes into doInBackground, off the
         * thread that delivers the Volley response. onPostExecute then calls the caller's listener
         * on the UI thread.
         */
        @Override
        public void onResponse(final RecipeMode[] response) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    for (RecipeMode recipeMode : response) {
                        // Builds the CookerProgram and RecipeDesc objects from the raw program and
                        // recipeDescription fields before saving. This order ensures
                        // createOrUpdateRecipeMode receives each mode with both objects already
                        // set.
                        recipeMode.programObject = new CookerProgram(recipeMode.program);
                        recipeMode.recipeDescriptionObject = new RecipeDesc(recipeMode.recipeDescription);
                        dataBaseHelper.createOrUpdateRecipeMode(recipeMode);
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // The caller receives a fixed true; the Boolean produced in the background is
                    // not passed on.
                    mListener.onResponse(true);
                }
            }.execute();

        }
    }

    private class CategoryWrapper implements Response.Listener<RecipeCategory[]> {

        private Response.Listener<Boolean> mListener;

        public CategoryWrapper(Response.Listener<Boolean> listener) {
            mListener = listener;
        }

        /**
         * Categories need no linked objects, so each one is stored as received with one
         * addRecipeCategory call, again on an AsyncTask.
         */
        @Override
        public void onResponse(final RecipeCategory[] response) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    for (RecipeCategory ingredientsCategory : response)
                        dataBaseHelper.addRecipeCategory(ingredientsCategory);
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Runs on the UI thread only after the whole loop has finished writing.
                    mListener.onResponse(true);
                }
            }.execute();
        }
    }

    private class IngredientWrapper implements Response.Listener<RecipeIngredient[]> {

        private Response.Listener<Boolean> mListener;

        public IngredientWrapper(Response.Listener<Boolean> listener) {
            mListener = listener;
        }

        /**
         * Follows the same background-then-UI-thread sequence as ModeWrapper, but each item is
         * linked to three objects instead of two.
         */
        @Override
        public void onResponse(final RecipeIngredient[] response) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    for (RecipeIngredient recipeIngredient : response) {
                        // Turns the raw ingredient, quantityUnit and recipeDescription fields into
                        // Ingredient, QuantityUnit and RecipeDesc objects before
                        // createOrUpdateRecipeIngredient saves the row.
                        recipeIngredient.ingredientObject = new Ingredient(recipeIngredient.ingredient);
                        recipeIngredient.quantityUnitObject = new QuantityUnit(recipeIngredient.quantityUnit);
                        recipeIngredient.recipeDescObject = new RecipeDesc(recipeIngredient.recipeDescription);
                        dataBaseHelper.createOrUpdateRecipeIngredient(recipeIngredient);
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Reached only after every ingredient has been saved; the listener always
                    // receives true.
                    mListener.onResponse(true);
                }
            }.execute();

        }
    }

}
