/*
 * Creates the native augmentation factory from the AugmentationAudio's native pointer and a Java
 * WebAugFactory object; AugmentationRestaurant takes its pointer.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.tracking.WebAugFactory;

@JniWrapper
public class AugmentationFactoryCommonImpl extends NativeWrapper {
    private long augmentationFactoryCommonImpl;

    public AugmentationFactoryCommonImpl(AugmentationAudio augmentationAudio, WebAugFactory augFactory) {
        // The audio wrapper is passed as a native pointer, while the web factory is passed as a
        // Java object reference.
        init(augmentationAudio.nativePointer(), augFactory);
    }

    private native void init(long augmentationAudioNativePointer, WebAugFactory augFactory);

    @Override
    final long nativePointer() {
        return this.augmentationFactoryCommonImpl;
    }

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();
}
