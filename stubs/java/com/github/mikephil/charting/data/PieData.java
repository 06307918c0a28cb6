/*
 * Stand-in for MPAndroidChart's PieData, written from the app's calls: slice labels and one data
 * set.
 */
package com.github.mikephil.charting.data;

/**
 * The labels of the slices, in entry order, and the data set holding their values.
 */
public class PieData {

    private String[] mXVals;
    private PieDataSet mDataSet;

    public PieData(String[] xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public String[] getXVals() {
        return mXVals;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
