// Stand-in for aurasmasdkobfuscated.LikeInfoCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the
// likes of an object (marked with the object's id), or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.LikeInfo;
import com.rentatix.aurasmasdk.ResultHandler;

public class LikeInfoCallback implements ResultHandler<LikeInfo> {
    private final String id;
    private final ResultHandler<LikeInfo> handler;

    public LikeInfoCallback(String id, ResultHandler<LikeInfo> handler) {
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void handleResult(LikeInfo answer, Throwable error) {
        new ResponseListener<LikeInfo>((info, e) -> {
            if (e == null && info != null) {
                info.setId(id);
            }
            handler.handleResult(info, e);
        }).handleResult(answer, error);
    }
}
