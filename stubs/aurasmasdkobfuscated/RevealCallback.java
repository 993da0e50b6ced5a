// Stand-in for aurasmasdkobfuscated.RevealCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a tracking session's side of the Link Reader watermark reader:
// an AR payoff goes to the controller (watermark reading pauses while its aura shows), every payoff and failure goes to the
// session's handlers, and other payoffs are left to the reader to present.
package aurasmasdkobfuscated;

import com.hp.linkreadersdk.HeadlessCaptureManager;
import com.hp.linkreadersdk.hpreveal.HPRevealCallback;
import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payoff.AR;
import com.hp.linkreadersdk.payoff.Payoff;
import com.rentatix.aurasmasdk.TrackingController;
import com.rentatix.aurasmasdk.TrackingControllerEventHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RevealCallback implements HPRevealCallback {
    private final TrackingController controller;
    private final Set<TrackingControllerEventHandler> handlers = new CopyOnWriteArraySet<>();

    public RevealCallback(TrackingController controller) {
        this.controller = controller;
    }

    public void addHandler(TrackingControllerEventHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(TrackingControllerEventHandler handler) {
        handlers.remove(handler);
    }

    /** Detaches from the watermark reader and forgets the handlers. */
    public void release() {
        HeadlessCaptureManager reader = TrackingController.getHeadlessCaptureManager(controller);
        if (reader != null && reader.getHpRevealCallback() == this) {
            reader.setHpRevealCallback(null);
        }
        handlers.clear();
    }

    @Override
    public boolean handleUID(LRUid uid) {
        return true;
    }

    @Override
    public boolean handlePayoff(Payoff payoff) {
        for (TrackingControllerEventHandler handler : handlers) {
            handler.foundLinkReaderWatermarkPayoff(payoff);
        }
        if (payoff instanceof AR && TrackingController.isActive(controller)) {
            controller.stopLinkReader();
            controller.onArPayoff((AR) payoff);
            return true;
        }
        return false;
    }

    @Override
    public void didFailWithError(Exception e) {
        RentatixException error = new RentatixException(e.getMessage(), e, RentatixErrorType.WATERMARK_ERROR);
        for (TrackingControllerEventHandler handler : handlers) {
            handler.failedToResolveLinkReaderWatermark(error);
        }
    }
}
