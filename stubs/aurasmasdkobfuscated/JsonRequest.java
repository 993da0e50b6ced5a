// Stand-in for aurasmasdkobfuscated.JsonRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET whose JSON answer is read as the given type.
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

public class JsonRequest<T> extends ServerRequest<T> {
    public JsonRequest(JavaType resultType) {
        super(resultType);
    }

    public JsonRequest(Class<T> resultType) {
        super(TypeFactory.defaultInstance().constructType(resultType));
    }
}
