/*
 * Gson model of a language option: a numeric id, a locale string and a display name.
 */
package com.quarera.modules.user.model;

import com.google.gson.annotations.SerializedName;

public class Language {
    @SerializedName("id") public int id;
    @SerializedName("locale") public String locale;
    @SerializedName("name") public String name;
}
