/*
 * Native view tracker interface built on a pose calculator. Trackers and a buffering background
 * drawer are attached to it by pointer, and updateTracker advances it with a time value.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeTracker;
import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class RentatixViewTrackerInterface extends NativeWrapper {
    private long rentatixViewTrackerInterface;

    public RentatixViewTrackerInterface(PoseCalculator poseCalculator) {
        init(poseCalculator.nativePointer());
    }

    private native void init(long poseCalculatorPointer);

    @Override
    final long nativePointer() {
        return this.rentatixViewTrackerInterface;
    }

    public final void destroy() {
        destroyNative();
    }

    public final void addTracker(NativeTracker tracker) {
        // The tracker is cast to NativeHandle to read its pointer, so any tracker that is not a
        // NativeHandle throws ClassCastException.
        addTrackerNative(((NativeHandle) tracker).nativePointer());
    }

    private native void addTrackerNative(long trackerPointer);

    public native void updateTracker(double time);

    public final void setBackgroundDrawer(BufferingBackgroundDrawer bufferingBackgroundDrawer) {
        // Only the drawer's native pointer is handed over; this Java object keeps no reference to
        // the drawer.
        setBackgroundDrawerNative(bufferingBackgroundDrawer.nativePointer());
    }

    private native void setBackgroundDrawerNative(long backgroundDrawerPointer);

    private native void destroyNative();
}
