package com.quarera.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the OAuth token response.
 */
public class AccessToken {
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    /**
     * Lifetime of the access token in seconds.
     */
    @SerializedName("expires_in")
    public long expiresIn;
}
