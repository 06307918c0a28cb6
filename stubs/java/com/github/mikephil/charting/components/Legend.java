/*
 * Stand-in for MPAndroidChart's Legend, written from the app's calls: whether the chart draws its
 * legend.
 */
package com.github.mikephil.charting.components;

/**
 * The legend of a chart: a colour box and a label per data set or slice.
 */
public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
