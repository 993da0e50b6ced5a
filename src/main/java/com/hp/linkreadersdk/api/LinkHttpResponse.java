/*
 * Holds the result of one HTTP call in final fields set by the constructor. A caller checks
 * getException for a failure and reads headers through getHeaderField, which matches names without
 * regard to case.
 */
package com.hp.linkreadersdk.api;

import java.util.List;
import java.util.Map;

/**
 * The outcome of one HTTP call of the SDK: the URL finally requested, response headers, status
 * code, body and the exception that ended it, if any.
 */
public class LinkHttpResponse {
    private final String requestUrl;
    private final Map<String, List<String>> headers;
    private final int code;
    private final String body;
    private final Exception exception;

    public LinkHttpResponse(String requestUrl, Map<String, List<String>> headers, int code, String body, Exception exception) {
        this.requestUrl = requestUrl;
        this.headers = headers;
        this.code = code;
        this.body = body;
        this.exception = exception;
    }

    public String getRequestUrl() { return requestUrl; }
    public int getCode() { return code; }
    public String getBody() { return body; }
    public Exception getException() { return exception; }

    /** The first value of a header, matched without regard to case; null when absent. */
    public String getHeaderField(String name) {
        // A null map or a null name gives null rather than an exception.
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            // Entries with a null key, a null list or an empty list are skipped. If two keys
            // differ only in case, the one met first in map order wins. For example, asking for
            // "content-type" when the map holds "Content-Type" with ["text/html", "x"] returns
            // "text/html".
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }
}
