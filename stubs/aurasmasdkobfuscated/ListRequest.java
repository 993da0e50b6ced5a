// Stand-in for aurasmasdkobfuscated.ListRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET of one page of a list of documents.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ListOptions;

import java.util.List;

public class ListRequest<D> extends ServerRequest<List<D>> {
    public ListRequest(ListOptions options, Class<D> documentType) {
        super(options, documentType);
    }
}
