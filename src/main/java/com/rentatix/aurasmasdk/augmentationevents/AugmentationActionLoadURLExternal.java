package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Augmentation has requested an embedded web page be opened in an external browser.
 *
 */
@JniObject
public class AugmentationActionLoadURLExternal extends AugmentationAction {

  public AugmentationActionLoadURLExternal(String linkId) {
    super(linkId);
  }

  /**
   * Differs from AugmentationActionLoadURL only in the type it reports; both expose the URL
   * through getURL().
   */
  @Override
  public AugmentationEventType getAugmentationEventTypeType() {
    return AugmentationEventType.AUGMENTATION_ACTION_LOAD_URL_EXTERNAL;
  }

}
