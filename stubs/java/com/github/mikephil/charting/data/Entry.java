/*
 * Stand-in for MPAndroidChart's Entry, written from the app's calls: a value at an x index.
 */
package com.github.mikephil.charting.data;

/**
 * One value of a data set, at an index into the chart's x labels.
 */
public class Entry {

    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
