/*
 * Holds one cooking step of a recipe description: a cooker program with its temperature and time,
 * plus order. Gson parses it from JSON and ORMLite stores it under its id. It is Serializable, not
 * Parcelable, and EXTRA_MODE is its extra key. The JSON names the program and the description by
 * number, while the table keeps foreign references that load in full.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.quarera.modules.devices.model.CookerProgram;

import java.io.Serializable;

public class RecipeMode implements Serializable, Comparable<RecipeMode> {

    public static final String EXTRA_MODE = "com.quarera.db_data.extras.EXTRA_MODE";

    @SerializedName(value = "name")
    @DatabaseField(dataType = DataType.STRING)
    public String name;


    @SerializedName(value = "commit")
    @DatabaseField
    public int commit;

    @SerializedName(value = "id")
    @DatabaseField(id = true)
    public int id;


    @SerializedName(value = "order")
    @DatabaseField
    public int order;

    /**
     * This field is not stored, so after a database load only programObject holds the program.
     */
    @SerializedName(value = "program")
    public int program;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public CookerProgram programObject;

    /**
     * This field is not stored, so after a database load only recipeDescriptionObject holds the
     * description.
     */
    @SerializedName(value = "recipeDescription")
    public int recipeDescription;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public RecipeDesc recipeDescriptionObject;

    @SerializedName(value = "temperature")
    @DatabaseField
    public int temperature;

    @SerializedName(value = "time")
    @DatabaseField
    public int time;

    /**
     * ORMLite needs this no-argument constructor to build modes when it loads rows.
     */
    RecipeMode() {
    }

    /**
     * This constructor is package-private, so only classes in this package can create a mode from
     * an id alone.
     */
    RecipeMode(int modeId) {
        this.id = modeId;
    }


    @Override
    public int compareTo(@NonNull RecipeMode another) {
        return this.id - another.id;
    }

    @Override
    public String toString() {
        return "RecipeMode{" +
                "id=" + id +
                ", commit=" + commit +
                ", order=" + order +
                ", name='" + name + '\'' +
                ", time=" + time +
                ", temperature=" + temperature +
                ", program=" + program +
                ", programObject=" + programObject +
                ", recipeDescription=" + recipeDescription +
                ", recipeDescriptionObject=" + recipeDescriptionObject +
                '}';
    }
}
