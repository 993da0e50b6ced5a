/*
 * Result of a request for a verification email: whether the email was sent, and how many seconds
 * to wait before retrying.
 */
package com.cyvotia.authentication.communication.responses;

import com.google.gson.annotations.SerializedName;

public class RequestSendVerificationEmailResponse {

    /**
     * Both fields are primitives, so a missing key leaves the default false or 0.
     */
    @SerializedName("emailSent")
    private boolean mEmailSent;

    @SerializedName("retryAfterInSeconds")
    private int mRetryAfterInSeconds;

    public boolean isEmailSent() {
        return mEmailSent;
    }

    public int getRetryAfterInSeconds() {
        return mRetryAfterInSeconds;
    }

}
