/*
 * Holds one unit for ingredient quantities, parsed from JSON by Gson and stored by ORMLite under
 * its id. RecipeIngredient refers to it through the foreign quantityUnitObject.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class QuantityUnit {

    @SerializedName(value = "multiplier")
    @DatabaseField
    public int multiplier;

    @SerializedName(value = "type")
    @DatabaseField
    public int type;

    @SerializedName(value = "id")
    @DatabaseField(id = true)
    public int id;

    @SerializedName(value = "state")
    @DatabaseField
    public int state;

    @SerializedName(value = "commit")
    @DatabaseField
    public int commit;

    @SerializedName(value = "locale")
    @DatabaseField
    public String locale;

    @SerializedName(value = "name")
    @DatabaseField(dataType = DataType.STRING)
    public String name;

    /**
     * ORMLite needs this no-argument constructor to build units when it loads rows.
     */
    QuantityUnit() {
    }

    /**
     * This constructor sets only the id, which is enough for a foreign reference. The other fields
     * stay unset until the row is refreshed.
     */
    public QuantityUnit(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "QuantityUnit"
                + "{" +
                "id=" + id +
                ", locale='" + locale + '\'' +
                ", commit=" + commit +
                ", state=" + state +
                ", type=" + type +
                ", multiplier=" + multiplier +
                ", name='" + name + '\'' +
                '}';
    }
}
