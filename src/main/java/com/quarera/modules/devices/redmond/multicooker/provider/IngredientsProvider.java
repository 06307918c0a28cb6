/*
 * Fetches ingredient, ingredient-category and quantity-unit catalogs, plus single ingredients,
 * from the backend as Gson-parsed Volley requests, using the request plumbing inherited from
 * AuthenticationProvider. Each catalog has a callback form and a blocking form; the blocking form
 * passes one RequestFuture as both listeners and waits on it. The inner wrapper listeners take a
 * fetched array, write every element through DataBaseHelper on an AsyncTask, and then report true
 * to a Boolean listener.
 */
package com.quarera.modules.devices.redmond.multicooker.provider;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Ingredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.IngredientsCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.QuantityUnit;
import com.quarera.network.provider.AuthenticationProvider;
import com.quarera.network.request.GsonRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IngredientsProvider extends AuthenticationProvider {
    /**
     * Path templates: getUrl receives the template together with the locale and the commit or
     * ingredient id to fill the braced slots.
     */
    private static final String INGREDIENT_URL = "/api/ingredient/catalog/{locale}/{commit}/null/";
    private static final String INGREDIENT_CATEGORY_URL = "/api/ingredient_category/catalog/{locale}/{commit}/null/";
    private static final String INGREDIENT_BY_ID_URL = "/api/ingredient/item/{locale}/{ingredientId}/";
    /**
     * Unlike the other catalog paths, this one has no trailing slash after null, so the built URL
     * differs in that character.
     */
    private static final String QUANTITY_UNIT = "/api/quantity_unit/catalog/{locale}/{commit}/null";

    /**
     * Shared DataBaseHelper instance; the wrapper listeners write through it from AsyncTask
     * background threads.
     */
    private DataBaseHelper dataBaseHelper;

    public IngredientsProvider(Context context) {
        super(context);
        dataBaseHelper = DataBaseHelper.getInstance(mContext);
    }

    /**
     * Asynchronous form: results arrive on listener and failures on errorListener, and nothing is
     * returned.
     */
    public void getIngredients(String locale, int commitId, Response.Listener<Ingredient[]> listener, Response.ErrorListener errorListener){
        GsonRequest<Ingredient[]> request = new GsonRequest<>(Request.Method.GET,
                getUrl(INGREDIENT_URL, locale, commitId),
                mGson,
                Ingredient[].class,
                listener,
                errorListener);
        performRequest(request);
    }

    /**
     * Blocks the calling thread for up to 120 seconds while one RequestFuture receives either the
     * result or the error, so call it off the main thread. Returns null on timeout, on
     * interruption or when the request fails, and callers must check for that.
     */
    public Ingredient[] getIngredients(String locale, int commitId){
        RequestFuture<Ingredient[]> future = RequestFuture.newFuture();
        getIngredients(locale, commitId, future, future);
        Ingredient[] ingredients = null;
        try {
            ingredients = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // Restores the interrupt flag that future.get cleared, so code further up this thread
            // still sees the interruption.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return ingredients;
    }

    private void getIngredientCategories(String locale, int commitId, Response.Listener<IngredientsCategory[]> listener, Response.ErrorListener errorListener){
        GsonRequest<IngredientsCategory[]> request = new GsonRequest<>(Request.Method.GET,
                getUrl(INGREDIENT_CATEGORY_URL, locale, commitId),
                mGson,
                IngredientsCategory[].class,
                listener,
                errorListener);
        performRequest(request);
    }

    /**
     * Same blocking pattern as getIngredients: it waits up to 120 seconds and returns null on any
     * failure.
     */
    public IngredientsCategory[] getIngredientCategories(String locale, int commitId){
        RequestFuture<IngredientsCategory[]> future = RequestFuture.newFuture();
        getIngredientCategories(locale, commitId, future, future);
        IngredientsCategory[] categories = null;
        try {
            categories = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return categories;
    }

    private void getQuantityUnits(String locale, int commitId, Response.Listener<QuantityUnit[]> listener, Response.ErrorListener errorListener){
        GsonRequest<QuantityUnit[]> request = new GsonRequest<>(Request.Method.GET,
                getUrl(QUANTITY_UNIT, locale, commitId),
                mGson,
                QuantityUnit[].class,
                listener,
                errorListener);
        performRequest(request);
    }

    /**
     * Same blocking pattern: it waits up to 120 seconds and returns null on timeout, interruption
     * or a failed request.
     */
    public QuantityUnit[] getQuantityUnits(String locale, int commitId){
        RequestFuture<QuantityUnit[]> future = RequestFuture.newFuture();
        getQuantityUnits(locale, commitId, future, future);
        QuantityUnit[] quantityUnits = null;
        try {
            quantityUnits = future.get(120, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        return quantityUnits;
    }

    /**
     * The ingredient id fills the {ingredientId} slot in place of a commit id, and the response is
     * parsed as a single Ingredient rather than an array.
     */
    public void getIngredientById(int deviceId, String locale, int IngredientId, Response.Listener<Ingredient> listener, Response.ErrorListener errorListener){
        GsonRequest<Ingredient> request = new GsonRequest<>(Request.Method.GET,
                getUrl(INGREDIENT_BY_ID_URL, locale, IngredientId),
                mGson,
                Ingredient.class,
                listener,
                errorListener);
        performRequest(request);
    }

    /**
     * Adapts an Ingredient[] response into a store-then-notify step: the database writes run on an
     * AsyncTask, and the Boolean listener is called only after the loop over every ingredient
     * finishes.
     */
    class IngredientWrapperListener implements Response.Listener<Ingredient[]> {
        private Response.Listener<Boolean> listener = null;


        IngredientWrapperListener(Response.Listener<Boolean> listListener, Response.ErrorListener errorListener) {
            this.listener = listListener;
        }


        @Override
        public void onResponse(final Ingredient[] response) {
            new AsyncTask<Void, Void, List<Ingredient>>() {
                @Override
                protected List<Ingredient> doInBackground(Void... params) {
                    List<Ingredient> ingredients = new ArrayList<>();
                    for (Ingredient ingredient: response) {
                        // Attaches a category object built from the plain category id before
                        // saving, so the stored ingredient carries that object as well as the id.
                        ingredient.categoryObject = new IngredientsCategory(ingredient.category);
                        dataBaseHelper.addIngredient(ingredient);
                    }
                    return ingredients;
                }

                @Override
                protected void onPostExecute(List<Ingredient> ingredients) {
                    super.onPostExecute(ingredients);
                    // onPostExecute runs on the main thread, so the listener is called there; the
                    // value passed is always true.
                    listener.onResponse(true);
                }
            }.execute();
        }
    }

    /**
     * Same store-then-notify pattern for categories; each category is saved exactly as received,
     * with no extra linking.
     */
    class IngredientsCategoryWrapperListener implements Response.Listener<IngredientsCategory[]> {
        private Response.Listener<Boolean> listener = null;


        IngredientsCategoryWrapperListener(Response.Listener<Boolean> listListener, Response.ErrorListener errorListener) {
            this.listener = listListener;
        }


        @Override
        public void onResponse(final IngredientsCategory[] response) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    for (IngredientsCategory ingredientsCategory: response) {
                        dataBaseHelper.addIngredientCategory(ingredientsCategory);
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    listener.onResponse(true);
                }
            }.execute();
        }
    }

    /**
     * Same store-then-notify pattern for quantity units; each unit is saved as received before the
     * listener gets true.
     */
    class QuantityUnitWrapperListener implements Response.Listener<QuantityUnit[]> {
        private Response.Listener<Boolean> listener = null;

        QuantityUnitWrapperListener(Response.Listener<Boolean> listListener, Response.ErrorListener errorListener) {
            this.listener = listListener;
        }

        @Override
        public void onResponse(final QuantityUnit[] response) {
            new AsyncTask<Void, Void, List<Ingredient>>() {
                @Override
                protected List<Ingredient> doInBackground(Void... params) {
                    List<Ingredient> ingredients = new ArrayList<>();
                    for (QuantityUnit quantityUnit: response) {
                        dataBaseHelper.addQuantityUnit(quantityUnit);
                    }
                    return ingredients;
                }

                @Override
                protected void onPostExecute(List<Ingredient> ingredients) {
                    super.onPostExecute(ingredients);
                    listener.onResponse(true);
                }
            }.execute();
        }
    }
}
