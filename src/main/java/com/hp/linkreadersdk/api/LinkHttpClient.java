/*
 * Runs single HTTP requests on AsyncTask workers with HttpURLConnection and reports the outcome to
 * an optional HttpResponseHandler. execute uses AsyncTask's default executor while
 * executeOnExecutor uses the holder's executor or the shared thread pool; both return the started
 * task so callers can block on get. HttpClientTask records status, headers, body and any exception
 * in its fields during doInBackground, then onPostExecute on the main thread picks one handler
 * callback from them.
 */
package com.hp.linkreadersdk.api;

import android.os.AsyncTask;

import com.hp.linkreadersdk.Header;
import com.hp.linkreadersdk.api.linkApiCalls.handlers.HttpResponseHandler;
import com.hp.linkreadersdk.holders.ExecutorHolder;
import com.hp.linkreadersdk.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class LinkHttpClient {

    public static AsyncTask<Void, Void, LinkHttpResponse> execute(String endpointUrl,
                                                                  String methodType, List<Header> headers, HttpResponseHandler handler) {

        HttpClientTask task = new HttpClientTask(endpointUrl, methodType, headers, handler);

        task.execute();

        return task;
    }

    public static AsyncTask<Void, Void, LinkHttpResponse> executeOnExecutor(String endpointUrl,
                                                                            String methodType, List<Header> headers, HttpResponseHandler handler,
                                                                            ExecutorHolder holder) {

        HttpClientTask task = new HttpClientTask(endpointUrl, methodType, headers, handler);

        task.executeOnExecutor(holder == null ? AsyncTask.THREAD_POOL_EXECUTOR : holder.getExecutor());

        return task;
    }

    private static class HttpClientTask extends AsyncTask<Void, Void, LinkHttpResponse> {
        /**
         * Caps attempts for one request; the loop also repeats after an exception because
         * isRedirect stays true, so this limits both permanent-redirect hops and retries after
         * failures.
         */
        private static int NUMBER_OF_RETRIES = 2;

        private String methodType;
        private List<Header> headers;
        private HttpResponseHandler handler;
        private String endpointUrl;

        private Map<String, List<String>> responseHeaders;
        private String jsonString;
        private int responseCode;

        private Exception exceptionError = null;
        private boolean wasSuccessful = true;

        private HttpClientTask(String endpointUrl,
                               String methodType, List<Header> headers, HttpResponseHandler handler) {

            this.methodType = methodType;
            this.headers = headers;
            this.handler = handler;
            this.endpointUrl = endpointUrl;
        }

        /**
         * Scans every value of every response header for "charset" and returns what follows it
         * after skipping one character, normally the '='; "application/json; charset=utf-8" yields
         * "utf-8". Returns null when no header carries one, leaving the decoding choice to
         * Utils.inputStreamToString.
         */
        private String getCharsetFromHeaders(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    for (String item : entry.getValue()) {
                        int charSetIndex = item.toLowerCase().indexOf("charset");
                        if (charSetIndex > -1) {
                            // found charSet string return the rest of it
                            return item.substring(charSetIndex + "charset".length() + 1);
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Origins match only when protocol and host agree ignoring case and ports are equal as
         * written; URL.getPort gives -1 when no port is explicit, so a URL with ":443" and one
         * without it count as different.
         */
        private static boolean isSameOrigin(URL first, URL second) {
            return first != null && second != null
                    && first.getProtocol().equalsIgnoreCase(second.getProtocol())
                    && first.getHost().equalsIgnoreCase(second.getHost())
                    && first.getPort() == second.getPort();
        }

        @Override
        protected LinkHttpResponse doInBackground(Void... params) {
            boolean isRedirect = true;
            // Kept as the first URL so redirect targets can be compared against it; it stays null
            // if the URL is malformed, which makes every origin check fail.
            URL originalUrl = null;
            try {
                originalUrl = new URL(endpointUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < NUMBER_OF_RETRIES && isRedirect; i++) {
                HttpURLConnection urlConnection = null;

                try {

                    URL url = new URL(endpointUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // Set method type
                    urlConnection.setRequestMethod(methodType);

                    // Set any headers
                    if (headers != null) {
                        for (Header header : headers) {
                            // Drops the Authorization header once a redirect leaves the original
                            // origin, so the token is sent only to the first request's origin.
                            if (LinkAPIConstants.Headers.AUTHORIZATION_HEADER.equalsIgnoreCase(header.getName())
                                    && !isSameOrigin(originalUrl, url)) {
                                continue;
                            }
                            urlConnection.setRequestProperty(header.getName(), header.getValue());
                        }
                    }

                    // Get response information
                    responseCode = urlConnection.getResponseCode();
                    responseHeaders = urlConnection.getHeaderFields();

                    // Only a 200 reads the body; any other code, including other 2xx codes, marks
                    // the request unsuccessful.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        wasSuccessful = true;
                        InputStream inputStream = urlConnection.getInputStream();
                        jsonString = Utils.inputStreamToString(inputStream,
                                getCharsetFromHeaders(responseHeaders));
                        inputStream.close();
                    } else {
                        wasSuccessful = false;
                    }

                    // Only a 301 is followed by hand: the next iteration opens the Location
                    // target, and if the last attempt also returns 301 the handler receives that
                    // code.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        // a redirect counts as an attempt
                        endpointUrl = urlConnection
                                .getHeaderField("Location");
                    } else {
                        isRedirect = false;
                    }
                } catch (Exception e) {
                    wasSuccessful = false;
                    this.exceptionError = e;
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }

            // The returned endpointUrl is the last one tried, so after a redirect it is the
            // Location target, not the caller's URL.
            return new LinkHttpResponse(endpointUrl, responseHeaders, responseCode, jsonString,
                    exceptionError);
        }

        @Override
        protected void onPostExecute(LinkHttpResponse response) {
            if (handler != null) {
                if (!wasSuccessful) {
                    if (exceptionError != null) {
                        handler.onException(exceptionError);
                    } else {
                        handler.onResponseCode(responseCode);
                    }
                } else {
                    handler.onSuccess(response);
                }
            }
        }
    }
}
