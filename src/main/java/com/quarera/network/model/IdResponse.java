/*
 * Holds the integer id that Gson reads from a JSON "id" field.
 */
package com.quarera.network.model;

import com.google.gson.annotations.SerializedName;

public class IdResponse {

    @SerializedName("id")
    public int id;
}
