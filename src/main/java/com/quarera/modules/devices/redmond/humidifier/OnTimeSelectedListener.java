/*
 * A callback that receives the value NumberPicker computes when a touch is released.
 */
package com.quarera.modules.devices.redmond.humidifier;

public interface OnTimeSelectedListener {
    void onTimeSelected(int hour);
}
