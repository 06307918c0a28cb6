/*
 * Gson model of the server's last commit: an integer id and date, which toString prints together.
 */
package com.quarera.modules.model;

import com.google.gson.annotations.SerializedName;

public class Commit {
    @SerializedName("id") public int id;
    @SerializedName("date") public int date;

    @Override
    public String toString() {
        return "Commit{" +
                "id=" + id +
                ", date=" + date +
                '}';
    }
}
