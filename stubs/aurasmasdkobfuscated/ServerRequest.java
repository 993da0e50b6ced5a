// Stand-in for aurasmasdkobfuscated.ServerRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a request to one of the SDK's servers (type,
// path, parameters: in the query of a GET, as a form for a POST; headers) whose JSON answer is read as the given type.
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.http.ServerType;

import android.net.Uri;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerRequest<T> {
    private final JavaType resultType;
    private ServerType serverType = ServerType.API;
    private String path = "/";
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean post;

    public ServerRequest(Class<T> resultType) {
        this(TypeFactory.defaultInstance().constructType(resultType));
    }

    public ServerRequest(JavaType resultType) {
        this.resultType = resultType;
    }

    /** A page of a list: the answer is a list of the given documents; the options give skip and limit. */
    public ServerRequest(ListOptions options, Class<?> documentType) {
        this(TypeFactory.defaultInstance().constructCollectionType(List.class, documentType));
        addParameter("skip", String.valueOf(options.getSkip()));
        if (options.getLimit() > 0) {
            addParameter("limit", String.valueOf(options.getLimit()));
        }
        if (options.prefetchObjects()) {
            addParameter("include_docs", "true");
        }
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public void addQueryParameter(String name, String value) {
        addParameter(name, value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    /** What a POST sends: its parameters as a form. */
    byte[] body() throws IOException {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            form.appendQueryParameter(p.getKey(), p.getValue());
        }
        String query = form.build().getEncodedQuery();
        return (query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
    }

    String contentType() {
        return "application/x-www-form-urlencoded";
    }

    protected void setPost(boolean post) {
        this.post = post;
    }

    public boolean isPost() {
        return post;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /** The result of the server's answer: its JSON body read as the result type (nothing for an empty body). */
    protected T readResult(ObjectMapper mapper, byte[] body, Map<String, List<String>> responseHeaders) throws IOException {
        if (resultType.getRawClass() == Void.class || body.length == 0) {
            return null;
        }
        return mapper.readValue(body, resultType);
    }
}
