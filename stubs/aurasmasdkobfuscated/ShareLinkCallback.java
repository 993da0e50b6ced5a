// Stand-in for aurasmasdkobfuscated.ShareLinkCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the
// share link of the server's answer, or the SDK's error (also when the answer holds no link).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.SocialService$JsonShareLink;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class ShareLinkCallback implements ResultHandler<SocialService$JsonShareLink> {
    private final ResultHandler<String> handler;

    public ShareLinkCallback(ResultHandler<String> handler) {
        this.handler = handler;
    }

    @Override
    public void handleResult(SocialService$JsonShareLink answer, Throwable error) {
        new ResponseListener<SocialService$JsonShareLink>((link, e) -> {
            if (e != null) {
                handler.handleResult(null, e);
            } else if (link == null || link.shareLink == null) {
                handler.handleResult(null, new RentatixException("The server's answer holds no share link", null,
                        RentatixErrorType.SERVER_ERROR));
            } else {
                handler.handleResult(link.shareLink, null);
            }
        }).handleResult(answer, error);
    }
}
