/*
 * Resolves one URL's MIME type off the UI thread and reports the result back on it. doInBackground
 * asks the MimeTypeResolver, falling back to "text/html", and stores any exception in error.
 * onPostExecute then calls one listener method: onError if error was set, otherwise onSuccess.
 */
package com.hp.linkreadersdk.resolver.mime;

import android.os.AsyncTask;

import com.hp.linkreadersdk.utils.Log;

import java.io.IOException;
import java.net.URISyntaxException;

public class MimeTypeResolveTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final Listener listener;
    private Exception error;
    private MimeTypeResolver mimeTypeResolver;

    public MimeTypeResolveTask(String url, Listener listener, MimeTypeResolver mimeTypeResolver) {
        this.url = url;
        this.mimeTypeResolver = mimeTypeResolver;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... input) {
        String mimeType = null;
        try{
            // An IOException is kept as a network error and a URISyntaxException as an unexpected
            // one; both are logged and leave mimeType null.
            mimeType = mimeTypeResolver.resolveMimeType(url, MimeTypeResolver.DEFAULT_MIME_TYPE);
        } catch (IOException e) {
            setNetworkError(e);
        } catch (URISyntaxException e) {
            setUnexpectedError(e);
        }

        return mimeType;
    }

    private void setNetworkError(IOException e) {
        logError(e);
        error = e;
    }

    private void setUnexpectedError(Exception e) {
        logError(e);
        error = e;
    }

    private void logError(Exception e) {
        Log.e("LIVELINK_SDK", "while resolving mime type", e);
    }

    @Override
    protected void onPostExecute(String mimeType) {
        // The error check has to come first because mimeType is null after a failure.
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(url, mimeType);
        }
    }

    public interface Listener {
        void onSuccess(String url, String mimeType);

        void onError(Exception exception);
    }
}
