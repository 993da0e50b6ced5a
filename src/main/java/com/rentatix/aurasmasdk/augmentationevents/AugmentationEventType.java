package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Types of {@link AugmentationEvent} that can occur in the running augmentation.
 *
 */

@JniObject
public enum AugmentationEventType {

  /**
   * Unrecognised event type.
   */
  UNKNOWN,

  /**
   * Abstract base for augmentation action events.
   */
  AUGMENTATION_ACTION,

  /**
   * Error has occurred in running an augmentation.
   */
  AUGMENTATION_ERROR_EVENT,

  /**
   * Augmentation has reported how far into the media it is.
   */
  AUGMENTATION_SEEK_EVENT,

  /**
   * Augmentation has started playing.
   */
  AUGMENTATION_STARTED,

  /**
   * Augmentation has requested an embedded web page be opened.
   */
  AUGMENTATION_ACTION_LOAD_URL,

  /**
   * Order matters if any code maps these constants by ordinal, for example through the raw int
   * type. Appending new constants at the end keeps existing ordinals unchanged.
   */
  AUGMENTATION_ACTION_LOAD_URL_EXTERNAL,

  AUGMENTATION_ACTION_INFO_PANE,

  AUGMENTATION_ACTION_FULLSCREEN,

  /**
   * Each action subclass returns one of the AUGMENTATION_ACTION_* values. AUGMENTATION_ACTION
   * belongs to the abstract base, and no class shown here returns it.
   */
  AUGMENTATION_ACTION_FULLSCREEN_CANCEL
}
