package com.quarera.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the current user. The name becomes the account name.
 */
public class User {
    @SerializedName(value = "username", alternate = {"name"})
    public String name;

    @SerializedName("email")
    public String email;

    public User() {}

    public User(String name, String email) {
        this.name = name;
        this.email = email;
    }

    @Override
    public String toString() {
        return "User{name=" + name + ", email=" + email + "}";
    }
}
