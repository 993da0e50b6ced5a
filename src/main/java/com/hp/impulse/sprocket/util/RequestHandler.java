/*
 * Lazily creates one Volley RequestQueue per process on the first getInstance call and hands it
 * out or adds requests to it.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public final class RequestHandler {

    private static RequestHandler instance;

    private final RequestQueue requestQueue;

    private RequestHandler(Context context) {
        // The application context is kept so the queue never holds an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls build only one queue; any context passed after the
     * first call is ignored.
     */
    public static synchronized RequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHandler(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
