/*
 * Creates a native audio object from an Android Context and exposes its pointer, which
 * AugmentationFactoryCommonImpl passes to its own native init.
 */
package com.rentatix.aurasmasdk.jni;

import android.content.Context;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class AugmentationAudio extends NativeWrapper {
    /**
     * No Java code assigns this field; nativePointer returns whatever value it holds.
     */
    private long augmentationAudioFactory;

    public AugmentationAudio(Context context) {
        init(context);
    }

    private native void init(Context context);

    @Override
    final long nativePointer() {
        return this.augmentationAudioFactory;
    }

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();
}
