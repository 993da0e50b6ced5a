// Stand-in for aurasmasdkobfuscated.AccessorySearchHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller
// the overlays of a page of the accessory search's answer, or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.Overlay;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.SearchService;
import com.rentatix.aurasmasdk.SearchService$AccessoryOverlay;

import java.util.ArrayList;
import java.util.List;

public class AccessorySearchHandler implements ResultHandler<List<SearchService$AccessoryOverlay>> {
    private final SearchService service;
    private final ResultHandler<List<Overlay>> handler;
    private final ListOptions options;

    public AccessorySearchHandler(SearchService service, ResultHandler<List<Overlay>> handler, ListOptions options) {
        this.service = service;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public void handleResult(List<SearchService$AccessoryOverlay> page, Throwable error) {
        if (error != null) {
            handler.handleResult(null, error);
            return;
        }
        List<Overlay> overlays = new ArrayList<>();
        if (page != null) {
            for (SearchService$AccessoryOverlay a : page) {
                if (a != null && a.overlay != null) {
                    overlays.add(a.overlay);
                }
            }
        }
        handler.handleResult(overlays, null);
    }
}
