/*
 * Stand-in for MPAndroidChart's PieDataSet, written from the app's calls. It keeps the entries and
 * colours; the getters serve the stand-in PieChart's drawing.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * The slices of a pie: one entry per slice, coloured in turn from the colours given.
 */
public class PieDataSet {

    private List<Entry> mEntries;
    private String mLabel;
    private int[] mColors = new int[]{Color.GRAY};
    private boolean mDrawValues = true;

    public PieDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public void setDrawValues(boolean drawValues) {
        mDrawValues = drawValues;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public int[] getColors() {
        return mColors;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
