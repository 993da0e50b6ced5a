/*
 * Wraps a native audio tracker built from the native pointers of the tracker event handler
 * container, the trigger store, the aura store, the pose calculator and the background drawer. Its
 * native methods take raw audio buffers and control detached auras.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeTracker;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class AudioTrackerInterface extends NativeTracker {
    private long audioTrackerInterface;

    public AudioTrackerInterface(TrackerEventHandlerContainer container, TriggerStore triggerStore, AuraStore auraStore,
                                 PoseCalculator poseCalculator, BufferingBackgroundDrawer backgroundDrawer) {

        // Only pointers cross into native code, so every dependency needs its native object
        // already built; the trigger store fills the image store slot.
        init(container.nativePointer(), triggerStore.nativePointer(), auraStore.nativePointer(), poseCalculator.nativePointer(), backgroundDrawer.nativePointer());
    }

    private native void init(
            long trackerEventHandlerContainerPtr,
            long imageStorePtr, long auraStorePtr,
            long poseCalculatorPtr,
            long backgroundDrawerPtr);

    /* Pointer to the native AudioTrackerInterface; the field is set by native code. */
    @Override
    final long nativePointer() {
        return audioTrackerInterface;
    }


    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();

    public native void updateAudioTracker(byte[] buffer, int bufferSize, double sampleRate);

    public native void stopDetachedAura();

    public native void setDetachingAurasAvailability(boolean state);
}
