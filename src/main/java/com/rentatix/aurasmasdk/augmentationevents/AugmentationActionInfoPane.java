/*
 * Info-pane action event that adds no state to AugmentationAction; it exists so that switching on
 * AUGMENTATION_ACTION_INFO_PANE tells callers which class to cast to.
 */
package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Augmentation has opened an info pane
 *
 */
@JniObject
public class AugmentationActionInfoPane extends AugmentationAction {

  public AugmentationActionInfoPane(String linkId) {
    super(linkId);
  }

  @Override
  public AugmentationEventType getAugmentationEventTypeType() {
    return AugmentationEventType.AUGMENTATION_ACTION_INFO_PANE;
  }
}
