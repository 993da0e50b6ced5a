// Stand-in for aurasmasdkobfuscated.FlaggedCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): tells the caller whether
// the server's answer marks the aura as flagged inappropriate (an aura the answer does not list is not), or gives it
// the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.InappropriateContentResponse;
import com.rentatix.aurasmasdk.ResultHandler;

import java.util.List;

public class FlaggedCallback implements ResultHandler<List<InappropriateContentResponse>> {
    private final String auraId;
    private final ResultHandler<Boolean> handler;

    public FlaggedCallback(String auraId, ResultHandler<Boolean> handler) {
        this.auraId = auraId;
        this.handler = handler;
    }

    @Override
    public void handleResult(List<InappropriateContentResponse> answer, Throwable error) {
        new ResponseListener<List<InappropriateContentResponse>>((entries, e) -> {
            if (e != null) {
                handler.handleResult(null, e);
                return;
            }
            boolean flagged = false;
            if (entries != null) {
                for (InappropriateContentResponse entry : entries) {
                    if (entry != null && auraId.equals(entry.id) && entry.flagged) {
                        flagged = true;
                    }
                }
            }
            handler.handleResult(flagged, null);
        }).handleResult(answer, error);
    }
}
