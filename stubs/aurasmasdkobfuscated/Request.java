// Stand-in for aurasmasdkobfuscated.Request, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a server request that is
// submitted on its own (ServerConfig.submit), its answer coming with the response's headers; the list requests are ones.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ListOptions;

public class Request<T> extends ServerRequest<T> {
    /** A page of a list: the answer is a list of the given documents; the options give skip and limit. */
    public Request(ListOptions options, Class<?> documentType) {
        super(options, documentType);
    }
}
