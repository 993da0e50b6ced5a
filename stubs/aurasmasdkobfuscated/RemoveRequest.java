// Stand-in for aurasmasdkobfuscated.RemoveRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a POST that removes an object on the server (its id and
// revision as parameters); the answer is the server's acknowledgement document.
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.type.TypeFactory;

public class RemoveRequest<T> extends ServerRequest<T> {
    public RemoveRequest() {
        super(TypeFactory.defaultInstance().constructType(Object.class));
        setPost(true);
    }
}
