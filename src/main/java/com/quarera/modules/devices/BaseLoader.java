/*
 * Abstract DataLoadService base that keeps the Context passed at construction for subclasses.
 */
package com.quarera.modules.devices;

import android.content.Context;

public abstract class BaseLoader implements DataLoadService {

    protected Context mContext;

    public BaseLoader(Context context) {
        mContext = context;
    }
}
