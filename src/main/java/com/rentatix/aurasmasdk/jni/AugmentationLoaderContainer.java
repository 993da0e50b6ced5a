/*
 * Creates a native augmentation loader from an AugmentationRestaurant's pointer, then gives the
 * loader's pointer back to that restaurant through setLoader, so each side holds the other's
 * pointer.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeWrapper;

import com.rentatix.aurasmasdk.annotations.JniWrapper;

@JniWrapper
public class AugmentationLoaderContainer extends NativeWrapper {
    private long augmentationLoader;

    public AugmentationLoaderContainer(AugmentationRestaurant restaurant) {
        init(restaurant.nativePointer());
        restaurant.setLoader(this.augmentationLoader);
    }

    private native void init(long augmentationRestaurantPointer);

    @Override
    final long nativePointer() {
        return this.augmentationLoader;
    }

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();
}
