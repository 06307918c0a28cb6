/*
 * ORMLite-mapped record of a cooker mode's time and temperature, keyed by id.
 */
package com.quarera.modules.devices.model;

import com.j256.ormlite.field.DatabaseField;

public class CookerMode {
    @DatabaseField(id = true)
    public int id;
    @DatabaseField
    public int time;
    @DatabaseField
    public int temperature;
}
