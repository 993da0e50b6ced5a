package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Augmentation has started running.
 *
 */
@JniObject
public class AugmentationStarted extends AugmentationEvent {

  /**
   * Held separately from the trigger ID in AugmentationAction, because this class does not extend
   * it.
   */
  private String triggerId;

  public AugmentationStarted(String linkId) {
    super(linkId);
  }

  /**
   * @return The trigger ID of the Aura that has started to play.
   */
  public String getTriggerID() {
    return triggerId;
  }

  @Override
  public AugmentationEventType getAugmentationEventTypeType() {
    return AugmentationEventType.AUGMENTATION_STARTED;
  }
}
