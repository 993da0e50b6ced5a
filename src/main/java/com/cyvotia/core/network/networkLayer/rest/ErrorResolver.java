package com.cyvotia.core.network.networkLayer.rest;

import android.text.TextUtils;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotSessionException;
import com.cyvotia.core.network.responses.errors.ServerError;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Locale;

import static com.cyvotia.core.network.networkLayer.rest.ErrorResolver.ErrorReasons.*;

/**
 * Maps a SpecificError to an app-level error type. Check order matters: connectivity, then
 * session/auth, then general server errors, then subclass-specific errors.
 */
public abstract class ErrorResolver<T extends ErrorType> {

    /**
     * If no debug message available,
     * this message will be displayed instead
     */
    private static final String DEFAULT_DEBUG_MESSAGE = "(No additional information provided)";

    /**
     * May be null; resolve then returns the general error without touching the debug message.
     */
    private SpecificError<ServerError> mError;

    /**
     * Constructs new instance by given ServerError
     *
     * @param error the error returned from server
     */
    public ErrorResolver(SpecificError<ServerError> error) {
        mError = error;
    }

    /**
     * Returns specific error object
     *
     * @return {@link ServerError} that contain either general error or specific error
     */
    public ServerError getError() {
        // Throws NullPointerException if constructed with a null error.
        return mError.getSpecificError();
    }

    /**
     * Resolves an error type based on given {@link ServerError}.
     *
     * @return specific error type or generic type
     */
    public final T resolve() {
        // By default returns GENERAL
        T errorType = getGeneralError();

        // Verifying if such error
        boolean isErrorExistProblem = !isErrorExist();
        // Double negative: the block runs only when mError is non-null.
        if (!isErrorExistProblem) {
            // If error exist checking if such error was thrown to try to resolve connectivity issue
            if (isConnectivityError()) {
                // If error due to no connectivity returning connectivity error
                errorType = getConnectivityError();
            } else {
                // Otherwise checking if action failed because session Ex. expired on server side
                if (isSessionExpiredError() || isUnauthorized()) {
                    // A session exception or a 401 with the auth.unauthorized reason both force
                    // re-login.
                    errorType = getRequiresReloginError();
                } else if (isCopilotGeneralError() || isInvalidAppId() || isPasswordExpired() || isInternalServerError()) {
                    // Or we got another generic error message like something went wrong
                    errorType = getGeneralError();
                } else {
                    // Otherwise checking if error code and error reason exist
                    // because some errors may not contain error reason  don't need to know them
                    if (hasCodeAndReason()) {
                        // Trying to resolve an error that is related to the specific processing
                        errorType = getTypeSpecificError(); // Resolving specific error reason (error message provided)
                    }
                }
            }
            // Falling back to general error if nothing was resolved
            if (errorType == null) {
                // getTypeSpecificError may return null when the subclass doesn't recognise the
                // code.
                errorType = getGeneralError();
            }
            // For any other case on error code and reason trying to provide debug message text
            // if such available, default message otherwise
            if (errorType != null && !TextUtils.isEmpty(errorType.getDebugMessage())) {
                // Runs only when the type already has a non-empty message; that message is
                // replaced with one built from the throwable or the error fields.
                errorType.setDebugMessage(composeDebugMessage());
            }
        }

        return errorType;
    }

    /**
     * Abstract method to provide Resolver implementation class an option do resolve an error that is related
     * to the invocation context (Ex. login invocation context and error)
     *
     * @return specific error or null if not found
     */
    protected abstract T getTypeSpecificError();

    /**
     * Abstract method to provide Resolver implementation class an option do provide General error object
     *
     * @return general error
     */
    protected abstract T getGeneralError();

    /**
     * Abstract method to provide Resolver implementation class an option do provide Connectivity error object
     *
     * @return connectivity error
     */
    protected abstract T getConnectivityError();

    /**
     * Abstract method to provide Resolver implementation class an option do provide Requires re-login error object
     *
     * @return re-login error
     */
    protected abstract T getRequiresReloginError();

    /**
     * Checks if given error is related to Copilot server SDK defined error
     *
     * @return true if copilot generic error, false otherwise
     */
    private boolean isCopilotGeneralError() {
        // Matches exceptions raised locally by the callbacks, such as an unparseable body or a
        // missing error type.
        return isErrorExist() && hasThrowable() && mError.getThrowable() instanceof CopilotGeneralErrorException;
    }

    /**
     * Checks if given error is related to session expire on server side
     *
     * @return true if session expired error, false otherwise
     */
    private boolean isSessionExpiredError() {
        return isErrorExist() && hasThrowable() && mError.getThrowable() instanceof CopilotSessionException;
    }

    /**
     * Checks if given error is related to a connectivity problem
     *
     * @return true if connectivity error, false otherwise
     */
    private boolean isConnectivityError() {
        // Connection, timeout, unknown service or unknown host failures
        return isErrorExist() && hasThrowable() &&
                (mError.getThrowable() instanceof ConnectException ||
                        mError.getThrowable() instanceof SocketTimeoutException ||
                        mError.getThrowable() instanceof UnknownServiceException ||
                        mError.getThrowable() instanceof UnknownHostException);
    }

    /**
     * Checks if given error of type {@link ServerError}
     * is exist (not null)
     */
    private boolean isErrorExist() {
        return mError != null;
    }

    /**
     * Checking if error code and reason exists
     * in this error.
     *
     * @return true if error code and reason defined, false otherwise
     */
    private boolean hasCodeAndReason() {
        // Needs a non-empty reason and a code other than -1, the sentinel for a missing code.
        return mError.getSpecificError() != null && !TextUtils.isEmpty(mError.getSpecificError().getErrorReason()) && mError.getSpecificError().getErrorCode() != -1;
    }

    /**
     * Checking if one out of given list of error codes matches
     * the error code provided by this error
     *
     * @param errorCodes the list of code to compare with
     * @return true if matching, false otherwise
     */
    protected boolean isErrorMatching(int... errorCodes) {
        // A varargs list matches on code alone, so any reason counts.
        for (int errorCode : errorCodes) {
            if (getErrorCode() == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checking if given error matches the code
     * and reason provided
     *
     * @param errorCode   the error code to compare with
     * @param errorReason the reason to compare with
     * @return true if matching, false otherwise
     */
    protected boolean isErrorMatching(int errorCode, String errorReason) {
        // Both code and reason must match. For example 403 with "auth.invalidAppId" matches
        // isInvalidAppId, while 403 with an empty reason matches nothing.
        return getErrorCode() == errorCode && !TextUtils.isEmpty(errorReason) && errorReason.equals(getErrorReason());
    }

    /**
     * Checks if given object has reason
     *
     * @return reason or "" if not defined
     */
    private String getErrorReason() {
        // An empty string means there is no usable code and reason, so reason comparisons fail.
        return isErrorExist() && hasCodeAndReason() ? mError.getSpecificError().getErrorReason() : "";
    }

    /**
     * Checks if given error of type {@link ServerError}
     * has provided error code
     *
     * @return error code or -1 if not found
     */
    private int getErrorCode() {
        // -1 is never a real HTTP code, so comparisons fail when no code is present.
        return isErrorExist() && hasCodeAndReason() ? mError.getSpecificError().getErrorCode() : -1;
    }

    protected final boolean isApplicationIdIsNotValid() {
        return isErrorMatching(HttpURLConnection.HTTP_FORBIDDEN, APPLICATION_ID_NOT_VALID);
    }

    private boolean isUnauthorized() {
        return isErrorMatching(HttpURLConnection.HTTP_UNAUTHORIZED, UNAUTHORIZED);
    }

    protected final boolean isOperationForbidden() {
        return isErrorMatching(HttpURLConnection.HTTP_FORBIDDEN, OPERATION_FORBIDDEN);
    }

    private boolean isInternalServerError() {
        return isErrorMatching(HttpURLConnection.HTTP_INTERNAL_ERROR, INTERNAL_ERROR);
    }

    private boolean isInvalidAppId() {
        return isErrorMatching(HttpURLConnection.HTTP_FORBIDDEN, AUTH_INVALID_APP_ID);
    }

    private boolean isPasswordExpired() {
        return isErrorMatching(HttpURLConnection.HTTP_UNAUTHORIZED, PASSWORD_EXPIRED);
    }

    protected final boolean isEntityNotFound() {
        return isErrorMatching(HttpURLConnection.HTTP_NOT_FOUND, ENTITY_NOT_FOUND);
    }

    protected final boolean isInvalidParameters() {
        return isErrorMatching(HttpURLConnection.HTTP_BAD_REQUEST, COMMON_MISSING_FIELDS);
    }

    protected final boolean isInvalidPermissions() {
        return isErrorMatching(HttpURLConnection.HTTP_FORBIDDEN, INVALID_PERMISSION);
    }

    protected final boolean isPasswordPolicyViolation() {
        return isErrorMatching(HttpURLConnection.HTTP_BAD_REQUEST, PASSWORD_POLICY_VIOLATION);
    }

    protected final boolean isUserAlreadyExists() {
        return isErrorMatching(HttpURLConnection.HTTP_CONFLICT, AUTH_USER_ALREADY_EXISTS);
    }

    protected final boolean isMarkedForDeletion() {
        return isErrorMatching(HttpURLConnection.HTTP_FORBIDDEN, MARKED_FOR_DELETION);
    }

    protected final boolean isThingAlreadyAssociated() {
        return isErrorMatching(HttpURLConnection.HTTP_FORBIDDEN, ASSOCIATION_FAILURE_THING_ALREADY_ASSOCIATED);
    }

    protected final boolean isThingNotAllowed() {
        return isErrorMatching(HttpURLConnection.HTTP_FORBIDDEN, ASSOCIATION_FAILURE_THING_NOT_ALLOWED);
    }

    protected final boolean isUserAlreadyVerified() {
        return isErrorMatching(HttpURLConnection.HTTP_CONFLICT, AUTH_USER_ALREADY_VERIFIED);
    }

    protected final boolean isPasswordResetFailed() {
        return isErrorMatching(HttpURLConnection.HTTP_FORBIDDEN, AUTH_RESET_PASSWORD_FAILED);
    }

    protected final boolean isInvalidEmail() {
        return isErrorMatching(HttpURLConnection.HTTP_BAD_REQUEST, INVALID_EMAIL);
    }

    protected final boolean isEmailNotVerified() {
        return isErrorMatching(HttpURLConnection.HTTP_PRECON_FAILED, EMAIL_NOT_VERIFIED);
    }


    /**
     * Checks if there is a throwable to compose debug message from
     *
     * @return true if throwable exists, false otherwise
     */
    private boolean hasThrowable() {
        return isErrorExist() && mError.getThrowable() != null;
    }

    /**
     * Composing debug message either from throwable or from error
     *
     * @return the constructed string
     */
    protected String composeDebugMessage() {
        String debugMessage;
        // A throwable takes precedence over any parsed server body.
        if (mError.getThrowable() != null) { // If throwable exist
            debugMessage = mError.getThrowable().getMessage();
        } else if (mError.getSpecificError() != null) { // If no throwable but error exist constructing message from all error's fields
            String reason = mError.getSpecificError().getErrorReason();
            int code = mError.getSpecificError().getErrorCode();
            String message = mError.getSpecificError().getErrorMessage();
            // Locale.US keeps the code formatting independent of the device locale, for example
            // "code = `403`".
            debugMessage = String.format(Locale.US, "Due to reason = `%s`, code = `%d`, message = `%s`", reason, code, message).toString();
        } else { // In other case returning DEFAULT
            // Used when there is neither a throwable nor a server body.
            debugMessage = DEFAULT_DEBUG_MESSAGE;
        }
        return debugMessage;
    }

    /**
     * Keep in track error reasons returned by rest API
     */
    public static class ErrorReasons {

        /**
         * These reason strings must match the server's errorReason values exactly; the comparison
         * is case-sensitive.
         */
        public static final String APPLICATION_ID_NOT_VALID = "auth.applicationIdIsNotValid";
        public static final String ENTITY_NOT_FOUND = "util.entityNotFound";
        public static final String ENTITY_EXISTS = "util.entityExists";
        public static final String INTERNAL_ERROR = "util.internalError";
        public static final String BAD_REQUEST_INVALID_CREDENTIALS = "auth.invalidCredentials";
        public static final String BAD_REQUEST_INVALID_PARTNER_ID = "badRequest.invalidPartnerId";
        public static final String AUTH_INVALID_APP_ID = "auth.invalidAppId";
        public static final String AUTH_ACCOUNT_SUSPENDED = "auth.accountSuspended";
        public static final String AUTH_RESET_PASSWORD_FAILED = "auth.passwordResetFailed";
        public static final String AUTH_USER_ALREADY_VERIFIED = "auth.userAlreadyVerified";
        public static final String UNAUTHORIZED = "auth.unauthorized";
        public static final String OPERATION_FORBIDDEN = "util.operationForbidden";
        public static final String PASSWORD_POLICY_VIOLATION = "auth.passwordPolicyViolation";
        public static final String PASSWORD_EXPIRED = "auth.passwordExpired";
        public static final String COMMON_MISSING_FIELDS = "common.missingFields";
        public static final String INVALID_PERMISSION = "auth.invalidPermissions";
        public static final String MARKED_FOR_DELETION = "auth.markedForDeletion";
        public static final String AUTH_USER_ALREADY_EXISTS = "auth.userAlreadyExists";
        public static final String ASSOCIATION_FAILURE_THING_NOT_ALLOWED =
                "associationFailure.thingNotAllowed";
        public static final String ASSOCIATION_FAILURE_THING_ALREADY_ASSOCIATED =
                "associationFailure.thingAlreadyAssociated";
        public static final String INVALID_EMAIL = "auth.invalidEmail";
        public static final String EMAIL_NOT_VERIFIED = "auth.emailNotVerified";
    }
}
