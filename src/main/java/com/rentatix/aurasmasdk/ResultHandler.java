package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;

/**
 * Implement this interface when making asynchronous calls to handle the result or error.
 */
@KeepBasicSDK
public interface ResultHandler<RETURNTYPE> {
    /**
     * Called when an asynchronous call completes with a result or an error.
     *
     * @param result    The result.
     * @param error     The error.
     */
    @KeepBasicSDK
    public void handleResult(RETURNTYPE result, Throwable error);
}
