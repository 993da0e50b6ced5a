/*
 * Immutable HTTP status code and body text; ResolverTask checks the code against HTTP_OK before it
 * uses the contents.
 */
package com.talbemex.dms.internal.resolver;

public class ResolverResponse {

    private final int mReponseCode;
    private final String mContents;

    public ResolverResponse(int responseCode, String contents) {
        mReponseCode = responseCode;
        mContents = contents;
    }

    public int getCode() {
        return mReponseCode;
    }

    public String getContents() {
        return mContents;
    }
}
