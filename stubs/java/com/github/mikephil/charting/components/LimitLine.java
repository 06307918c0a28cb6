/*
 * Stand-in for MPAndroidChart's LimitLine, written from the app's calls: a labelled horizontal line
 * at a value.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * A horizontal line drawn across the chart at a value of its axis, with a label.
 */
public class LimitLine {

    private float mLimit;
    private String mLabel;
    private DashPathEffect mDashPathEffect;
    private int mLineColor = Color.RED;
    private float mTextSize = 9f;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    /**
     * Dashes of lineLength, gaps of spaceLength, starting at phase, all in pixels.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    /**
     * Size of the label, in dp.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Null while the line is solid.
     */
    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
