// Stand-in for aurasmasdkobfuscated.ChannelListRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a GET of one page of
// a list of channel documents.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.jackson.ChannelIdRevDoc;

import java.util.List;

public class ChannelListRequest extends ListRequest<List<ChannelIdRevDoc>, ChannelIdRevDoc> {
    public ChannelListRequest(ListOptions options, Class<ChannelIdRevDoc> documentType) {
        super(options, documentType);
    }
}
