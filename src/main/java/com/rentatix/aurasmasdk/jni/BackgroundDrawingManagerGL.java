/*
 * Native OpenGL background drawing manager, sized to the screen when built, given camera
 * parameters through setupCamera and offering a separate native cleanupGL call.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.ImageSize;
import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class BackgroundDrawingManagerGL extends NativeWrapper {
    private long backgroundDrawingManagerGL;

    public BackgroundDrawingManagerGL(ImageSize screenSize) {
        // The screen width and height are taken out of ImageSize because the native init takes
        // plain ints.
        init(screenSize.width, screenSize.height);
    }

    private native void init(int width, int height);

    @Override
    final long nativePointer() {
        return this.backgroundDrawingManagerGL;
    }

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();

    public final void setupCamera(int exposureCompensation, int imageSizeWidth, ImageSize previewImageSize, int fps) {
        // Splits the preview ImageSize into width and height; imageSizeWidth goes through as a
        // separate int beside them.
        setupGlCamera(exposureCompensation, imageSizeWidth, previewImageSize.width, previewImageSize.height, fps);
    }

    private native void setupGlCamera(int exposureCompensation, int imageSizeWidth, int previewWidth, int previewHeight, int fps);

    public native void cleanupGL();
}
