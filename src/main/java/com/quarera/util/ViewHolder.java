package com.quarera.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the child views of a recycled list item in the item's tag, so each child is looked up
 * by id only once per item view.
 */
public class ViewHolder {

    /**
     * Returns the child with the given id, looking it up on first use only. The item view's plain
     * tag holds the cache, so adapters using this must not set that tag themselves.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }

    /**
     * Returns the value stored under the key (a resource id) by putValue, or null.
     */
    public static Object getValue(View view, int key) {
        return view.getTag(key);
    }

    public static void putValue(View view, int key, Object value) {
        view.setTag(key, value);
    }
}
