/*
 * Defines the app's SQLite schema through ORMLite and hands out one data access object per entity.
 * Android's open helper calls onCreate on a fresh file to build all seventeen entity tables. It
 * calls onUpgrade when the stored version is below DATABASE_VERSION, where the old and new numbers
 * pick at most one path that rebuilds or adds tables, and some paths also reset stored
 * preferences. Callers get RuntimeExceptionDao instances from the getters, which create each one
 * on first use and keep it until close clears them all. A static method copies the raw database
 * file to app-specific external storage.
 */
package com.quarera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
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
import com.quarera.network.util.AppContext;
import com.quarera.util.FileUtils;
import com.quarera.util.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Extends ORMLite's Android open helper, so the inherited connectionSource is what the table
 * utilities and getRuntimeExceptionDao use, and Android decides when onCreate and onUpgrade run by
 * comparing the stored version with DATABASE_VERSION.
 */
public class Database extends OrmLiteSqliteOpenHelper {

    /**
     * File name inside the app's database directory; backupDataBase resolves the same name through
     * getDatabasePath, so both uses must stay in step.
     */
    private static final String DATABASE_NAME = "database.db";
    /**
     * SQLite stores this number in the file; opening a file with a lower stored number calls
     * onUpgrade with the stored value as oldVersion and this value as newVersion, and the branches
     * there test these exact numbers.
     */
    private static final int DATABASE_VERSION = 14;
    private static final String TAG = "DatabaseHelper";
    /**
     * Built once, when the class loads, by appending "/backups" to FileUtils.SDCARD_PATH;
     * backupDataBase writes to the external files directory instead.
     */
    public static final String BACKUP_PATH = FileUtils.SDCARD_PATH + "/backups";

    /**
     * One cached DAO per entity, each null until its getter first runs and reset to null by close;
     * the second type argument is the id type, String for UserDevice, DeviceProgram and
     * RecipeDescDevices and Integer for the rest.
     */
    private RuntimeExceptionDao<UserDevice, String> userDeviceDao = null;
    private RuntimeExceptionDao<Device, Integer> deviceDao = null;
    private RuntimeExceptionDao<DeviceProgram, String> deviceCookerProgramDao = null;
    private RuntimeExceptionDao<RecipeDescDevices, String> recipeDescDevicesDao = null;
    private RuntimeExceptionDao<Recipe, Integer> recipeDao = null;
    private RuntimeExceptionDao<Note, Integer> noteDao = null;
    private RuntimeExceptionDao<RecipeDesc, Integer> recipeDescDao = null;
    private RuntimeExceptionDao<RecipeCategory, Integer> recipeCategoryDao = null;
    private RuntimeExceptionDao<QuantityUnit, Integer> ingredientsQuantitiesDao = null;
    private RuntimeExceptionDao<Ingredient,Integer> ingredientDao = null;
    private RuntimeExceptionDao<IngredientsCategory,Integer> ingredientsCategoryDao = null;
    private RuntimeExceptionDao<CookerProgram, Integer> CookerProgramDao = null;
    private RuntimeExceptionDao<RecipeMode,Integer> modeDao = null;
    private RuntimeExceptionDao<RecipeIngredient, Integer> infoDao = null;
    private RuntimeExceptionDao<FitnessHistory, Integer> fitnessHistoriesDao = null;
    private RuntimeExceptionDao<RecipeDescDevCateCount, Integer> recipeDescDevCateCounts = null;
    private RuntimeExceptionDao<Station, Integer> stationDao = null;

    /**
     * Kept for the PreferenceHelper calls in the upgrade paths, which can run long after
     * construction.
     */
    private Context context;

    public Database(Context context) {
        // A null cursor factory makes SQLite use its default cursors; the file is opened on first
        // database access, which is also when onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Backup database in external storage
     * @throws IOException if the database file can't be copied
     */
    public static void backupDataBase() throws IOException {
        // Reads the application context from AppContext instead of an instance field, which lets
        // the method be static; the path points at the live database file, which is copied byte
        // for byte.
        String inFileName = AppContext.getContext().getDatabasePath(
                DATABASE_NAME).getPath();

        // getExternalFilesDir returns app-specific external storage, which is deleted together
        // with the app.
        File path = AppContext.getContext().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);

        // Writes to a fixed name in the app's own Pictures directory, so each backup overwrites the
        // previous one.
        File file = new File(path, "r4s.db");

        OutputStream output = new FileOutputStream(file);
        // The nested try/finally blocks close the input before the output and close each one even
        // when the copy throws; the IOException still reaches the caller.
        try {
            InputStream ipInputStream = new FileInputStream(inFileName);
            try {
                FileUtils.copyFile(ipInputStream, output);
                // Flushing inside the try means a flush failure surfaces as this method's
                // IOException before the outer finally closes the stream.
                output.flush();
            } finally {
                ipInputStream.close();
            }
        } finally {
            output.close();
        }
    }

    /**
     * Runs only when the file has no stored version, inside the transaction SQLiteOpenHelper opens
     * around it. Wrapping SQLException in RuntimeException aborts that transaction, so no version
     * is recorded and the next open runs onCreate again.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(TAG, "onCreate");
            // createTable issues a plain CREATE TABLE, unlike createTableIfNotExists, so it throws
            // if a table of that name already exists.
            TableUtils.createTable(connectionSource, UserDevice.class);
            TableUtils.createTable(connectionSource, Device.class);
            TableUtils.createTable(connectionSource, DeviceProgram.class);
            TableUtils.createTable(connectionSource, Recipe.class);
            TableUtils.createTable(connectionSource, Note.class);
            TableUtils.createTable(connectionSource, RecipeDesc.class);
            TableUtils.createTable(connectionSource, RecipeDescDevices.class);
            TableUtils.createTable(connectionSource, RecipeCategory.class);
            TableUtils.createTable(connectionSource, QuantityUnit.class);
            TableUtils.createTable(connectionSource, Ingredient.class);
            TableUtils.createTable(connectionSource, IngredientsCategory.class);
            TableUtils.createTable(connectionSource, CookerProgram.class);
            TableUtils.createTable(connectionSource, RecipeMode.class);
            TableUtils.createTable(connectionSource, RecipeIngredient.class);
            TableUtils.createTable(connectionSource, FitnessHistory.class);
            TableUtils.createTable(connectionSource, RecipeDescDevCateCount.class);
            TableUtils.createTable(connectionSource, Station.class);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Picks at most one path from oldVersion and newVersion; any other pair, such as 4 to 14,
     * matches no branch and leaves tables and preferences as they were. Like onCreate it runs
     * inside SQLiteOpenHelper's transaction, so a thrown RuntimeException leaves the stored
     * version at oldVersion. Trace for 13 to 14: the first test fails because 13 is above 12, the
     * second fails because newVersion is not 13, and the last branch is taken.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(TAG, "onUpgrade");
            // Stored versions 5 through 12, for example 12 upgrading to 14, take the full rebuild:
            // fifteen tables are dropped and recreated from the current entity classes, discarding
            // their rows.
            if(oldVersion >= 5 && oldVersion <= 12) {
                // The true argument makes dropTable ignore errors, so a table missing from an old
                // file does not stop the upgrade.
                TableUtils.dropTable(connectionSource, UserDevice.class, true);
                TableUtils.dropTable(connectionSource, Device.class, true);
                TableUtils.dropTable(connectionSource, DeviceProgram.class, true);
                TableUtils.dropTable(connectionSource, Recipe.class, true);
                TableUtils.dropTable(connectionSource, Note.class, true);
                TableUtils.dropTable(connectionSource, RecipeDesc.class, true);
                TableUtils.dropTable(connectionSource, RecipeDescDevices.class, true);
                TableUtils.dropTable(connectionSource, RecipeCategory.class, true);
                TableUtils.dropTable(connectionSource, QuantityUnit.class, true);
                TableUtils.dropTable(connectionSource, Ingredient.class, true);
                TableUtils.dropTable(connectionSource, IngredientsCategory.class, true);
                TableUtils.dropTable(connectionSource, CookerProgram.class, true);
                TableUtils.dropTable(connectionSource, RecipeMode.class, true);
                TableUtils.dropTable(connectionSource, RecipeIngredient.class, true);
                TableUtils.dropTable(connectionSource, RecipeDescDevCateCount.class, true);

                // FitnessHistory is neither dropped nor created in this branch, so its table and
                // rows survive; Station is created here with plain createTable, which throws if
                // the file already has that table.
                TableUtils.createTable(connectionSource, UserDevice.class);
                TableUtils.createTable(connectionSource, Device.class);
                TableUtils.createTable(connectionSource, DeviceProgram.class);
                TableUtils.createTable(connectionSource, Recipe.class);
                TableUtils.createTable(connectionSource, Note.class);
                TableUtils.createTable(connectionSource, RecipeDesc.class);
                TableUtils.createTable(connectionSource, RecipeDescDevices.class);
                TableUtils.createTable(connectionSource, RecipeCategory.class);
                TableUtils.createTable(connectionSource, QuantityUnit.class);
                TableUtils.createTable(connectionSource, Ingredient.class);
                TableUtils.createTable(connectionSource, IngredientsCategory.class);
                TableUtils.createTable(connectionSource, CookerProgram.class);
                TableUtils.createTable(connectionSource, RecipeMode.class);
                TableUtils.createTable(connectionSource, RecipeIngredient.class);
                TableUtils.createTable(connectionSource, RecipeDescDevCateCount.class);
                TableUtils.createTable(connectionSource, Station.class);

                // After the tables are rebuilt, clears the stored last-update time and sets the
                // current user id to -1.
                PreferenceHelper.getInstance(context).clearLastUpdateTime();
                PreferenceHelper.getInstance(context).setCurrentUserID(-1);
            } else if (oldVersion > 12 && newVersion == 13) {
                // Reached only when oldVersion is above 12 and newVersion is exactly 13. Thirteen
                // tables, FitnessHistory among them, are dropped here, while DeviceProgram,
                // RecipeDescDevices, RecipeDescDevCateCount and Station are not.
                TableUtils.dropTable(connectionSource, UserDevice.class, true);
                TableUtils.dropTable(connectionSource, Device.class, true);
                TableUtils.dropTable(connectionSource, Recipe.class, true);
                TableUtils.dropTable(connectionSource, Note.class, true);
                TableUtils.dropTable(connectionSource, RecipeDesc.class, true);
                TableUtils.dropTable(connectionSource, RecipeCategory.class, true);
                TableUtils.dropTable(connectionSource, QuantityUnit.class, true);
                TableUtils.dropTable(connectionSource, Ingredient.class, true);
                TableUtils.dropTable(connectionSource, IngredientsCategory.class, true);
                TableUtils.dropTable(connectionSource, CookerProgram.class, true);
                TableUtils.dropTable(connectionSource, RecipeMode.class, true);
                TableUtils.dropTable(connectionSource, RecipeIngredient.class, true);
                TableUtils.dropTable(connectionSource, FitnessHistory.class, true);

                // Recreates tables through onCreate, which creates all seventeen with plain
                // createTable, so this step completes only if the four tables not dropped above
                // are absent from the file.
                onCreate(db, connectionSource);

                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
                // clear() runs first and wipes every stored preference, then the following calls
                // write back test device off, no last-update time and an alarm at 8:00.
                preferenceHelper.clear();
                preferenceHelper.setTestDevice(false);
                preferenceHelper.clearLastUpdateTime();
                preferenceHelper.setAlarmHour(8);
                preferenceHelper.setAlarmMinute(0);
            } else if (oldVersion == 13 && newVersion == 14) {
                // The 13 to 14 step only adds the Station table, keeping every existing table and
                // its rows.
                TableUtils.createTable(connectionSource, Station.class);
            }
        } catch (SQLException e) {
            // Any SQLException from a drop or create is logged and rethrown unchecked, which
            // aborts the upgrade transaction.
            Log.e(TAG, "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Not an override, so the open helper never calls it; it rebuilds fourteen tables on the
     * helper's connection while Note, FitnessHistory and Station keep their tables and rows. It
     * starts no transaction of its own, so a failure partway leaves the drops already done in
     * place.
     */
    public void upgradeTo26() {
        try {
            TableUtils.dropTable(connectionSource, UserDevice.class, true);
            TableUtils.dropTable(connectionSource, Device.class, true);
            TableUtils.dropTable(connectionSource, DeviceProgram.class, true);
            TableUtils.dropTable(connectionSource, Recipe.class, true);
            TableUtils.dropTable(connectionSource, RecipeDesc.class, true);
            TableUtils.dropTable(connectionSource, RecipeDescDevices.class, true);
            TableUtils.dropTable(connectionSource, RecipeCategory.class, true);
            TableUtils.dropTable(connectionSource, QuantityUnit.class, true);
            TableUtils.dropTable(connectionSource, Ingredient.class, true);
            TableUtils.dropTable(connectionSource, IngredientsCategory.class, true);
            TableUtils.dropTable(connectionSource, CookerProgram.class, true);
            TableUtils.dropTable(connectionSource, RecipeMode.class, true);
            TableUtils.dropTable(connectionSource, RecipeIngredient.class, true);
            TableUtils.dropTable(connectionSource, RecipeDescDevCateCount.class, true);

            TableUtils.createTable(connectionSource, UserDevice.class);
            TableUtils.createTable(connectionSource, Device.class);
            TableUtils.createTable(connectionSource, DeviceProgram.class);
            TableUtils.createTable(connectionSource, Recipe.class);
            TableUtils.createTable(connectionSource, RecipeDesc.class);
            TableUtils.createTable(connectionSource, RecipeDescDevices.class);
            TableUtils.createTable(connectionSource, RecipeCategory.class);
            TableUtils.createTable(connectionSource, QuantityUnit.class);
            TableUtils.createTable(connectionSource, Ingredient.class);
            TableUtils.createTable(connectionSource, IngredientsCategory.class);
            TableUtils.createTable(connectionSource, CookerProgram.class);
            TableUtils.createTable(connectionSource, RecipeMode.class);
            TableUtils.createTable(connectionSource, RecipeIngredient.class);
            TableUtils.createTable(connectionSource, RecipeDescDevCateCount.class);
        } catch (SQLException e) {
            // SQLException is printed and swallowed here, so the preference writes below still run
            // even when the rebuild stopped midway.
            e.printStackTrace();
        }
        // Clears the last-update time and sets the commit value to 0 after the rebuild attempt,
        // whether or not it succeeded.
        PreferenceHelper.getInstance(context).clearLastUpdateTime();
        PreferenceHelper.getInstance(context).setCommit(0);
    }

    /**
     * Pattern repeated by every accessor below: the first call asks ORMLite for a
     * RuntimeExceptionDao, which reports SQL failures as unchecked exceptions, and later calls
     * return that same object until close resets the field.
     */
    public RuntimeExceptionDao<UserDevice, String> getUserDeviceDao() {
        if (userDeviceDao == null) {
            userDeviceDao = getRuntimeExceptionDao(UserDevice.class);
        }
        return userDeviceDao;
    }

    public RuntimeExceptionDao<Device, Integer> getDeviceDao() {
        if (deviceDao == null) {
            deviceDao = getRuntimeExceptionDao(Device.class);
        }
        return deviceDao;
    }

    public RuntimeExceptionDao<DeviceProgram, String> getDeviceCookerProgramDao() {
        if (deviceCookerProgramDao == null) {
            deviceCookerProgramDao = getRuntimeExceptionDao(DeviceProgram.class);
        }
        return deviceCookerProgramDao;
    }

    public RuntimeExceptionDao<Recipe, Integer> getRecipeDao() {
        if (recipeDao == null) {
            recipeDao = getRuntimeExceptionDao(Recipe.class);
        }
        return recipeDao;
    }

    public RuntimeExceptionDao<Note, Integer> getNoteDao() {
        if (noteDao == null) {
            noteDao = getRuntimeExceptionDao(Note.class);
        }
        return noteDao;
    }

    public RuntimeExceptionDao<RecipeDesc, Integer> getRecipeDescDao() {
        if (recipeDescDao == null) {
            recipeDescDao = getRuntimeExceptionDao(RecipeDesc.class);
        }
        return recipeDescDao;
    }

    public RuntimeExceptionDao<RecipeCategory, Integer> getRecipeCategoryDao() {
        if (recipeCategoryDao == null) {
            recipeCategoryDao = getRuntimeExceptionDao(RecipeCategory.class);
        }
        return recipeCategoryDao;
    }

    public RuntimeExceptionDao<QuantityUnit, Integer> getIngredientsQuantitiesDao() {
        if (ingredientsQuantitiesDao == null) {
            ingredientsQuantitiesDao = getRuntimeExceptionDao(QuantityUnit.class);
        }
        return ingredientsQuantitiesDao;
    }

    public RuntimeExceptionDao<Ingredient, Integer> getIngredientDao() {
        if (ingredientDao == null) {
            ingredientDao = getRuntimeExceptionDao(Ingredient.class);
        }
        return ingredientDao;
    }

    public RuntimeExceptionDao<IngredientsCategory,Integer> getIngredientsCategoryDao() {
        if (ingredientsCategoryDao == null) {
            ingredientsCategoryDao = getRuntimeExceptionDao(IngredientsCategory.class);
        }
        return ingredientsCategoryDao;
    }

    public RuntimeExceptionDao<CookerProgram, Integer> getCookerProgramDao() {
        if (CookerProgramDao == null) {
            CookerProgramDao = getRuntimeExceptionDao(CookerProgram.class);
        }
        return CookerProgramDao;
    }

    public RuntimeExceptionDao<RecipeMode,Integer> getRecipeModeDao() {
        if (modeDao == null) {
            modeDao = getRuntimeExceptionDao(RecipeMode.class);
        }
        return modeDao;
    }

    /**
     * Backed by the infoDao field, which close resets along with the others.
     */
    public RuntimeExceptionDao<RecipeIngredient, Integer> getRecipeIngredientDao() {
        if (infoDao == null) {
            infoDao = getRuntimeExceptionDao(RecipeIngredient.class);
        }
        return infoDao;
    }

    public RuntimeExceptionDao<FitnessHistory, Integer> getFitnessHistoriesDao() {
        if (fitnessHistoriesDao == null) {
            fitnessHistoriesDao = getRuntimeExceptionDao(FitnessHistory.class);
        }
        return fitnessHistoriesDao;
    }

    public RuntimeExceptionDao<RecipeDescDevCateCount, Integer> getRecipeDescDevCateCounts() {
        if (recipeDescDevCateCounts == null) {
            recipeDescDevCateCounts = getRuntimeExceptionDao(RecipeDescDevCateCount.class);
        }
        return recipeDescDevCateCounts;
    }

    public RuntimeExceptionDao<RecipeDescDevices, String> getRecipeDescDevicesDao() {
        if (recipeDescDevicesDao == null) {
            recipeDescDevicesDao = getRuntimeExceptionDao(RecipeDescDevices.class);
        }
        return recipeDescDevicesDao;
    }

    public RuntimeExceptionDao<Station, Integer> getStationDao() {
        if (stationDao == null) {
            stationDao = getRuntimeExceptionDao(Station.class);
        }
        return stationDao;
    }

    /**
     * Closes the helper's connection source first, then drops every cached DAO so that a getter
     * called afterwards builds a new one instead of returning one created before the close.
     */
    @Override
    public void close() {
        super.close();
        // All seventeen DAO fields are reset here; a new DAO field needs a matching line, or its
        // cached object would outlive close.
        userDeviceDao = null;
        deviceDao = null;
        deviceCookerProgramDao = null;
        recipeDescDevicesDao = null;
        recipeDescDevCateCounts = null;
        recipeDao = null;
        noteDao = null;
        recipeDescDao = null;
        recipeCategoryDao = null;
        ingredientsQuantitiesDao = null;
        ingredientDao = null;
        ingredientsCategoryDao = null;
        CookerProgramDao = null;
        modeDao = null;
        infoDao = null;
        fitnessHistoriesDao = null;
        stationDao = null;
    }

}
