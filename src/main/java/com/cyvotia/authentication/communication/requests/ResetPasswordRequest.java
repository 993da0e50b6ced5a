/*
 * Sends the address for a password reset under the JSON key userEmail.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {

    @SerializedName("userEmail")
    private String mEmail;

    public ResetPasswordRequest(String email) {
        mEmail = email;
    }
}
