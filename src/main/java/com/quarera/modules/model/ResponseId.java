/*
 * Gson model of a server reply carrying an id and an address.
 */
package com.quarera.modules.model;

import com.google.gson.annotations.SerializedName;

public class ResponseId {
    @SerializedName("id") public int id;
    @SerializedName("address") public String address;
}
