// Stand-in for aurasmasdkobfuscated.ServerConfig, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the context's link to the SDK's servers (base URL, API key
// and secret) that runs its requests on the context's executor, over HTTP.
package aurasmasdkobfuscated;

import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerConfig {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final RentatixContext context;
    private final String apiKey;
    private final String apiSecret;
    private final String serverUrl;
    private final List<ServerConfigListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String accessToken;
    private volatile String refreshToken;

    public ServerConfig(RentatixContext context, String apiKey, String apiSecret, String serverUrl) {
        this.context = context;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.serverUrl = serverUrl;
    }

    /** An HTTP answer other than 2xx, with the SDK's error type for its status. */
    public static class HttpStatusException extends IOException {
        private final int status;

        HttpStatusException(int status, String url) {
            super("HTTP " + status + " from " + url);
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public RentatixErrorType errorType() {
            switch (status) {
                case 400: return RentatixErrorType.INVALID_REQUEST;
                case 401: return RentatixErrorType.UNAUTHORISED_REQUEST;
                case 403: return RentatixErrorType.ACCESS_DENIED;
                case 404: return RentatixErrorType.NOT_FOUND;
                case 409: return RentatixErrorType.CONFLICT;
                case 503: return RentatixErrorType.TEMPORARILY_UNAVAILABLE;
                default: return status >= 500 ? RentatixErrorType.SERVER_ERROR : RentatixErrorType.UNDEFINED;
            }
        }
    }

    /** The signed-in user's tokens (null, null: signed out). */
    public void setCredentials(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    /** Forgets what this link learnt during a session. */
    public void reset() {
        setCredentials(null, null);
    }

    public void addListener(ServerConfigListener listener) {
        listeners.add(listener);
    }

    RentatixContext context() {
        return context;
    }

    <T> RequestTask<T> submit(java.util.concurrent.Callable<T> call) {
        RequestTask<T> task = new RequestTask<>(call, context);
        context.submitTask(task);
        return task;
    }

    /** A request that starts when a listener is given to it. */
    public <T> RequestCall<T> createCall(final ServerRequest<T> request) {
        return new RequestCall<>(this, () -> fetch(request));
    }

    public <T> RequestCall<T> prepareRequest(final ServerRequest<T> request) {
        return createCall(request);
    }

    public <T> RequestTask<T> execute(final ServerRequest<T> request) {
        return submit(() -> fetch(request));
    }

    /** Starts the request at once; a callback given to the call later hears its end. */
    public <T> RequestCall<T> send(final ServerRequest<T> request) {
        RequestCall<T> call = createCall(request);
        call.start();
        return call;
    }

    public <T> RequestCall<T> enqueue(final ServerRequest<T> request) {
        return send(request);
    }

    /** Starts the request at once; its answer comes with the response's headers. */
    public <T> RequestTask<android.util.Pair<T, Map<String, List<String>>>> submit(final ServerRequest<T> request) {
        return submit(() -> {
            Map<String, List<String>> headers = new java.util.LinkedHashMap<>();
            T answer = fetch(request, headers);
            return new android.util.Pair<>(answer, headers);
        });
    }

    private <T> T fetch(ServerRequest<T> request) throws IOException {
        return fetch(request, null);
    }

    private <T> T fetch(ServerRequest<T> request, Map<String, List<String>> responseHeaders) throws IOException {
        Uri.Builder uri = Uri.parse(serverUrl).buildUpon();
        if (request.getServerType().toString() != null) {
            uri.appendPath(request.getServerType().toString());
        }
        uri.appendEncodedPath(request.getPath().replaceFirst("^/", ""));
        if (!request.isPost()) {
            for (Map.Entry<String, String> p : request.getParameters().entrySet()) {
                uri.appendQueryParameter(p.getKey(), p.getValue());
            }
        }
        if (responseHeaders == null) {
            responseHeaders = new java.util.LinkedHashMap<>();
        }
        byte[] body = get(uri.build().toString(), true, request.getHeaders(), request.isPost() ? request.contentType() : null,
                request.isPost() ? request.body() : null, responseHeaders);
        return request.readResult(MAPPER, body, responseHeaders);
    }

    public RequestTask<byte[]> download(final UriDownloadRequest request) {
        return submit(() -> get(request.getUri().toString(), false, null, null, null, null));
    }

    private byte[] get(String url, boolean signed, Map<String, String> headers, String contentType, byte[] requestBody,
                       Map<String, List<String>> responseHeaders) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            String token = accessToken;
            if (signed && apiKey != null) {
                connection.setRequestProperty("X-Api-Key", apiKey);
            }
            if (signed && token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    connection.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (requestBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (java.io.OutputStream out = connection.getOutputStream()) {
                    out.write(requestBody);
                }
            }
            int code = connection.getResponseCode();
            if (code == 401 && signed && token != null) {
                for (ServerConfigListener l : listeners) {
                    l.credentialsRefused();
                }
            }
            if (code < 200 || code >= 300) {
                throw new HttpStatusException(code, url);
            }
            if (responseHeaders != null) {
                for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                    if (h.getKey() != null) {
                        responseHeaders.put(h.getKey(), h.getValue());
                    }
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
