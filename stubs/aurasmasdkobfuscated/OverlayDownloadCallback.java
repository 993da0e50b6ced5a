// Stand-in for aurasmasdkobfuscated.OverlayDownloadCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): stores a fetched overlay and tells the data event
// handler that its download ended (or failed).
package aurasmasdkobfuscated;

import android.util.Pair;

import com.rentatix.aurasmasdk.Overlay;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.jni.DataEventHandler;

public class OverlayDownloadCallback implements ResultHandler<Overlay> {
    private final DataEventHandler handler;
    private final String id;

    public OverlayDownloadCallback(DataEventHandler handler, String id) {
        this.handler = handler;
        this.id = id;
    }

    @Override
    public void handleResult(Overlay overlay, Throwable error) {
        Object request = DataEventHandler.overlayRequestsOf(handler).remove(id);
        if (error != null || overlay == null) {
            DataEventHandler.logger().warn("Overlay download failed for " + id);
            DataEventHandler.reportFailureFor(handler, id);
            return;
        }
        boolean preload = request instanceof Pair && Boolean.TRUE.equals(((Pair<?, ?>) request).second);
        DataEventHandler.storeOverlayFor(handler, overlay);
        DataEventHandler.reportSuccessFor(handler, id, preload);
    }
}
