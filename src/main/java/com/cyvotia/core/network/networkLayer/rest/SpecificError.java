package com.cyvotia.core.network.networkLayer.rest;

/**
 * A class that hold information about existing or non existing errors,
 * either throwable or specific error
 */
public class SpecificError<S> {

    /**
     * Either field may be null; callbacks normally set exactly one.
     */
    private S mError;
    private Throwable mThrowable;

    /**
     * Pass the parsed server body, or a throwable for local and transport failures.
     */
    public SpecificError(S specificError, Throwable throwable) {
        this.mError = specificError;
        this.mThrowable = throwable;
    }

    /**
     * Returns the specific error object.
     *
     * @return SpecificError object
     */
    public S getSpecificError() {
        return mError;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }
}
