package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Feedback from the running augmentation. It describes an event involving augmentations.
 * For usage see the concrete subtype classes.
 */
@JniObject
public abstract class AugmentationEvent {

  /**
   * The link ID is the only field fixed at construction; the others have no setter here.
   */
  private final String linkId;
  private String auraId;
  /**
   * This raw int is separate from getAugmentationEventTypeType(), which each subclass hard-codes.
   * Nothing here keeps the two consistent.
   */
  private int type;

  public AugmentationEvent(String linkId) {
    this.linkId = linkId;
  }

  /**
   * @return The link identifier of the augmentation that relates to this event.
   */
  public String getLinkID() {
    // May be null if a subclass was built with a null link ID; the constructor does not check it.
    return linkId;
  }

  /**
   * @return The identifier of the Aura that represent this augmentation.
   */
  public String getAuraID() {
    return auraId;
  }

  /**
   * @return The raw type value of this event.
   */
  public int getType() {
    // Defaults to 0 until assigned.
    return type;
  }

  /**
 * To see what subclass of {@link AugmentationEvent} to cast to, implement a switch for the possible
 * enum values and call or implement the subclass specific APIs:
 * <ul>
 * <li>{@code AUGMENTATION_ERROR_EVENT} - {@link AugmentationErrorEvent}</li>
 * <li>{@code AUGMENTATION_SEEK_EVENT} - {@link AugmentationSeekEvent}</li>
 * <li>{@code AUGMENTATION_STARTED} - {@link AugmentationStarted}</li>
 * <li>{@code AUGMENTATION_ACTION} - {@link AugmentationAction}</li>
 * <li>{@code AUGMENTATION_ACTION_LOAD_URL} - {@link AugmentationActionLoadURL}</li>
 * <li>{@code AUGMENTATION_ACTION_LOAD_URL_EXTERNAL} - {@link AugmentationActionLoadURLExternal}</li>
 * <li>{@code AUGMENTATION_ACTION_INFO_PANE} - {@link AugmentationActionInfoPane}</li>
 * <li>{@code AUGMENTATION_ACTION_FULLSCREEN} - {@link AugmentationActionFullscreen}</li>
 * <li>{@code AUGMENTATION_ACTION_FULLSCREEN_CANCEL} - {@link AugmentationActionFullscreenCancel}</li>
 * </ul>
 */
  public abstract AugmentationEventType getAugmentationEventTypeType();
}
