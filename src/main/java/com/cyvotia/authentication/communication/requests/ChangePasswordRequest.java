/*
 * Pairs the new and old password for Gson; the new one is sent under the key password.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    @SerializedName("password")
    private String mNewPassword;

    @SerializedName("oldPassword")
    private String mOldPassword;

    /**
     * The new password comes first, then the old one; swapping them sends each under the wrong
     * key.
     */
    public ChangePasswordRequest(String newPassword, String oldPassword) {
        mNewPassword = newPassword;
        mOldPassword = oldPassword;
    }
}
