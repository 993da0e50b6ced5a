/*
 * Native drawer built on a BackgroundDrawingManagerGL's pointer and fed camera frames through
 * updateTracker; AudioTrackerInterface and RentatixViewTrackerInterface take its pointer as their
 * background drawer.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class BufferingBackgroundDrawer extends NativeWrapper {
    private long bufferingBackgroundDrawer;

    public BufferingBackgroundDrawer(BackgroundDrawingManagerGL backgroundDrawingManagerGL) {
        init(backgroundDrawingManagerGL.nativePointer());
    }

    private native void init(long backgroundDrawingManagerPointer);

    @Override
    final long nativePointer() {
        return this.bufferingBackgroundDrawer;
    }

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();

    /**
     * Each frame arrives as raw bytes along with its dimensions, a flipped flag and a time value.
     */
    public native void updateTracker(byte[] frame, int width, int height, boolean flipped, double time);
}
