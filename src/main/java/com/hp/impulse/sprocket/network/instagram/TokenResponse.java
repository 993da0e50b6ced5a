/*
 * Gson target for a token reply, mapping access_token and user_id onto public fields without
 * accessors.
 */
package com.hp.impulse.sprocket.network.instagram;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Encapsulates the authorization token.
 */
public class TokenResponse {

    @SerializedName("access_token")
    @Expose
    public String accessToken;

    @SerializedName("user_id")
    @Expose
    public String userId;

}
