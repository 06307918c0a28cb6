/*
 * Loads a remote image into this ImageView through Universal Image Loader's shared ImageLoader.
 * Once an image arrives, it reports the image's muted Palette color to a callback. mUrl holds the
 * last requested URL: a repeat of it, ignoring case, is skipped, and a null URL only cancels the
 * pending display task. The Palette is built asynchronously, and its color is delivered only if
 * mUrl still matches the URL it was started for.
 */
package com.quarera.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class WebImageView extends ImageView implements ImageLoadingListener {
    private OnLoadCompleteListener mListener;
    private String mUrl;

    public interface OnLoadCompleteListener {
        void onLoadComplete (int color);
    }

    public WebImageView(Context context) {
        super(context);
        // mUrl is set non-null before any use, so setImageUrl can call equalsIgnoreCase on it.
        mUrl = "";
        init();
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUrl = "";
        init();
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mUrl = "";
        init();
    }

    private void init () {
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    public void freeImage () {
        ImageLoader.getInstance().cancelDisplayTask(this);
    }

    /**
     * A new URL cancels the current task before it replaces mUrl and the listener; this view is
     * both the display target and the loading listener.
     */
    public void setImageUrl(String url, OnLoadCompleteListener listener) {
        if (url == null) {
            freeImage();
        } else if (mUrl.equalsIgnoreCase(url) == false) {
            freeImage();

            mUrl = url;
            mListener = listener;
            ImageLoader.getInstance().displayImage(url, this, this);
        }
    }


    @Override
    public void onLoadingCancelled(String url, View view) {
    }

    @Override
    public void onLoadingStarted(String url, View view) {
    }

    /**
     * With no listener, no Palette work is done.
     */
    @Override
    public void onLoadingComplete(String url, View view, Bitmap bmp) {
        if (mListener != null) {
            calculateAverageColor(bmp);
        }
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
    }

    /**
     * The URL is captured when the request starts and compared again in the callback, so a color
     * generated for an image that has since been replaced is dropped. Black is reported when the
     * Palette has no muted swatch.
     */
    private void calculateAverageColor (Bitmap bmp) {
        final String url = mUrl;
        Palette.from(bmp).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                int color = palette.getMutedColor(android.graphics.Color.BLACK);
                if (url.equals(mUrl) && mListener != null) {
                    mListener.onLoadComplete(color);
                }
            }
        });
    }
}
