/*
 * Gson reads the server's error body into this class. The code is held as a nullable Integer, so a
 * missing errorCode can be told apart from a real one and filled in once later. getErrorCode turns
 * null into -1.
 */
package com.cyvotia.core.network.responses.errors;

import com.google.gson.annotations.SerializedName;

/**
 * The error body the server sends with a non-2xx answer:
 * {@code {"errorCode":403,"errorReason":"auth.invalidCredentials","errorMessage":"..."}}.
 * A body without a code gets the HTTP status (see ApiErrorUtils); -1 means no code.
 */
public class ServerError {

    @SerializedName("errorCode")
    private Integer mErrorCode;

    @SerializedName("errorReason")
    private String mErrorReason;

    @SerializedName("errorMessage")
    private String mErrorMessage;

    public ServerError() {
    }

    public ServerError(int errorCode, String errorReason, String errorMessage) {
        mErrorCode = errorCode;
        mErrorReason = errorReason;
        mErrorMessage = errorMessage;
    }

    /**
     * For example, a body with only errorReason gives -1 until setErrorCodeIfMissing runs.
     */
    public int getErrorCode() {
        return mErrorCode == null ? -1 : mErrorCode;
    }

    public String getErrorReason() {
        return mErrorReason;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Used by ApiErrorUtils when the body carries no code of its own.
     */
    public void setErrorCodeIfMissing(int errorCode) {
        // A code that is already set, whether by parsing or by the constructor, is never replaced.
        if (mErrorCode == null) {
            mErrorCode = errorCode;
        }
    }

    @Override
    public String toString() {
        // Goes through getErrorCode, so a missing code prints as -1.
        return "ServerError{code=" + getErrorCode() + ", reason='" + mErrorReason + "', message='" + mErrorMessage + "'}";
    }
}
