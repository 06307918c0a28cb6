/*
 * Stand-in for MPAndroidChart's XAxis, written from the app's calls: the look of the x labels.
 */
package com.github.mikephil.charting.components;

/**
 * The x axis of a line chart: its labels are the chart data's x values.
 */
public class XAxis {

    private float mTextSize = 10f;
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private boolean mDrawGridLines = true;

    /**
     * Size of the labels, in dp.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    /**
     * Where the labels are drawn.
     */
    public enum XAxisPosition {
        BOTTOM
    }
}
