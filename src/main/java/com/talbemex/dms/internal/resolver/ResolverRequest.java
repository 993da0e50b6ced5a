/*
 * Immutable carrier for one resolve call: the relative query path, the request body (ResolverTask
 * passes device-info JSON), and the payload it concerns.
 */
package com.talbemex.dms.internal.resolver;

import com.talbemex.dms.payload.Payload;

public class ResolverRequest {
    private final String mQuery;
    private final String mBody;
    private final Payload mPayload;

    public ResolverRequest(String query, String body, Payload payload) {
        mQuery = query;
        mBody = body;
        mPayload = payload;
    }

    public String getQuery() {
        return mQuery;
    }
    public String getBody() {
        return mBody;
    }
    public Payload getPayload() { return mPayload; }
}
