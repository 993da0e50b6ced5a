/*
 * An exception carrying the outcome of handling a payoff as a StatusCode plus an optional integer
 * code; equals and hashCode combine both, so two instances match only when the kind and the code
 * agree.
 */
package com.hp.linkreadersdk.payoff;

public class PayoffStatus extends Exception {

    private StatusCode statusCode;
    private int code;

    /**
     * Without a numeric code the field stays 0, so this instance equals one built with the same
     * kind and an explicit 0.
     */
    public PayoffStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public PayoffStatus(StatusCode statusCode, int code) {
        this.statusCode = statusCode;
        this.code = code;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PayoffStatus that = (PayoffStatus) o;

        if (code != that.code) return false;
        return statusCode == that.statusCode;

    }

    @Override
    public int hashCode() {
        int result = statusCode.hashCode();
        result = 31 * result + code;
        return result;
    }

    public enum StatusCode {
        OK,
        UNSUPPORTED_TYPE,
        INCOMPLETE_PAYOFF,
        INVALID_PAYOFF,
        UNEXPECTED,
        RESOLVER_ERROR
    }
}
