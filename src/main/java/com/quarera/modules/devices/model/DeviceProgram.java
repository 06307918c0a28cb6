/*
 * Join row linking one Device to one CookerProgram through two ORMLite foreign keys. Its string
 * key joins both ids with an underscore, so each pairing maps to one row.
 */
package com.quarera.modules.devices.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "deviceprogram")
public class DeviceProgram {
    public static final String DEVICE_ID_FIELD_NAME = "device_id";
    public static final String PROGRAM_ID_FIELD_NAME = "program_id";

    @DatabaseField(id = true)
    private String id;

    @DatabaseField(columnName = DEVICE_ID_FIELD_NAME, foreign = true)
    public Device device;

    @DatabaseField(columnName = PROGRAM_ID_FIELD_NAME, foreign = true)
    public CookerProgram program;

    DeviceProgram() {
        // needed by ormlite
    }

    public DeviceProgram(Device device, CookerProgram program) {
        this.device = device;
        this.program = program;
        // For example, device 7 and program 12 give "7_12", so saving the same pair again hits the
        // same key.
        this.id = String.valueOf(device.id) + "_" + String.valueOf(program.id);
    }
}
