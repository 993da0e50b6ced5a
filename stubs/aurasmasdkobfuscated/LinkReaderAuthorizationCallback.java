// Stand-in for aurasmasdkobfuscated.LinkReaderAuthorizationCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): told how a tracking session's authorization with the Link Reader
// service ended: once authorized, watermark reading starts with the session's reveal callback (while the session runs).
package aurasmasdkobfuscated;

import com.hp.linkreadersdk.AuthenticationCallback;
import com.hp.linkreadersdk.ErrorCode;
import com.hp.linkreadersdk.HeadlessCaptureManager;
import com.rentatix.aurasmasdk.TrackingController;

public class LinkReaderAuthorizationCallback implements AuthenticationCallback {
    private final TrackingController controller;

    public LinkReaderAuthorizationCallback(TrackingController controller) {
        this.controller = controller;
    }

    @Override
    public void onAuthenticationSuccess() {
        HeadlessCaptureManager reader = TrackingController.getHeadlessCaptureManager(controller);
        if (reader != null && TrackingController.isActive(controller)) {
            reader.setHpRevealCallback(TrackingController.getRevealCallback(controller));
            reader.startProcessing();
        }
    }

    @Override
    public void onAuthenticationFailed(ErrorCode errorCode) {
        TrackingController.getLogger().warn("Link Reader authorization failed: " + errorCode);
    }
}
