// Stand-in for aurasmasdkobfuscated.ScreenshotCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server took
// an uploaded screenshot, gives the caller the address it is shared at, or the SDK's error.
package aurasmasdkobfuscated;

import android.net.Uri;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.ShareLinkInfo;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public class ScreenshotCallback implements ResultHandler<ShareLinkInfo> {
    private final ResultHandler<Uri> handler;

    public ScreenshotCallback(ResultHandler<Uri> handler) {
        this.handler = handler;
    }

    @Override
    public void handleResult(ShareLinkInfo answer, Throwable error) {
        new ResponseListener<ShareLinkInfo>((info, e) -> {
            if (e != null) {
                handler.handleResult(null, e);
            } else if (info == null || info.getUrl() == null) {
                handler.handleResult(null, new RentatixException("The server's answer holds no address for the screenshot", null,
                        RentatixErrorType.SERVER_ERROR));
            } else {
                handler.handleResult(Uri.parse(info.getUrl()), null);
            }
        }).handleResult(answer, error);
    }
}
