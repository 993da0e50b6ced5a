// Stand-in for aurasmasdkobfuscated.SubscribedListHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller
// the page of the user's channel subscriptions, or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ChannelSubscriptionInfo;
import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.SocialService;

import java.util.ArrayList;
import java.util.List;

public class SubscribedListHandler implements ResultHandler<List<ChannelSubscriptionInfo>> {
    private final SocialService service;
    private final ResultHandler<List<ChannelSubscriptionInfo>> handler;
    private final ListOptions options;

    public SubscribedListHandler(SocialService service, ResultHandler<List<ChannelSubscriptionInfo>> handler, ListOptions options) {
        this.service = service;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public void handleResult(List<ChannelSubscriptionInfo> page, Throwable error) {
        if (error != null) {
            handler.handleResult(null, error);
            return;
        }
        List<ChannelSubscriptionInfo> subscriptions = new ArrayList<>();
        if (page != null) {
            for (ChannelSubscriptionInfo info : page) {
                if (info != null && info.getId() != null) {
                    subscriptions.add(info);
                }
            }
        }
        handler.handleResult(subscriptions, null);
    }
}
