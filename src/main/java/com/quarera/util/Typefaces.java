/*
 * Caches Typeface objects loaded from app assets, keyed by asset path, so each font file is loaded
 * at most once per process. save loads a font and stores it. get only reads the cache. getByResID
 * reads a path from a styled attribute and then goes through save and get.
 */
package com.quarera.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class Typefaces {

    private final static ConcurrentMap<String, Typeface> CACHE = new ConcurrentHashMap<>();
    private Typefaces() {}

    public static Typeface get(String path) {
        // Returns null for a path that was never saved or whose load failed.
        return CACHE.get(path);
    }

    public static void save(Context context, String path) {
        if (path == null || path.length() == 0) {
            Log.w("TAG", "Asset path for Typeface is null");
        }
        // The unlocked check avoids taking the lock for paths already cached. The second check
        // inside the lock stops two threads that both missed from loading the same font twice.
        if (!CACHE.containsKey(path)) {
            synchronized (CACHE) {
                if (!CACHE.containsKey(path)) {
                    try{
                        Typeface t = Typeface.createFromAsset(context.getAssets(), path);
                        CACHE.put(path, t);
                    } catch (Exception e) {
                        Log.e("TAG", e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    public static Typeface getByResID(Context context, AttributeSet attributeSet, int defStyleAttributeID, int[] arrayPathID, int assetPathID) {
        Typeface typeface = null;
        // The array is recycled once the path has been read.
        TypedArray array = context.obtainStyledAttributes(attributeSet, arrayPathID, defStyleAttributeID, 0);
        if (array != null ) {
            final String typefaceAssetPath = array.getString(assetPathID);
            if (typefaceAssetPath != null) {
                // The result is null when the attribute is unset or the font could not be loaded.
                save(context, typefaceAssetPath);
                typeface = Typefaces.get(typefaceAssetPath);
            }
            array.recycle();
        }
        return typeface;
    }

}
