/*
 * Checked exception that can carry a numeric code and sub-code next to its message. Both default
 * to zero, and getMessage adds them as a "code/subCode - " prefix only when the code is non-zero.
 */
package com.hp.impulse.sprocket.services.metar.api;

import java.util.Locale;

public class MetarException extends Exception {
    private int subCode = 0;
    private int code = 0;

    public MetarException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public MetarException(String detailMessage) {
        super(detailMessage);
    }

    public MetarException(Throwable throwable) {
        super(throwable);
    }

    public MetarException(int code, int subCode, String message) {
        this(code, message);
        this.subCode = subCode;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    @Override
    public String getMessage() {
        if (code != 0) {
            // For example, code 5, sub-code 2 and message "timeout" yield "5/2 - timeout". A
            // sub-code alone never shows, because the prefix depends on the code.
            return String.format(Locale.ENGLISH, "%d/%d - %s", code, subCode, super.getMessage());
        } else {
            return super.getMessage();
        }
    }
}
