/*
 * Holds one text in several languages, keyed by language code, and picks one to show. getDesc
 * tries the language of the default locale, then "en", then "ru", and returns null when none is
 * present. Parcelling copies the map into a Bundle and back, so every key and string round-trips.
 */
package com.quarera.modules.devices.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

public class Desc implements Serializable, Parcelable {

    private HashMap<String, String> desc = new HashMap<>();

    public Desc(){}

    /**
     * A repeated language key replaces the earlier text.
     */
    public void add(String lang, String text) {
        desc.put(lang, text);
    }

    public String getDesc() {
        // Locale.getLanguage gives a lowercase code such as "de", so keys passed to add must use
        // that same form to be found.
        String defaultLang = Locale.getDefault().getLanguage();
        String d = desc.get(defaultLang);
        if (d == null) {
            d = desc.get("en");
            if (d == null) {
                d = desc.get("ru");
            }
        }

        return d;
    }

    public boolean hasDesc(String lang) {
        return desc.containsKey(lang);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Bundle bundle = new Bundle();
        for (String key : desc.keySet()) {
            bundle.putString(key, desc.get(key));
        }
        out.writeBundle(bundle);
    }

    public static final Creator<Desc> CREATOR = new Creator<Desc>() {
        @Override
        public Desc createFromParcel(Parcel in) {
            return new Desc(in);
        }

        @Override public Desc[] newArray(int size) {
            return new Desc[size];
        }
    };

    private Desc(Parcel in) {
        Bundle bundle = in.readBundle();
        for (String key : bundle.keySet()) {
            desc.put(key, bundle.getString(key));
        }
    }
}
