package com.quarera.modules.devices.redmond.multicooker.recipes;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quarera.modules.devices.model.Device;
import com.quarera.modules.devices.redmond.multicooker.recipes.model.RecipeCategory;

/**
 * An ORMLite table row that records how many recipes one device has in one recipe category. The
 * device and the category are foreign references, stored as their ids in the device_id and
 * recipeCategory_id columns, and the database generates the row id. The empty constructor lets
 * ORMLite create instances when it reads rows.
 */
@DatabaseTable(tableName = "recipedescdevcatcount")
public class RecipeDescDevCateCount {

    public RecipeDescDevCateCount() {
    }

    public RecipeDescDevCateCount(Device device, RecipeCategory category, long recipeCount) {
        this.device = device;
        this.recipeCategory = category;
        this.recipeCount = recipeCount;
    }

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(foreign = true, columnName = "device_id")
    public Device device;

    @DatabaseField(foreign = true, columnName = "recipeCategory_id")
    public RecipeCategory recipeCategory;

    @DatabaseField
    public long recipeCount;
}
