package com.quarera.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the current user. The name becomes the account name.
 */
public class User {
    @SerializedName("username")
    public String name;

    @SerializedName("email")
    public String email;

    public User() {}

    public User(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
