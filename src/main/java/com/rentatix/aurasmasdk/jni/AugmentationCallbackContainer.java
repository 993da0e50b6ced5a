/*
 * Builds a native callback that pairs a Java AugmentationEventHandler with the aura store's native
 * object; AugmentationEventQueue.addContainer registers its pointer with a queue.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.jni.interfaces.AugmentationEventHandler;

@JniWrapper
public class AugmentationCallbackContainer extends NativeWrapper {
    private long augmentationCallback;

    public AugmentationCallbackContainer(AugmentationEventHandler eventHandler, AuraStore auraStore) {
        // The event handler is passed as a Java object, while the aura store is passed only as its
        // native pointer.
        init(eventHandler, auraStore.nativePointer());
    }

    private native void init(AugmentationEventHandler augmentationEventHandler, long auraStoreNativePointer);

    @Override
    final long nativePointer() {
        return this.augmentationCallback;
    }

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();
}
