/*
 * Native download manager linked by pointer to the overlay store and the data event handler; Java
 * code tells it, by id, when a download finishes or fails, and asks it to preload overlays.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class CoreDownloadManager extends NativeWrapper {
    private long coreDownloadManager;

    public CoreDownloadManager(OverlayStore overlayStore, DataEventHandler dataEventHandler) {
        init(overlayStore.nativePointer(), dataEventHandler.nativePointer());
    }

    private native void init(long overlayStoreNativePointer, long dataEventHandlerNativePointer);

    @Override
    final long nativePointer() {
        return this.coreDownloadManager;
    }

    /**
     * Success, failure and preload calls all identify the item by the same kind of id string.
     */
    public native void notifySuccessfullDownload(String id);

    public native void notifyFailedToDownload(String id);

    public native void preloadOverlay(String id);
}
