package com.rentatix.aurasmasdk.jni.interfaces;

import com.rentatix.aurasmasdk.augmentationevents.AugmentationEvent;

/**
 * Callback for when aura images are tracked or lost
 */
public interface AugmentationEventHandler {

    /** Callback when the tracker finds or loses an image */
    void onAugmentationEvent(AugmentationEvent augmentationEvent);

}
