// Stand-in for aurasmasdkobfuscated.GlobalSearchHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): turns a page of the
// global search's answer into the SDK's search results (id and object type) for the caller, or gives it the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.SearchResult;
import com.rentatix.aurasmasdk.SearchService;
import com.rentatix.aurasmasdk.SearchService$GlobalSearchResult;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchHandler implements ResultHandler<List<SearchService$GlobalSearchResult>> {
    private final SearchService service;
    private final ResultHandler<List<SearchResult>> handler;
    private final ListOptions options;

    public GlobalSearchHandler(SearchService service, ResultHandler<List<SearchResult>> handler, ListOptions options) {
        this.service = service;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public void handleResult(List<SearchService$GlobalSearchResult> page, Throwable error) {
        if (error != null) {
            handler.handleResult(null, error);
            return;
        }
        List<SearchResult> results = new ArrayList<>();
        if (page != null) {
            for (SearchService$GlobalSearchResult r : page) {
                if (r != null) {
                    results.add(r.toSearchResult());
                }
            }
        }
        handler.handleResult(results, null);
    }
}
