package com.hp.linkreadersdk;

/**
 * This enum denotes the types of errors that you
 * may get on authentication.
 * <hr/>
 * <b> API_KEY_INVALID </b> when API key is missing or invalid.
 * <b> BAD_AUTHREQUEST </b> when the request is rejected for another reason.
 * <b> CONNECTION_ERROR</b> when internet is off.
 * <b>GENERAL_ERROR</b> When some other errors occur.
 * <b> SERVER_ERROR </b> when server is not working.
 */

public enum ErrorCode {

    /**
     * when API key is missing or invalid
     */
    API_KEY_INVALID,
    /**
     * when the request is rejected for another reason
     */
    BAD_AUTHREQUEST,
    /**
     * when internet is off.
     */
    CONNECTION_ERROR,
    /**
     * for other general errors.
     */
    GENERAL_ERROR,
    /**
     * when server is not working.
     */
    SERVER_ERROR;

    /**
     * Maps an HTTP status: 401 gives API_KEY_INVALID, 500 and above SERVER_ERROR, and anything
     * else, including 403 or 404, BAD_AUTHREQUEST.
     */
    public static ErrorCode getErrorFromStatusCode(int statusCode) {
        if (statusCode == 401)
            return API_KEY_INVALID;
        else if (statusCode >= 500)
            return SERVER_ERROR;
        else
            return BAD_AUTHREQUEST;
    }

}
