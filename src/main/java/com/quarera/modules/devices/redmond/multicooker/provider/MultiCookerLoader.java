/*
 * Synchronises one device's cooking data with the backend in a single pass. getDeviceData reads
 * the device's programs from the local database, refetches those programs and stores them, then
 * hands over to loadRecipes. loadRecipes fetches recipe descriptions, recipes, recipe modes,
 * recipe categories and recipe ingredients in that order, building most requests from ids gathered
 * from earlier responses. Each provider call returns its result directly, and any null response
 * ends the chain with false.
 */
package com.quarera.modules.devices.redmond.multicooker.provider;

import android.content.Context;
import android.util.Log;

import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.BaseLoader;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.model.DeviceProgram;
import com.quarera.modules.devices.providers.DevicesProvider;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Ingredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.QuantityUnit;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Recipe;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDescDevices;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeIngredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeMode;
import com.quarera.network.SyncAdapter;
import com.quarera.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiCookerLoader extends BaseLoader{
    private static final String TAG = "MultiCookerLoader";


    private RecipesProvider mRecipesProvider;
    private DevicesProvider mDevicesProvider;
    private DataBaseHelper mDataBaseHelper;
    /**
     * Supplies the locale used in the program and recipe requests.
     */
    private final PreferenceHelper mPreferenceHelper;



    public MultiCookerLoader(Context context) {
        super(context);
        mRecipesProvider = new RecipesProvider(context);
        mDevicesProvider = new DevicesProvider(context);
        mDataBaseHelper = DataBaseHelper.getInstance(context);
        mPreferenceHelper = PreferenceHelper.getInstance(context);
    }


    /**
     * Collects the program ids of every program linked to the device; the HashSet collapses
     * duplicates, so linked programs 5, 5 and 7 give the filter set {5, 7}. Returns false and
     * skips recipe loading when the program fetch gives null; otherwise it returns the result of
     * loadRecipes.
     */
    @Override
    public boolean getDeviceData(int commitId, int deviceId) {
        boolean success;
        final List<DeviceProgram> devicePrograms = mDataBaseHelper.getDevicePrograms(deviceId);
        final Set<Integer> programIds = new HashSet<>();
        for (DeviceProgram deviceProgram : devicePrograms) {
            programIds.add(deviceProgram.program.id);
        }

        final ArrayList<CookerProgram> responsePrograms =
                mDevicesProvider.getPrograms(
                        SyncAdapter.createFilter(programIds, "id"),
                        mPreferenceHelper.getLocale());

        if (responsePrograms == null) {
            success = false;
        } else {
            Log.i(TAG, "Response Program: " + Arrays.toString(responsePrograms.toArray()));

            // Programs are stored before any recipe data is fetched, so they stay saved even if a
            // later recipe step fails.
            mDataBaseHelper.createOrUpdateAllPrograms(responsePrograms);

            success = loadRecipes(commitId, mPreferenceHelper.getLocale(), deviceId);
        }

        return success;
    }

    /**
     * @return boolean - Индикатор успеха или ошибки отбработки.
     */
    private boolean loadRecipes(final Integer commitId, final String locale, int deviceId){
        /*
         * Получаем описание рецептов для устройства
         */
        boolean success;

        // Recipe descriptions are filtered by this single device id through the devices field.
        HashSet<Integer> deviceIds = new HashSet<>();
        deviceIds.add(deviceId);
        RecipeDesc[] recipeDescs =
                mRecipesProvider.getRecipeDescriptions(
                        locale,
                        commitId,
                        SyncAdapter.createFilter(deviceIds, "devices"));

        Log.i(TAG, "Response RecipeDesc: " + Arrays.toString(recipeDescs));

        // A null descriptions array counts as failure; an empty array carries on with empty id
        // sets.
        if (recipeDescs == null) {
            success = false;
        } else {
            final Set<Integer> recipesIds = new HashSet<>();
            final Set<Integer> recipesDescIds  = new HashSet<>();
            final List<RecipeDescDevices> recipeDescDeviceses = new ArrayList<>();

            final List<RecipeDesc> recipeDescriptions = new ArrayList<>();
            for (RecipeDesc recipeDesc : recipeDescs) {
                // Each description gets its own link row to a new Device holding only the id, and
                // its recipe id is wrapped in a Recipe object. The recipe ids and description ids
                // gathered here drive the recipe and ingredient fetches.
                final Device device = new Device(deviceId);
                recipeDescDeviceses.add(new RecipeDescDevices(recipeDesc, device));
                recipeDesc.recipeObject = new Recipe(recipeDesc.recipe);
                recipeDescriptions.add(recipeDesc);

                recipesIds.add(recipeDesc.recipe);
                recipesDescIds.add(recipeDesc.id);
            }

            /*
            * Собираем рецепты
            */
            Recipe[] recipes = mRecipesProvider.getRecipes(
                    locale,
                    commitId,
                    SyncAdapter.createFilter(recipesIds, "id"));
            // Recipes are requested only for the ids the descriptions reference, and their
            // category ids are collected for the category fetch.
            Log.i(TAG, "Response Recipe: " + Arrays.toString(recipes));

            if (recipes == null) {
                success = false;
            } else {
                final List<Recipe> recipeObjects = new ArrayList<>();
                final Set<Integer> recipeCategoryIds = new HashSet<>();

                for (Recipe r : recipes) {
                    r.recipeCategory = new RecipeCategory(r.categoryId);
                    recipeObjects.add(r);
                    recipeCategoryIds.add(r.categoryId);
                }

            /*
             * Собираем описание режимов рецепта
             */

                final List<RecipeMode> recipeModeObjects = new ArrayList<>();
                // Modes are fetched by commit with a null filter and no locale, so the request is
                // not limited to this device's recipes.
                RecipeMode[] recipeModes = mRecipesProvider.getRecipeModes(commitId, null);
                Log.i(TAG, "Response RecipeMode: " + Arrays.toString(recipeModes));

                if (recipeModes == null) {
                    success = false;
                } else {
                    for (RecipeMode rm : recipeModes) {
                        // Program and description ids are wrapped in objects so each mode refers
                        // to both.
                        rm.programObject = new CookerProgram(rm.program);
                        rm.recipeDescriptionObject = new RecipeDesc(rm.recipeDescription);
                        recipeModeObjects.add(rm);
                    }

            /*
             * Собираем категории рецепта
             */
                    RecipeCategory[] recipeCategories = mRecipesProvider.getRecipeCategories(
                            locale,
                            commitId,
                            SyncAdapter.createFilter(recipeCategoryIds, "id"));
                    Log.i(TAG, "Response RecipeCategory: " + Arrays.toString(recipeCategories));

                    if (recipeCategories == null) {
                        success = false;
                    } else {
            /*
             * Собираем ингридиенты рецепта
             */

                        RecipeIngredient[] recipesDescIngredients = mRecipesProvider.getAllRecipeIngredients(
                                locale,
                                commitId,
                                SyncAdapter.createFilter(recipesDescIds, "recipeDescription"));
                        // Ingredients are selected by description id, not recipe id; each
                        // ingredient, unit and description id is wrapped in its own object.
                        Log.i(TAG, "Response RecipeIngredient: " + Arrays.toString(recipesDescIngredients));

                        if (recipesDescIngredients == null) {
                            success = false;
                        } else {
                            final List<RecipeIngredient> recipeIngredients = new ArrayList<>();

                            for (RecipeIngredient ri : recipesDescIngredients) {
                                ri.ingredientObject = new Ingredient(ri.ingredient);
                                ri.quantityUnitObject = new QuantityUnit(ri.quantityUnit);
                                ri.recipeDescObject = new RecipeDesc(ri.recipeDescription);
                                recipeIngredients.add(ri);
                            }

            /*
             * Обновить таблицы рецептов
             */

                            mDataBaseHelper.addAllRecipeDescs(recipeDescriptions);
                            // Database writes begin only after all five recipe fetches succeed, so
                            // a failed fetch leaves the recipe tables unchanged by this call.
                            // Descriptions and their device links are written first, then recipes,
                            // modes, categories and ingredients.
                            mDataBaseHelper.addAllRecipeDescDevices(recipeDescDeviceses);
                            mDataBaseHelper.addAllRecipes(recipeObjects);
                            mDataBaseHelper.createOrUpdateAllRecipeModes(recipeModeObjects);
                            mDataBaseHelper.addAllRecipeCategories(recipeCategories);
                            mDataBaseHelper.createOrUpdateAllRecipeIngredients(recipeIngredients);

                            // The overall result comes from createCatDevCount, which runs after
                            // every recipe table has been updated.
                            success = mDataBaseHelper.createCatDevCount();
                        }

                    }
                }
            }
        }

        return success;

    }



}
