// Stand-in for aurasmasdkobfuscated.ServerConfig, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the context's link to the SDK's servers (base URL, API key
// and secret) that runs its requests on the context's executor, over HTTP.
package aurasmasdkobfuscated;

import android.net.Uri;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentatix.aurasmasdk.RentatixContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ServerConfig {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final RentatixContext context;
    private final String apiKey;
    private final String apiSecret;
    private final String serverUrl;

    public ServerConfig(RentatixContext context, String apiKey, String apiSecret, String serverUrl) {
        this.context = context;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.serverUrl = serverUrl;
    }

    public <T> RequestTask<T> execute(final ServerRequest<T> request) {
        RequestTask<T> task = new RequestTask<>(() -> {
            Uri.Builder uri = Uri.parse(serverUrl).buildUpon();
            if (request.getServerType().toString() != null) {
                uri.appendPath(request.getServerType().toString());
            }
            uri.appendEncodedPath(request.getPath().replaceFirst("^/", ""));
            for (Map.Entry<String, String> p : request.getParameters().entrySet()) {
                uri.appendQueryParameter(p.getKey(), p.getValue());
            }
            byte[] body = get(uri.build().toString(), true);
            return MAPPER.readValue(body, request.getResultType());
        });
        context.submitTask(task);
        return task;
    }

    public RequestTask<byte[]> download(final UriDownloadRequest request) {
        RequestTask<byte[]> task = new RequestTask<>(() -> get(request.getUri().toString(), false));
        context.submitTask(task);
        return task;
    }

    private byte[] get(String url, boolean signed) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (signed && apiKey != null) {
                connection.setRequestProperty("X-Api-Key", apiKey);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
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
