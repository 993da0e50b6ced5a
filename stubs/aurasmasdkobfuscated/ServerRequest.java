// Stand-in for aurasmasdkobfuscated.ServerRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET on one of the SDK's servers (type, path, query
// parameters) whose JSON answer is read as the given type.
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.rentatix.aurasmasdk.http.ServerType;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerRequest<T> {
    private final JavaType resultType;
    private ServerType serverType = ServerType.API;
    private String path = "/";
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public ServerRequest(Class<T> resultType) {
        this(TypeFactory.defaultInstance().constructType(resultType));
    }

    public ServerRequest(JavaType resultType) {
        this.resultType = resultType;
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

    public JavaType getResultType() {
        return resultType;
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
}
