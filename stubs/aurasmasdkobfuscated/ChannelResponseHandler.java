// Stand-in for aurasmasdkobfuscated.ChannelResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the channel that the server sent, or
// the cached one when the server answers that it is unchanged, keeping it in the cache store for another hour; or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Channel;
import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;

public class ChannelResponseHandler extends DocumentResponseHandler<Channel> {
    public ChannelResponseHandler(QueryService service, ResultHandler<Channel> handler, Channel cached) {
        super(service, handler, cached, Channel.class);
    }

    @Override
    protected void renew(Channel channel) {
        channel.resetExpireTime();
    }
}
