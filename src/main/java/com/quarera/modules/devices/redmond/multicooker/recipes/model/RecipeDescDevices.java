/*
 * Links a recipe description to a device, as one row of the recipedescdevices table that holds
 * both foreign ids.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarera.modules.devices.model.Device;

@DatabaseTable (tableName = "recipedescdevices")
public class RecipeDescDevices {
    public static final String RECIPE_DESC_ID_FIELD_NAME = "recipe_desc_id";
    public static final String DEVICE_ID_FIELD_NAME = "device_id";

    @DatabaseField(id = true)
    private String id;

    @DatabaseField(columnName = RecipeDescDevices.RECIPE_DESC_ID_FIELD_NAME, foreign = true)
    RecipeDesc recipeDesc;

    @DatabaseField(columnName = RecipeDescDevices.DEVICE_ID_FIELD_NAME, foreign = true)
    Device device;

    public RecipeDescDevices() {}

    public RecipeDescDevices(RecipeDesc recipeDesc, Device device) {
        this.recipeDesc = recipeDesc;
        this.device = device;

        // The id is the device id, an underscore, then the description id. Device 3 with
        // description 17 gives 3_17, so saving the same pair again reuses that key.
        this.id = String.valueOf(device.id) + "_" + String.valueOf(recipeDesc.id);
    }
}
