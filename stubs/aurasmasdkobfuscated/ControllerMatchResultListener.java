// Stand-in for aurasmasdkobfuscated.ControllerMatchResultListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the tracking controller's side of code detection: while a code
// is in view, watermark reading pauses, and it goes on when the code leaves (if the session still runs).
package aurasmasdkobfuscated;

import com.google.zxing.client.result.ParsedResult;
import com.rentatix.aurasmasdk.TrackingController;

public class ControllerMatchResultListener implements MatchResultListener {
    private final TrackingController controller;

    public ControllerMatchResultListener(TrackingController controller) {
        this.controller = controller;
    }

    @Override
    public void codeFound(ParsedResult code) {
        controller.stopLinkReader();
    }

    @Override
    public void codeDropped(ParsedResult code) {
        if (TrackingController.isActive(controller)) {
            controller.startLinkReader();
        }
    }
}
