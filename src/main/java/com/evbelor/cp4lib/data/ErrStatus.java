/*
 * Immutable pair read through getters. toString writes it as code:message, so code 7 with message
 * x prints 7:x.
 */
package com.evbelor.cp4lib.data;

/**
 * One printer error decoded from a machine status frame: its code (Constant.ERR_*) and the text
 * shown for it.
 */
public class ErrStatus {
    private final int code;
    private final String message;

    public ErrStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
