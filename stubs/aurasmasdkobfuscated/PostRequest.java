// Stand-in for aurasmasdkobfuscated.PostRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a POST of its parameters as a
// form, whose answer carries nothing the caller reads.
package aurasmasdkobfuscated;

import com.fasterxml.jackson.databind.type.TypeFactory;

public class PostRequest<T> extends ServerRequest<T> {
    public PostRequest() {
        super(TypeFactory.defaultInstance().constructType(Void.class));
        setPost(true);
    }
}
