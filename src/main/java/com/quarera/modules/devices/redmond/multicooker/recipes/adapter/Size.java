package com.quarera.modules.devices.redmond.multicooker.recipes.adapter;

/**
 * Mutable size of an image view, measured once and shared by all rows of an adapter. It is empty
 * until both sides are known.
 */
public class Size {

    private int mWidth;
    private int mHeight;

    public void set(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public boolean isEmpty() {
        return mWidth == 0 || mHeight == 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
