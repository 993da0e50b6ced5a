/*
 * Holds the credentials and application id that Gson writes into a request body, under the
 * SerializedName keys rather than the field names.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

/**
 * The credentials part of login, register and elevate requests.
 */
public class AuthenticationDetails {

    @SerializedName("email")
    private final String mEmail;

    @SerializedName("password")
    private final String mPassword;

    /**
     * Goes with every credential set, alongside email and password, and is stored as given.
     */
    @SerializedName("applicationId")
    private final String mApplicationId;

    public AuthenticationDetails(String email, String password, String applicationId) {
        mEmail = email;
        mPassword = password;
        mApplicationId = applicationId;
    }
}
