// Stand-in for aurasmasdkobfuscated.ListCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): passes a page of a list to
// its handler, or the SDK's error. Built for an owned-objects list (service, caller, options, document class), it takes
// the submitted answer (the page of id/rev documents and the response's headers) and gives the caller the ids.
package aurasmasdkobfuscated;

import android.util.Pair;

import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.OwnedService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.jackson.IdRevDoc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListCallback<D> implements ResultHandler<Object> {
    private final ResultHandler<List<D>> pageHandler;
    private final OwnedService service;
    private final ResultHandler<List<String>> idHandler;
    private final ListOptions options;
    private final Class<?> documentClass;

    public ListCallback(ResultHandler<List<D>> pageHandler) {
        this.pageHandler = pageHandler;
        this.service = null;
        this.idHandler = null;
        this.options = null;
        this.documentClass = null;
    }

    public ListCallback(OwnedService service, ResultHandler<List<String>> idHandler, ListOptions options, Class<?> documentClass) {
        this.pageHandler = null;
        this.service = service;
        this.idHandler = idHandler;
        this.options = options;
        this.documentClass = documentClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleResult(Object answer, Throwable error) {
        if (pageHandler != null) {
            new ListResponseListener<D>(pageHandler).handleResult((List<D>) answer, error);
            return;
        }
        new ResponseListener<Object>((a, e) -> {
            if (e != null) {
                idHandler.handleResult(null, e);
                return;
            }
            List<String> ids = new ArrayList<>();
            Pair<List<IdRevDoc<?>>, Map<String, List<String>>> page = (Pair<List<IdRevDoc<?>>, Map<String, List<String>>>) a;
            if (page != null && page.first != null) {
                for (IdRevDoc<?> d : page.first) {
                    ids.add(d.id());
                }
            }
            idHandler.handleResult(ids, null);
        }).handleResult(answer, error);
    }
}
