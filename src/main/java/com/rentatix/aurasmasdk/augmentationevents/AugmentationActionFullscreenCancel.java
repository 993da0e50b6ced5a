/*
 * Event for leaving full-screen mode; unlike AugmentationActionFullscreen it adds no fields, so it
 * only reports its fixed event type along with the inherited link, URL and trigger data.
 */
package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Augmentation has left full-screen mode.
 *
 */
@JniObject
public class AugmentationActionFullscreenCancel extends AugmentationAction {

  public AugmentationActionFullscreenCancel(String linkId) {
    super(linkId);
  }

  @Override
  public AugmentationEventType getAugmentationEventTypeType() {
    return AugmentationEventType.AUGMENTATION_ACTION_FULLSCREEN_CANCEL;
  }
}
