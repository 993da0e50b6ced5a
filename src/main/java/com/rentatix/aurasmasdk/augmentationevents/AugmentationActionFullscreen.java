package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Augmentation has entered full-screen experience.
 *
 */
@JniObject
public class AugmentationActionFullscreen extends AugmentationAction {

  /**
   * Defaults to 0 until assigned, since no Java code here sets it.
   */
  private int cameraPosition;

  public AugmentationActionFullscreen(String linkId) {
    super(linkId);
  }

  /**
   * @return The position from which the full-screen transition was requested.
   */
  public int getCameraPosition() {
    return cameraPosition;
  }

  /**
   * Each concrete event reports a fixed enum value, so callers can switch on it instead of using
   * instanceof checks.
   */
  @Override
  public AugmentationEventType getAugmentationEventTypeType() {
    return AugmentationEventType.AUGMENTATION_ACTION_FULLSCREEN;
  }
}
