/*
 * Stand-in for MPAndroidChart's LineDataSet, written from the app's calls. It keeps the entries
 * and the look the app sets; the getters serve the stand-in LineChart's drawing.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one line and how it is drawn.
 */
public class LineDataSet {

    private List<Entry> mEntries;
    private String mLabel;
    private boolean mDrawCircles = true;
    private int mColor = Color.DKGRAY;
    private int mFillColor = Color.LTGRAY;
    private int mFillAlpha = 255;
    private boolean mDrawFilled;
    private List<Integer> mCircleColors = new ArrayList<>();
    private float mCircleSize = 4f;
    private float mValueTextSize = 9f;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public void setDrawCircles(boolean drawCircles) {
        mDrawCircles = drawCircles;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }

    public void setFillAlpha(int fillAlpha) {
        mFillAlpha = fillAlpha;
    }

    public void setDrawFilled(boolean drawFilled) {
        mDrawFilled = drawFilled;
    }

    /**
     * One colour per entry, in entry order.
     */
    public void setCircleColors(List<Integer> circleColors) {
        mCircleColors = circleColors;
    }

    /**
     * Radius of the circles, in dp.
     */
    public void setCircleSize(float circleSize) {
        mCircleSize = circleSize;
    }

    /**
     * Size of the value texts, in dp.
     */
    public void setValueTextSize(float valueTextSize) {
        mValueTextSize = valueTextSize;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public int getColor() {
        return mColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public List<Integer> getCircleColors() {
        return mCircleColors;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }
}
