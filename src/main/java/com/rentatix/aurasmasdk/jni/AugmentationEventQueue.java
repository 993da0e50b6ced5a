/*
 * Native event queue to which callbacks are attached by pointer: addContainer registers an
 * AugmentationCallbackContainer, and code in this package can pass a raw pointer to addCallback.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class AugmentationEventQueue extends NativeWrapper {
    private long augmentationEventQueue;

    public AugmentationEventQueue() {
        init();
    }

    private native void init();

    @Override
    final long nativePointer() {
        return this.augmentationEventQueue;
    }

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();

    public final void addContainer(AugmentationCallbackContainer callbackContainer) {
        addCallback(callbackContainer.nativePointer());
    }

    /**
     * Package-private, so that sibling wrappers can register a pointer without a container object.
     */
    native void addCallback(long augmentationCallbackPointer);
}
