/*
 * Error report from a running augmentation that adds a message and a permanence flag to the
 * inherited link ID; its AUGMENTATION_ERROR_EVENT type is what callers switch on before casting.
 */
package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

@JniObject
public class AugmentationErrorEvent extends AugmentationEvent {

  private String message;
  private boolean isPermanent;

  public AugmentationErrorEvent(String linkId) {
    super(linkId);
  }

  public String getMessage() {
    return message;
  }

  public boolean isPermanent() {
    return isPermanent;
  }

  @Override
  public AugmentationEventType getAugmentationEventTypeType() {
    return AugmentationEventType.AUGMENTATION_ERROR_EVENT;
  }
}
