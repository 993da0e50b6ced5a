/*
 * Mutable holder with no constructor. The decoder sets code and data after creating it; until then
 * they stay 0 and null.
 */
package com.evbelor.cp4lib.data;

/**
 * A decoded printer reply: the command code it answers (negative codes for derived status, see
 * BasePrinter) and its value.
 */
public class ResultData<T> {
    private byte code;
    private T data;

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
