/*
 * Base protocol exception that pairs a SprocketException error state with a one-byte protocol
 * error code. The constants list the known codes, 0x01 through 0x12. Only the constructors that
 * take a byte set errorCode, so the others leave it at 0, a value no constant uses. Constructors
 * that take no ErrorState supply ErrorUnknown.
 */
package com.hp.impulselib.HPLPP.exception;

import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;

public class HPLPPException extends SprocketException {
    public static final int UNSPECIFIED_ERROR = 0x01;
    public static final int TRANSPORT_ERROR = 0x02;
    public static final int UNAUTHORIZED_ERROR = 0x03;
    public static final int COMMAND_NOT_SUPPORTED_ERROR = 0x04;
    public static final int NOT_FOUND_ERROR = 0x05;
    public static final int INVALID_ARGUMENTS_ERROR = 0x06;
    public static final int INVALID_LENGTH_ERROR = 0x07;
    public static final int ILLEGAL_STATE_ERROR = 0x08;
    public static final int INSUFFICIENT_RESOURCES_ERROR = 0x09;
    public static final int IF_MISMATCH_ERROR = 0x0a;
    public static final int CHECK_FAILED_ERROR = 0x0b;
    public static final int NOT_ALLOWED_ERROR = 0x0c;
    public static final int TIMEOUT_ERROR = 0x0d;
    public static final int MALFORMED_MESSAGE_ERROR = 0x0e;
    public static final int OPERATION_NOT_SUPPORTED_ERROR = 0x0f;
    public static final int OPERATION_FAILED_ERROR = 0x10;
    public static final int BATTERY_LOW_ERROR = 0x11;
    public static final int RETRY_ERROR = 0x12;

    /**
     * Holds one of the codes above only when set through a byte constructor; the constants are
     * ints, so callers must cast them to byte when passing them.
     */
    public byte errorCode;

    public byte getErrorCode() {
        return errorCode;
    }

    public HPLPPException(final ErrorState errorState, final String message, final byte errorCode) {
        super(errorState, message);

        this.errorCode = errorCode;
    }

    public HPLPPException(final String message, final byte errorCode) {
        this(new ErrorState(SprocketError.ErrorUnknown, true), message, errorCode);
    }

    public HPLPPException(final String message) {
        // The cast sends null to the Throwable constructor, so no root cause is attached and
        // errorCode stays 0.
        this(new ErrorState(SprocketError.ErrorUnknown, true), message, (Throwable) null);
    }

    public HPLPPException(String message, Throwable rootCause) {
        this(new ErrorState(SprocketError.ErrorUnknown, true), message, rootCause);
    }

    public HPLPPException(final ErrorState errorState) {
        super(errorState);
    }

    public HPLPPException(final ErrorState errorState, final String message, final Throwable rootCause) {
        super(errorState, message, rootCause);
    }
}
