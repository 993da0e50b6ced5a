// Stand-in for aurasmasdkobfuscated.ChannelListCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): takes the submitted
// answer of an owned-channels list (the page of channel documents and the response's headers) and gives the caller the
// channel ids, or the SDK's error.
package aurasmasdkobfuscated;

import android.util.Pair;

import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.OwnedService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.jackson.ChannelIdRevDoc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelListCallback implements ResultHandler<Pair<List<ChannelIdRevDoc>, Map<String, List<String>>>> {
    private final OwnedService service;
    private final ResultHandler<List<String>> handler;
    private final ListOptions options;

    public ChannelListCallback(OwnedService service, ResultHandler<List<String>> handler, ListOptions options) {
        this.service = service;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public void handleResult(Pair<List<ChannelIdRevDoc>, Map<String, List<String>>> page, Throwable error) {
        new ResponseListener<Pair<List<ChannelIdRevDoc>, Map<String, List<String>>>>((p, e) -> {
            if (e != null) {
                handler.handleResult(null, e);
                return;
            }
            List<String> ids = new ArrayList<>();
            if (p != null && p.first != null) {
                for (ChannelIdRevDoc d : p.first) {
                    ids.add(d.id());
                }
            }
            handler.handleResult(ids, null);
        }).handleResult(page, error);
    }
}
