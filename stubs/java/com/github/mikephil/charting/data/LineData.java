/*
 * Stand-in for MPAndroidChart's LineData, written from the app's calls: the x labels and one line.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The x labels of a line chart and the data set drawn over them; an entry's x index points into
 * the labels.
 */
public class LineData {

    private List<String> mXVals;
    private LineDataSet mDataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public LineDataSet getDataSet() {
        return mDataSet;
    }
}
