// Stand-in for aurasmasdkobfuscated.GetRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET whose JSON answer is
// read as the given type, with query parameters and request headers (a JsonRequest).
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.JavaType;

public class GetRequest<T> extends JsonRequest<T> {
    public GetRequest(JavaType resultType) {
        super(resultType);
    }

    public GetRequest(Class<T> resultType) {
        super(resultType);
    }
}
