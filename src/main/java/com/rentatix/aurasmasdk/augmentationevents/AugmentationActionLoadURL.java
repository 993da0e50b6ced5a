package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Augmentation has requested an embedded web page be opened.
 *
 */
@JniObject
public class AugmentationActionLoadURL extends AugmentationAction {

    /**
     * Only the link ID is supplied here; the URL is read back through getURL().
     */
    public AugmentationActionLoadURL(String linkId) {
      super(linkId);
    }

  @Override
  public AugmentationEventType getAugmentationEventTypeType() {
    return AugmentationEventType.AUGMENTATION_ACTION_LOAD_URL;
  }
}
