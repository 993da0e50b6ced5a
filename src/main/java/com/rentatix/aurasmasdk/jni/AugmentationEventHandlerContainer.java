/*
 * Builds a native augmentation event handler from the native drawer, the view tracker interface,
 * the event queue and the tracker event handler container, then registers it with that same queue.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class AugmentationEventHandlerContainer extends NativeWrapper {
    private long augmentationEventHandler;

    public AugmentationEventHandlerContainer(NativeDrawer nativeDrawer, RentatixViewTrackerInterface rentatixViewTrackerInterface,
                                             AugmentationEventQueue eventQueue, TrackerEventHandlerContainer trackerEventHandlerContainer) {

        init(nativeDrawer.nativePointer(), rentatixViewTrackerInterface.nativePointer(), eventQueue.nativePointer(), trackerEventHandlerContainer.nativePointer());
        // Registers the handler's pointer directly through the package-private addCallback, the
        // same call that addContainer uses for callback containers.
        eventQueue.addCallback(this.augmentationEventHandler);
    }

    private native void init(long nativeDrawerPointer, long rentatixViewTrackerInterfacePointer, long eventQueuePointer, long trackerEventHandlerPointer);

    @Override
    final long nativePointer() {
        return this.augmentationEventHandler;
    }

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();
}
