// Stand-in for aurasmasdkobfuscated.ListRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET of one page of a list of documents (R: the
// answer, a list of the documents D).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ListOptions;

public class ListRequest<R, D> extends Request<R> {
    public ListRequest(ListOptions options, Class<D> documentType) {
        super(options, documentType);
    }
}
