// Stand-in for aurasmasdkobfuscated.AugmentationDataCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): stores downloaded augmentation data under its
// revision and tells the data event handler that the download ended (or failed).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.dataevents.AugmentationDataRequired;
import com.rentatix.aurasmasdk.jni.DataEventHandler;

public class AugmentationDataCallback implements ResultHandler<byte[]> {
    private final DataEventHandler handler;
    private final AugmentationDataRequired event;
    private final String id;

    public AugmentationDataCallback(DataEventHandler handler, AugmentationDataRequired event, String id) {
        this.handler = handler;
        this.event = event;
        this.id = id;
    }

    @Override
    public void handleResult(byte[] data, Throwable error) {
        DataEventHandler.dataRequestsOf(handler).remove(id);
        if (error != null || data == null) {
            DataEventHandler.logger().warn("Augmentation data download failed for " + id);
            DataEventHandler.reportFailureFor(handler, id);
            return;
        }
        DataEventHandler.storeOverlayDataFor(handler, data, id, event.getAugRevision());
        DataEventHandler.reportSuccessFor(handler, id, event.isPreload());
    }
}
