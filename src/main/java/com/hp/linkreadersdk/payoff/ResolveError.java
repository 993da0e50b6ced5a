/*
 * An exception for failures while resolving a link. getErrorFromStatusCode maps an HTTP status to
 * an ErrorCode and keeps the raw status only for the generic HTTP_ERROR case. equals and hashCode
 * compare the kind and the code together.
 */
package com.hp.linkreadersdk.payoff;

public class ResolveError extends Exception {

    private static final int NOT_FOUND_ERROR_CODE = 404;
    private static final int NOT_ACCEPTABLE_ERROR_CODE = 406;
    private static final int UNPROCESSABLE_ENTITY_ERROR_CODE = 422;
    private ErrorCode errorCode;
    private int code;

    public ResolveError(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ResolveError(ErrorCode errorCode, int code) {
        this.errorCode = errorCode;
        this.code = code;
    }

    /**
     * The specific statuses are checked before the >= 400 range. 404 and 406 give
     * LINK_NO_LONGER_ACTIVE and 422 gives LINK_OUT_OF_RANGE, each with code 0. 500 gives
     * HTTP_ERROR with code 500. Anything below 400, such as 302, gives UNEXPECTED.
     */
    public static ResolveError getErrorFromStatusCode(int statusCode) {
        if (statusCode == NOT_FOUND_ERROR_CODE || statusCode == NOT_ACCEPTABLE_ERROR_CODE) {
            return new ResolveError(ErrorCode.LINK_NO_LONGER_ACTIVE);
        } else if (statusCode == UNPROCESSABLE_ENTITY_ERROR_CODE) {
            return new ResolveError(ErrorCode.LINK_OUT_OF_RANGE);
        } else if (statusCode >= 400) {
            return new ResolveError(ErrorCode.HTTP_ERROR, statusCode);
        } else {
            return new ResolveError(ErrorCode.UNEXPECTED);
        }
    }

    /**
     * This no-argument overload only returns the stored error kind; it does no mapping.
     */
    public ErrorCode getErrorFromStatusCode() {
        return errorCode;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int hashCode() {
        int result = errorCode.hashCode();
        result = 31 * result + code;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResolveError that = (ResolveError) o;

        if (code != that.code) return false;
        return errorCode == that.errorCode;

    }

    public enum ErrorCode {
        NETWORK_ERROR,
        LINK_NO_LONGER_ACTIVE,
        LINK_OUT_OF_RANGE,
        UNEXPECTED,
        NETWORK_TIMEOUT,
        HTTP_ERROR
    }
}
