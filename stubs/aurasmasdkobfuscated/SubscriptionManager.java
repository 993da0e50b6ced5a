// Stand-in for aurasmasdkobfuscated.SubscriptionManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): edits the user's
// channel subscriptions on the server (one subscribe or unsubscribe POST per channel, in turn, stopping at the first
// failure); the caller hears true once all went through, or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.http.ServerType;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionManager {
    private final RentatixContext context;

    public SubscriptionManager(RentatixContext context) {
        this.context = context;
    }

    public void editSubscriptions(List<String> addedChannelIds, List<String> removedChannelIds, ResultHandler<Boolean> callback) {
        List<String[]> edits = new ArrayList<>();
        if (addedChannelIds != null) {
            for (String id : addedChannelIds) {
                edits.add(new String[]{"/channels/subscribe", id});
            }
        }
        if (removedChannelIds != null) {
            for (String id : removedChannelIds) {
                edits.add(new String[]{"/channels/unsubscribe", id});
            }
        }
        next(edits, 0, callback);
    }

    private void next(final List<String[]> edits, final int index, final ResultHandler<Boolean> callback) {
        if (index == edits.size()) {
            if (callback != null) {
                callback.handleResult(Boolean.TRUE, null);
            }
            return;
        }
        final String path = edits.get(index)[0];
        final String channelId = edits.get(index)[1];
        PostRequest<Void> request = new PostRequest<Void>();
        request.setServerType(ServerType.PHONE);
        request.setPath(path);
        request.addParameter("id", channelId);
        context.getServerConfig().send(request).setCallback(new ResponseListener<Void>((answer, error) -> {
            if (error != null) {
                if (callback != null) {
                    callback.handleResult(null, error);
                }
                return;
            }
            next(edits, index + 1, callback);
        }));
    }
}
