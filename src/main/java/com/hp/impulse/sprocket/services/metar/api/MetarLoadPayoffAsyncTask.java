/*
 * Fetches a tag's metadata for a deep link on a background thread and reports it to a listener on
 * the UI thread. fetchPayoff stores any failure in the error field and returns null, and
 * deliverResult then calls onError if an error is set or onSuccess otherwise. When acceptNotFound
 * is set, a 404 becomes a payload that carries only the tag as its resource id.
 */
package com.hp.impulse.sprocket.services.metar.api;

import android.content.Context;
import android.os.AsyncTask;

import com.hp.impulse.sprocket.services.metar.model.TagPayload;

public class MetarLoadPayoffAsyncTask extends AsyncTask<String, Object, TagPayload> {

    public interface Listener {
        void onSuccess(TagPayload payload);

        void onError(MetarException exception);
    }

    private Listener listener;
    private MetarException error;
    private Context context;
    /**
     * False unless setAcceptNotFound is called before execution, so by default a 404 is reported
     * as an error.
     */
    private boolean acceptNotFound;

    public MetarLoadPayoffAsyncTask(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.acceptNotFound = false;
    }

    public void setAcceptNotFound(boolean acceptNotFound) {
        this.acceptNotFound = acceptNotFound;
    }

    @Override
    protected TagPayload doInBackground(String... params) {
        return fetchPayoff(params);
    }

    @Override
    protected void onPostExecute(TagPayload payload) {
        deliverResult(payload);
    }

    protected TagPayload fetchPayoff(String... params) {
        MetarClient client = new MetarClient(context, "YOUR_METAR_CLIENT_ID");
        // Only the first parameter is read, and at least one URL must be passed. A URL without a
        // tag takes the same catch path as an API failure.
        String tag = MetarClient.parseDeepLink(params[0]);
        try {
            if (tag == null) {
                throw new MetarException("Can't extract tag from url");
            }
            return client.getTagMeta(tag);
        } catch (MetarException e) {
            // An unknown tag may still be accepted as an empty payload
            if (acceptNotFound && e.getCode() == 404) {
                TagPayload p = new TagPayload();
                p.setResourceId(tag);
                return p;
            } else {
                error = e;
                return null;
            }
        }
    }

    /**
     * The error field is the only signal of failure, so onSuccess may still receive a null payload
     * if the client returned null.
     */
    protected void deliverResult(TagPayload payload) {
        if (error != null) {
            listener.onError(error);
        } else {
            listener.onSuccess(payload);
        }
    }
}
