/*
 * Native object built from the core download manager and augmentation factory pointers. An event
 * queue is attached later through attachEventQueue, and AugmentationLoaderContainer sets the
 * loader through setLoader.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class AugmentationRestaurant extends NativeWrapper {
    private long augmentationRestaurant;

    public AugmentationRestaurant(CoreDownloadManager coreDownloadManager, AugmentationFactoryCommonImpl augmentationFactory) {
        init(coreDownloadManager.nativePointer(), augmentationFactory.nativePointer());
    }

    private native void init(long coreDownloadManagerPointer, long augmentationFactoryNativePointer);

    @Override
    final long nativePointer() {
        return this.augmentationRestaurant;
    }

    public final void destroy() {
        destroyNative();
    }

    /**
     * Passes only the queue's native pointer; this Java object keeps no reference to the queue.
     */
    public final void attachEventQueue(AugmentationEventQueue eventQueue) {
        setEventQueue(eventQueue.nativePointer());
    }

    private native void setEventQueue(long augmentationEventQueuePointer);

    /**
     * Package-private, so only wrappers in this package, such as AugmentationLoaderContainer, can
     * link a loader.
     */
    native void setLoader(long augmentationLoaderPointer);

    private native void destroyNative();
}
