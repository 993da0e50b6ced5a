/*
 * Progress event that carries a position into the augmentation's media as a double and identifies
 * itself through AUGMENTATION_SEEK_EVENT.
 */
package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Progress of Aura in the video.
 *
 */
@JniObject
public class AugmentationSeekEvent extends AugmentationEvent {

  /**
   * Defaults to 0.0; this class only reads it, through getTimestamp, and never changes it.
   */
  private double timestamp;

  public AugmentationSeekEvent(String linkId) {
    super(linkId);
  }

  public double getTimestamp() {
    return timestamp;
  }

  @Override
  public AugmentationEventType getAugmentationEventTypeType() {
    return AugmentationEventType.AUGMENTATION_SEEK_EVENT;
  }
}
