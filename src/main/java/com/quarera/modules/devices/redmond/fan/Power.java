package com.quarera.modules.devices.redmond.fan;

import com.quarera.R;

/**
 * Fan speed levels. The id of each level equals its position in values() and is the speed sent to
 * and reported by the fan; resId is the picture of the level in the power indicator.
 */
public enum Power {
    POWER_OFF(0, R.drawable.ref5005_power_0),
    POWER_1(1, R.drawable.ref5005_power_1),
    POWER_2(2, R.drawable.ref5005_power_2),
    POWER_3(3, R.drawable.ref5005_power_3);

    private final int id;
    private final int resId;

    Power(int id, int resId) {
        this.id = id;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public int getResId() {
        return resId;
    }
}
