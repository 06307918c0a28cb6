/*
 * Gives the whole process one shared entry point to the app's ORMLite-backed store of devices,
 * user devices, cooker programs, recipes, notes, stations and fitness history. The methods
 * delegate to the DAOs and connection of the single Database instance built in the private
 * constructor, so all callers share that one object. Single writes use createOrUpdate, and list or
 * array writes wrap the same call in callBatchTasks. Reads use queryForEq, queryForId or
 * QueryBuilder joins. The count table is filled by createCatDevCount and read back per category
 * and device by getRecipeCategoryCount, so it must be rebuilt after recipes, descriptions and
 * their device links are stored. Query helpers that catch SQLException print the trace and return
 * null, except getUserDevices, which returns an empty list.
 */
package com.quarera.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.modules.devices.model.CookerProgram;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.model.DeviceProgram;
import com.quarera.modules.devices.model.Station;
import com.quarera.modules.devices.redmond.multicooker.recipes.RecipeDescDevCateCount;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Ingredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.IngredientsCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Note;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.QuantityUnit;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.Recipe;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDesc;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeDescDevices;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeIngredient;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeMode;
import com.quarera.modules.user.model.UserDevice;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DataBaseHelper {

    /**
     * Shared instance. It is volatile so that a thread that sees it non-null in getInstance's
     * unlocked check also sees its fully constructed state.
     */
    private static volatile DataBaseHelper mInstance;

    /**
     * Public, so callers can reach the Database directly; the helpers in this class all go through
     * this same object.
     */
    public Database db;

    /**
     * Uses double-checked locking. The unlocked check avoids taking the class lock once the
     * instance exists, and the second check inside the lock stops two threads that both saw null
     * from building two instances. The Context from the first call is the one handed to Database;
     * later contexts are ignored.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DataBaseHelper.class) {
                if (mInstance == null) {
                    mInstance = new DataBaseHelper(context);
                }
            }
        }

        return mInstance;
    }

    private DataBaseHelper(Context context) {
        db = new Database(context);
    }

    /**
     * Inserts the device if its id is not stored yet, otherwise updates that row.
     */
    public void createOrUpdateDevice(Device device) {
        db.getDeviceDao().createOrUpdate(device);
    }

    /**
     * Writes all devices inside one callBatchTasks call, so ORMLite can run them as one batch
     * instead of committing row by row; an empty list writes nothing.
     */
    public void addDevices(final ArrayList<Device> devices) {

        db.getDeviceDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (Device device : devices) {
                    db.getDeviceDao().createOrUpdate(device);
                }
                return null;
            }
        }
        );

    }

    /**
     * Same batch pattern as addDevices, for user devices, which are keyed by address.
     */
    public void addUserDevices(final ArrayList<UserDevice> userDevices) {

        db.getDeviceDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (UserDevice userDevice : userDevices) {
                    db.getUserDeviceDao().createOrUpdate(userDevice);
                }
                return null;
            }
        }
        );

    }

    public void addRecipe(Recipe recipe) {
        db.getRecipeDao().createOrUpdate(recipe);
    }

    /**
     * Batched upsert of recipes; each one is inserted or updated by its id.
     */
    public void addAllRecipes(final List<Recipe> recipes) {
        db.getRecipeDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (Recipe recipe : recipes) {
                    db.getRecipeDao().createOrUpdate(recipe);
                }
                return null;
            }
        }
        );
    }

    public void addRecipeDesc(RecipeDesc recipeDesc) {
        db.getRecipeDescDao().createOrUpdate(recipeDesc);
    }

    public void addAllRecipeDescs(final List<RecipeDesc> recipeDescs) {
        db.getRecipeDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (RecipeDesc recipeDesc : recipeDescs) {
                    db.getRecipeDescDao().createOrUpdate(recipeDesc);
                }
                return null;
            }
        }
        );
    }

    public void addRecipeDescDevices(RecipeDescDevices recipeDescDevices) {
        db.getRecipeDescDevicesDao().createOrUpdate(recipeDescDevices);
    }

    public void addAllRecipeDescDevices(final List<RecipeDescDevices> recipeDescsDevices) {
        db.getRecipeDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (RecipeDescDevices recipeDescDevices : recipeDescsDevices) {
                    db.getRecipeDescDevicesDao().createOrUpdate(recipeDescDevices);
                }
                return null;
            }
        }
        );
    }

    public void addRecipeCategory(RecipeCategory recipeCategory) {

        db.getRecipeCategoryDao().createOrUpdate(recipeCategory);

    }

    /**
     * Takes an array rather than a list; a null array throws inside the batch as soon as the loop
     * starts.
     */
    public void addAllRecipeCategories(final RecipeCategory[] recipeCategories) {
        db.getRecipeDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (RecipeCategory recipeCategory : recipeCategories) {
                    db.getRecipeCategoryDao().createOrUpdate(recipeCategory);
                }
                return null;
            }
        }
        );
    }

    /**
     * Quantity units are stored through the ingredients-quantities DAO.
     */
    public void addQuantityUnit(QuantityUnit quantityUnit) {
        db.getIngredientsQuantitiesDao().createOrUpdate(quantityUnit);
    }

    /**
     * Array overload of addQuantityUnit. The batch is opened through the ingredient DAO's
     * callBatchTasks, while each row is written by the quantities DAO.
     */
    public void addQuantityUnit(final QuantityUnit[] quantityUnits) {
        db.getIngredientDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (QuantityUnit quantityUnit : quantityUnits) {
                    db.getIngredientsQuantitiesDao().createOrUpdate(quantityUnit);
                }
                return null;
            }
        }
        );
    }

    public void addIngredient(Ingredient ingredient) {
        db.getIngredientDao().createOrUpdate(ingredient);
    }

    public void addIngredients(final Ingredient[] ingredients) {
        db.getIngredientDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (Ingredient ingredient : ingredients) {
                    db.getIngredientDao().createOrUpdate(ingredient);
                }
                return null;
            }
        }
        );
    }

    public void addIngredientCategory(IngredientsCategory ingredientsCategory) {
        db.getIngredientsCategoryDao().createOrUpdate(ingredientsCategory);
    }

    public void addIngredientCategory(final IngredientsCategory[] ingredientsCategories) {
        db.getIngredientDao().callBatchTasks(new Callable<Void>() {
              public Void call() throws Exception {
                  for (IngredientsCategory ingredientsCategory : ingredientsCategories) {
                      db.getIngredientsCategoryDao().createOrUpdate(ingredientsCategory);
                  }
                  return null;
              }
          }
        );
    }

    public void createOrUpdateProgram(CookerProgram cookerProgram) {
        db.getCookerProgramDao().createOrUpdate(cookerProgram);
    }

    /**
     * Batched upsert of cooker programs by id; links between programs and devices are written
     * separately through the DeviceProgram methods.
     */
    public void createOrUpdateAllPrograms(final ArrayList<CookerProgram> cookerPrograms) {
        db.getCookerProgramDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (CookerProgram cookerProgram : cookerPrograms) {
                    db.getCookerProgramDao().createOrUpdate(cookerProgram);
                }
                return null;
            }
        }
        );
    }

    public void createOrUpdateRecipeMode(RecipeMode recipeMode) {
        db.getRecipeModeDao().createOrUpdate(recipeMode);
    }

    public void createOrUpdateAllRecipeModes(final List<RecipeMode> recipeModes) {
        db.getRecipeDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (RecipeMode recipeMode : recipeModes) {
                    db.getRecipeModeDao().createOrUpdate(recipeMode);
                }
                return null;
            }
        });
    }

    public void createOrUpdateRecipeIngredient(RecipeIngredient recipeIngredient) {
        db.getRecipeIngredientDao().createOrUpdate(recipeIngredient);
    }

    public void createOrUpdateAllRecipeIngredients(final List<RecipeIngredient> recipeIngredients) {
        db.getRecipeDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (RecipeIngredient recipeIngredient : recipeIngredients) {
                    db.getRecipeIngredientDao().createOrUpdate(recipeIngredient);
                }
                return null;
            }
        });
    }

    /**
     * Upserts one fitness record; the array overload below also calls it for each item.
     */
    public void createOrUpdateFitnessHistory(final FitnessHistory fitnessHistory) {
        db.getFitnessHistoriesDao().createOrUpdate(fitnessHistory);
    }

    /**
     * Calls the single-item overload for each record inside one batch on the fitness history DAO,
     * so both overloads store records the same way.
     */
    public void createOrUpdateFitnessHistory(final FitnessHistory[] fitnessHistories) {
        db.getFitnessHistoriesDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (FitnessHistory fitnessHistory : fitnessHistories) {
                    createOrUpdateFitnessHistory(fitnessHistory);
                }
                return null;
            }
        });
    }

    /**
     * Upserts a note; getNotes later reads notes back by their recipeId column.
     */
    public void createOrUpdateNote(Note note) { db.getNoteDao().createOrUpdate(note); }

    public void createOrUpdateUserDevice(UserDevice userDevice) { db.getUserDeviceDao().createOrUpdate(userDevice); }

    /**
     * Deletes the note row that matches this object's id.
     */
    public void deleteNote(Note note) { db.getNoteDao().delete(note); }

    /**
     * Matches the userDevice_id foreign column against the device's address, the key that user
     * devices are stored under, and copies the result into a mutable ArrayList.
     */
    public ArrayList<FitnessHistory> getAllFitnessHistory(UserDevice userDevice) {
        return new ArrayList<>(db.getFitnessHistoriesDao().queryForEq("userDevice_id", userDevice.address));
    }

    public List<UserDevice> getUserDevices() {
        QueryBuilder<UserDevice, String> userDeviceIntegerQueryBuilder = db.getUserDeviceDao().queryBuilder();
        // Starts as an empty list, so a SQLException still yields an empty, non-null result.
        List<UserDevice> items = new ArrayList<>();
        try {
            // Devices with LOCAL_STATE_DELETED are excluded here. Callers of this method never see
            // them.
            userDeviceIntegerQueryBuilder.where().ne(UserDevice.COLUMN_NAME_LOCAL_STATE, UserDevice.LOCAL_STATE_DELETED);
            PreparedQuery<UserDevice> pre = userDeviceIntegerQueryBuilder.prepare();
            items =  db.getUserDeviceDao().query(pre);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  items;
    }

    /**
     * Unlike getUserDevices, returns every stored user device, including those marked
     * LOCAL_STATE_DELETED.
     */
    public List<UserDevice> getAllUserDevices() {
        return db.getUserDeviceDao().queryForAll();
    }

    public List<Device> getAllDevices() {
        return db.getDeviceDao().queryForAll();
    }

    /**
     * Matches notes on the recipeId column and sorts them in place by Note's natural order. An id
     * with no notes gives an empty list.
     */
    public ArrayList<Note> getNotes(int recipeId) {
        Map<String, Object> map = new HashMap<>();
        map.put("recipeId", recipeId);
        ArrayList<Note> notes = new ArrayList<>(db.getNoteDao().queryForFieldValues(map));
        Collections.sort(notes);
        return notes;
    }

    /**
     * Returns null when no user device has this address as its id.
     */
    public UserDevice getUserDevice(String id) { return db.getUserDeviceDao().queryForId(id);}

    public Device getDevice(int id) { return db.getDeviceDao().queryForId(id);}

    public RecipeDesc getRecipeDesc(int recipeDescId) { return db.getRecipeDescDao().queryForId(recipeDescId); }

    public RecipeCategory getRecipeCategory(int recipeCategoryId) { return db.getRecipeCategoryDao().queryForId(recipeCategoryId); }

    public Ingredient getIngredient(int ingredientId) { return db.getIngredientDao().queryForId(ingredientId); }

    public CookerProgram getProgram(int programId) { return db.getCookerProgramDao().queryForId(programId); }

    public RecipeMode getMode(int recipeModeId) { return db.getRecipeModeDao().queryForId(recipeModeId); }

    /**
     * No ordering is applied, so the record returned is whichever row the database lists last; an
     * empty table yields null.
     */
    public FitnessHistory getLastFitnessHistory() {
        List<FitnessHistory> fitnessHistoryList = db.getFitnessHistoriesDao().queryForAll();

        return fitnessHistoryList.isEmpty() ? null : fitnessHistoryList.get(fitnessHistoryList.size() - 1);
    }

    /**
     * Updates an existing row only; unlike createOrUpdateUserDevice, it does not insert a missing
     * device.
     */
    public void updateUserDevice(UserDevice userDevice) {
        db.getUserDeviceDao().update(userDevice);
    }

    /**
     * Looks up by the familyName column and returns the first match. It returns null for a null
     * name or no match. When several devices share a family name, which one comes first depends on
     * the row order the query returns.
     */
    public Device getDeviceForType (String name) {

        Device device = null;
        if (name != null) {
            List<Device> list = db.getDeviceDao().queryForEq("familyName", name);

            if ((list != null) && (list.size() > 0)) {
                device = list.get(0);
            }
        }

        return device;
    }

    /**
     * Deletes by address, which is the user device's id, so only the key of the passed object
     * matters.
     */
    public void removeUserDevice(UserDevice userDevice) {
        db.getUserDeviceDao().deleteById(userDevice.address);
    }

    /**
     * Deletes each listed user device by its id in one DAO call.
     */
    public void removeUserDevices(ArrayList<UserDevice> userDevices) {
        db.getUserDeviceDao().delete(userDevices);
    }

    public void removeDevice(Device device) {
        db.getDeviceDao().deleteById(device.id);
    }

    public void removeDevices(ArrayList<Device> devices) {
        db.getDeviceDao().delete(devices);
    }

    /**
     * Passes the RecipeDesc object as the value for the recipeDescObject_id foreign column, which
     * ORMLite compares by that object's id.
     */
    public ArrayList<RecipeIngredient> getRecipeIngredients(RecipeDesc recipeDesc) {
        return new ArrayList<>(db.getRecipeIngredientDao().queryForEq("recipeDescObject_id", recipeDesc));
    }

    /**
     * Returns records dated strictly after now minus the given number of days, or null if the
     * query fails. Example: days = 7 moves the cutoff back by 7 * 86,400,000 = 604,800,000 ms.
     */
    public ArrayList<FitnessHistory> getHistoryFromLastPeriod(int days) {

        ArrayList<FitnessHistory> result = null;

        try {

            long currentTime = System.currentTimeMillis();
            // The L suffix makes the product a long, so large day counts do not overflow int.
            // Example: 30 days gives 2,592,000,000 ms, above the int maximum of 2,147,483,647.
            long time = days * 86400000L;
            currentTime -= time;
            Date date = new Date(currentTime);

            QueryBuilder<FitnessHistory, Integer> queryBuilder = db.getFitnessHistoriesDao().queryBuilder();
            // gt keeps only records strictly newer than the cutoff; a record dated exactly at the
            // cutoff is left out.
            queryBuilder.where().gt("date", date);
            PreparedQuery<FitnessHistory> pre = queryBuilder.prepare();

            result = new ArrayList<>(db.getFitnessHistoriesDao().query(pre));

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Same effect as removeFitnessHistory: deletes the record by its id.
     */
    public void deleteFitnessHistory(FitnessHistory fitnessHistoryList) {
        db.getFitnessHistoriesDao().delete(fitnessHistoryList);
    }



    /**
     * Left-joins recipes filtered by category and device links filtered by device onto RecipeDesc.
     * ORMLite ANDs the joined builders' where clauses into the outer query, so only descriptions
     * matching both filters come back. Returns null if the query fails.
     */
    public List<RecipeDesc> getRecipeDescs(RecipeCategory recipeCategory, Device device) {

        List<RecipeDesc> list = null;
        try {

            QueryBuilder<RecipeDesc, Integer> recipeDescIntegerQueryBuilder = db.getRecipeDescDao().queryBuilder();
            QueryBuilder<Recipe, Integer> recipeIntegerQueryBuilder = db.getRecipeDao().queryBuilder();
            QueryBuilder<RecipeDescDevices, String> deviceIntegerQueryBuilder = db.getRecipeDescDevicesDao().queryBuilder();


            // Passing the category object compares the recipeCategory_id column with its id;
            // device_id likewise uses the device's id.
            recipeIntegerQueryBuilder.where().eq("recipeCategory_id", recipeCategory);
            deviceIntegerQueryBuilder.where().eq("device_id", device);

            recipeDescIntegerQueryBuilder.leftJoin(recipeIntegerQueryBuilder);
            recipeDescIntegerQueryBuilder.leftJoin(deviceIntegerQueryBuilder);



            list = recipeDescIntegerQueryBuilder.query();

        } catch (SQLException e) {

            e.printStackTrace();

        }
        return list;

    }

    /**
     * Follows category, recipe, recipe description and device link through inner joins. It keeps
     * only categories that have at least one description linked to the device, and returns null if
     * the query fails.
     */
    public List<RecipeCategory> getRecipeCategories(Device device) {

        List<RecipeCategory> list = null;
        try {

            QueryBuilder<RecipeCategory, Integer> recipeCategoryIntegerQueryBuilder = db.getRecipeCategoryDao().queryBuilder();
            QueryBuilder<Recipe, Integer> recipeIntegerQueryBuilder = db.getRecipeDao().queryBuilder();
            QueryBuilder<RecipeDesc, Integer> recipeDescIntegerQueryBuilder = db.getRecipeDescDao().queryBuilder();
            QueryBuilder<RecipeDescDevices, String> deviceIntegerQueryBuilder = db.getRecipeDescDevicesDao().queryBuilder();

            deviceIntegerQueryBuilder.where().eq("device_id", device);

            recipeCategoryIntegerQueryBuilder.join(recipeIntegerQueryBuilder);
            recipeIntegerQueryBuilder.join(recipeDescIntegerQueryBuilder);
            recipeDescIntegerQueryBuilder.join(deviceIntegerQueryBuilder);


            // distinct() collapses the repeated category rows the joins produce, one per matching
            // description, so each category appears once.
            list = recipeCategoryIntegerQueryBuilder.distinct().query();


        } catch (SQLException e) {

            e.printStackTrace();

        }
        return list;

    }

    /**
     * Raw SQLite upsert of one device-program link. INSERT OR REPLACE deletes any row that
     * conflicts with a unique or primary key on the new values, then inserts the new row. The two
     * ids are bound to the placeholders in order.
     */
    public void createOrUpdateDeviceProgram(String deviceId, String programmId){

        String query = "INSERT OR REPLACE INTO DeviceProgram (device_id,program_id) VALUES ( ?, ? )";
        db.getDeviceCookerProgramDao().executeRaw(query, deviceId, programmId);

    }

    /**
     * Upserts each link inside one batch. Each row has its own try, so a failing link is logged
     * and skipped while the rest are still written.
     */
    public void createOrUpdateAllDevicePrograms(final ArrayList<DeviceProgram> devicePrograms) {

        db.getDeviceCookerProgramDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (DeviceProgram deviceProgram : devicePrograms){
                    try{
                        db.getDeviceCookerProgramDao().createOrUpdate(deviceProgram);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                return null;
            }
        });

    }

    /**
     * Returns the first program of the given type among those left-joined to this device's program
     * links. It returns null when none match or when the query fails.
     */
    public CookerProgram getCookerProgram (int type, Device device){

        CookerProgram program = null;
        try {

            QueryBuilder<CookerProgram, Integer> cookerProgramIntegerQueryBuilder = db.getCookerProgramDao().queryBuilder();
            QueryBuilder<DeviceProgram, String> deviceProgramIntegerQueryBuilder = db.getDeviceCookerProgramDao().queryBuilder();
            deviceProgramIntegerQueryBuilder.where().eq("device_id", device);

            cookerProgramIntegerQueryBuilder.leftJoin(deviceProgramIntegerQueryBuilder);
            // The type filter is set on the outer builder and combined with the device filter from
            // the joined builder.
            cookerProgramIntegerQueryBuilder.where().eq("type", type);
            List<CookerProgram> list = null;

            list = cookerProgramIntegerQueryBuilder.query();

            program = (list != null && !list.isEmpty()) ? list.get(0) : null;

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return program;

    }

    /**
     * Returns top-level programs for the device: it uses the same device join as getCookerProgram
     * and keeps only rows whose parent_id is null. Their children come from
     * getCookerProgramByParent.
     */
    public List<CookerProgram> getHeaderCookerProgram (Device device){

        List<CookerProgram> list = null;
        try {

            QueryBuilder<CookerProgram, Integer> cookerProgramIntegerQueryBuilder = db.getCookerProgramDao().queryBuilder();
            QueryBuilder<DeviceProgram, String> deviceProgramIntegerQueryBuilder = db.getDeviceCookerProgramDao().queryBuilder();
            deviceProgramIntegerQueryBuilder.where().eq("device_id", device);

            cookerProgramIntegerQueryBuilder.leftJoin(deviceProgramIntegerQueryBuilder);
            cookerProgramIntegerQueryBuilder.where().isNull("parent_id");
            list = cookerProgramIntegerQueryBuilder.query();


        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Returns the children of a program, matched by the parent's id; a null parent throws when its
     * id is read.
     */
    public List<CookerProgram> getCookerProgramByParent (CookerProgram parent){


        return db.getCookerProgramDao().queryForEq("parent_id", parent.id);

    }

    /**
     * Filters in memory rather than in SQL, keeping the order that getUserDevices returned.
     */
    public ArrayList<UserDevice> getNewUserDevices(){

        List<UserDevice> devices = getUserDevices();
        ArrayList<UserDevice> response = new ArrayList<>();

        for(UserDevice userDevice : devices) {

            // Builds on getUserDevices, so LOCAL_STATE_DELETED devices are already gone. Only
            // LOCAL_STATE_NEW is kept.
            if (userDevice.localState == UserDevice.LOCAL_STATE_NEW) {

                response.add(userDevice);

            }

        }

        return response;

    }

    /**
     * Matches modes by their description foreign column and sorts the returned list in place by
     * RecipeMode's natural order.
     */
    public List<RecipeMode> getRecipeModes(RecipeDesc recipeDesc){

        List<RecipeMode> recipeModes = db.getRecipeModeDao().queryForEq("recipeDescriptionObject_id", recipeDesc);

        Collections.sort(recipeModes);
        return recipeModes;

    }

    public void removeFitnessHistory(FitnessHistory fitnessHistory){

        db.getFitnessHistoriesDao().delete(fitnessHistory);

    }

    /**
     * Rebuilds the per-device, per-category recipe counts from the recipe tables. Returns false if
     * reading or writing a row throws. Otherwise it returns true, including when the cursor is
     * null or the query yields no rows.
     */
    public boolean createCatDevCount(){

        // The rows have generated ids, so the counts are computed afresh in an emptied table.
        clearTable(RecipeDescDevCateCount.class);
        // Joins descriptions to their recipes and to their device links, then groups by device and
        // category. Example: three descriptions of category-2 recipes linked to device 5 give one
        // row with devid 5, rcid 2, count 3.
        final String query = " SELECT DISTINCT rdd.device_id AS devid, r.recipeCategory_id AS rcid, COUNT(rd.id) AS count FROM recipedesc rd \n" +
                "    INNER JOIN recipe r ON rd.recipeObject_id = r.recipeId \n" +
                "     INNER JOIN recipedescdevices rdd ON rdd.recipe_desc_id = rd.id GROUP BY devid, rcid\n";

        Cursor cursor = db.getReadableDatabase().rawQuery(query, null);
        if (cursor != null) {
            try {

                int count = cursor.getCount();

                if (count > 0) {

                    int i = 0;

                    // moveToPosition returns false once i passes the last row, which ends the
                    // loop; i starts at 0 and rises by one for each row.
                    while (cursor.moveToPosition(i)) {

                        int devid = cursor.getInt(cursor.getColumnIndex("devid"));
                        int rcid = cursor.getInt(cursor.getColumnIndex("rcid"));
                        int cnt = cursor.getInt(cursor.getColumnIndex("count"));

                        // The Device and RecipeCategory are built only from the ids read from the
                        // cursor.
                        RecipeDescDevCateCount recipeDescDevCateCount = new RecipeDescDevCateCount(new Device(devid),
                                new RecipeCategory(rcid), cnt);

                        // Each pair is written on its own, outside any batch. If an exception
                        // occurs partway, rows already written stay, and the method returns false.
                        createOrUpdateRecipeDescDevCountDevices(recipeDescDevCateCount);

                        i++;

                    }

                }

            } catch (Exception ex) {

                ex.printStackTrace();
                return false;

            } finally {

                // Closes the cursor on both the normal and the exception path; the check avoids
                // closing it twice.
                if (!cursor.isClosed()) {

                    cursor.close();

                }
            }
        }

        return true;
    }
    public void createOrUpdateRecipeDescDevCountDevices(RecipeDescDevCateCount recipeDescDevCateCount){

        db.getRecipeDescDevCateCounts().createOrUpdate(recipeDescDevCateCount);

    }
    /**
     * Reads back a count written by createCatDevCount for one category and device id pair. It
     * returns null when that pair has no row, as when the device has no recipes in that category
     * or the counts have not been built. Example: once the row device 5, category 2, count 3 is
     * stored, (2, 5) returns 3L.
     */
    public Long getRecipeCategoryCount(int recipeCatId, int devId){
        Map<String, Object> map = new HashMap<>();
        map.put("recipeCategory_id", recipeCatId);
        map.put("device_id", devId);
        List<RecipeDescDevCateCount> counts = db.getRecipeDescDevCateCounts().queryForFieldValues(map);
        return counts != null && counts.size() > 0 ? Long.valueOf(counts.get(0).recipeCount) : null;
    }
    /**
     * Returns the links for one device, matched on the numeric device_id.
     */
    public List<DeviceProgram> getDevicePrograms (int deviceId){
        return db.getDeviceCookerProgramDao().queryForEq("device_id", deviceId);
    }

    /**
     * Deletes every row of the table mapped to the given class but keeps the table. A SQLException
     * is only printed, so callers carry on as if the table was cleared.
     */
    public void clearTable(Class tableClass) {

        try {
            TableUtils.clearTable(db.getConnectionSource(), tableClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void setDeviceSynced(int id) {
        // Raw update that sets only isSynced and leaves the device's other columns untouched; the
        // id is bound as a string parameter.
        String query = "UPDATE Device SET isSynced = 1 WHERE id = ?";
        String[] params = { String.valueOf(id) };
        db.getDeviceDao().executeRaw(query, params);
    }

    /**
     * Stores the image as Base64 text in imageBody; Base64.DEFAULT output contains line breaks,
     * which Android's Base64.decode accepts. Parameters follow the placeholder order: the image
     * first, then the id.
     */
    public void setDeviceImage(int id, byte[] imageBody) {
        String query = "UPDATE Device SET imageBody = ? WHERE id = ?";
        String[] params = { Base64.encodeToString(imageBody, Base64.DEFAULT), String.valueOf(id) };
        db.getDeviceDao().executeRaw(query, params);
    }

    public void doUpgrade26() {
        db.upgradeTo26();
    }

    /**
     * Returns the stations whose user_device column matches this user device's id.
     */
    public List<Station> getStationsByUserDevice(UserDevice userDevice) {
        return db.getStationDao().queryForEq("user_device", userDevice);
    }
    /**
     * Upserts a station by id, whereas addStation always attempts a plain insert.
     */
    public void setStation(Station station) {
        db.getStationDao().createOrUpdate(station);
    }
    public void addStation(Station station) {
        db.getStationDao().create(station);
    }
}
