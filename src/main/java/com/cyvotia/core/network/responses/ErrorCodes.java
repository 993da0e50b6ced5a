package com.cyvotia.core.network.responses;

/**
 * Class that contains human readable error definition based on http response code.
 */
public class ErrorCodes {

    /**
     * HTTP error code, request not valid.
     */
    public static final int BAD_REQUEST = 400;

    /**
     * HTTP error code, not Authorization.
     */
    public static final int UNAUTHORIZED = 401;

    /**
     * HTTP error code, not propper authorization permitions.
     */
    public static final int FORBIDDEN = 403;

    /**
     * HTTP error code, Resouce not found.
     */
    public static final int NOT_FOUND = 404;

    /**
     * HTTP error code, not allowed request.
     */
    public static final int NOT_ALLOWED = 405;

    /**
     * HTTP error code, conflict while processing request.
     */
    public static final int CONFLICT = 409;

    /**
     * HTTP error code, precondition of the request not valid.
     */
    public static final int PRECONDITION_FAILED = 412;

    /**
     * HTTP error code, server error.
     */
    public static final int SERVER_ERROR = 500;

    /**
     * HTTP error code, external server not available.
     */
    public static final int BAD_GATEWAY = 502;

    /**
     * HTTP error code, service not available.
     */
    public static final int SERVICE_UNAVAILABLE = 503;
}
