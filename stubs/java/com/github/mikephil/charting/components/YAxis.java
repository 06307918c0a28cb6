/*
 * Stand-in for MPAndroidChart's YAxis, written from the app's calls: what a value axis draws, its
 * limit lines and an optional fixed maximum.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A value axis of a line chart. Without a fixed maximum the chart scales to its data.
 */
public class YAxis {

    private boolean mEnabled = true;
    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private List<LimitLine> mLimitLines = new ArrayList<>();
    private Float mAxisMaxValue;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    /**
     * Lets the chart scale to its data again.
     */
    public void resetAxisMaxValue() {
        mAxisMaxValue = null;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    /**
     * Null while the axis scales to the data.
     */
    public Float getAxisMaxValue() {
        return mAxisMaxValue;
    }
}
