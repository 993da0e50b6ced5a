package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for sending the verification email. RetryRequired also carries a wait time in
 * seconds.
 */
public enum SendVerificationEmailError implements ErrorType<SendVerificationEmailError> {

    /**
     * The next try of sending the verification email
     * (using the resend=true option) has to be tried in the specified amount of time.
     */
    RetryRequired,

    /**
     * This user is already marked as a verified user.
     */
    UserAlreadyVerified,

    /**
     * The logged in user is not known by the Auth server. Perhaps the user has removed the app's data,
     * or the user has to login again.
     */
    RequiresRelogin,

    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,

    /**
     * Unknown error took place.
     */
    GeneralError;

    private String debugMessage;
    /**
     * Starts at 0 but is shared state on the singleton. A value set for one RetryRequired failure
     * stays in place for later ones until it is overwritten.
     */
    private int retryAfterInSeconds = 0;

    @Override
    public SendVerificationEmailError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    /**
     * Returns the constant itself, so it can be chained with setDebugMessage, for example
     * RetryRequired.setRetryAfterInSeconds(30).
     */
    public SendVerificationEmailError setRetryAfterInSeconds(int retryAfterInSeconds) {
        this.retryAfterInSeconds = retryAfterInSeconds;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }

    /**
     * The next try of sending the verification email (using the resend=true option)
     * has to be tried in the specified amount of time.
     * Returns a value greater than 0 only if the {@link SendVerificationEmailError} is {@link SendVerificationEmailError#RetryRequired}
     *
     * @return seconds that the user has to wait before the next retry.
     */
    public int getRetryAfterInSeconds() {
        // Nothing here resets the value, so a nonzero result depends on whichever call last set
        // it.
        return retryAfterInSeconds;
    }
}
