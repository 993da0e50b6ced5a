// Stand-in for aurasmasdkobfuscated.ChannelListHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the ids of the page of channels near the device
// or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.UniversalService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.jackson.ChannelIdRevDoc;

import java.util.ArrayList;
import java.util.List;

public class ChannelListHandler implements ResultHandler<List<ChannelIdRevDoc>> {
    private final UniversalService service;
    private final ResultHandler<List<String>> handler;
    private final ListOptions options;

    public ChannelListHandler(UniversalService service, ResultHandler<List<String>> handler, ListOptions options) {
        this.service = service;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public void handleResult(List<ChannelIdRevDoc> page, Throwable error) {
        if (error != null) {
            handler.handleResult(null, error);
            return;
        }
        List<String> ids = new ArrayList<>();
        if (page != null) {
            for (ChannelIdRevDoc d : page) {
                ids.add(d.id());

            }
        }
        handler.handleResult(ids, null);
    }
}
