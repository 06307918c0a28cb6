package com.quarera.modules.model;

import com.google.gson.annotations.SerializedName;

/**
 * Class for handling server response as success field
 */
public class ResponseSuccess {

    /**
     * Stays false when the JSON omits the field, since Gson leaves primitives at their default.
     */
    @SerializedName("success")
    public boolean success;
}
