/*
 * Callback contract for an HTTP request, with separate hooks for the status code, a successful
 * response and a thrown exception.
 */
package com.hp.linkreadersdk.api.linkApiCalls.handlers;

import com.hp.linkreadersdk.api.LinkHttpResponse;

public interface HttpResponseHandler {

    void onResponseCode(int code);

    void onSuccess(LinkHttpResponse response);

    void onException(Exception exception);

}
