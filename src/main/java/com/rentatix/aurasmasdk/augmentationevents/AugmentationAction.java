package com.rentatix.aurasmasdk.augmentationevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Potential user input from an {@link AugmentationEvent}. This can represent any user interaction
 * with the augmentation. The concrete action is given by {@link #getAugmentationEventTypeType()}:
 *
 * <table border="1">
 *     <tr>
 *         <th>{@link #getAugmentationEventTypeType()}</th>
 *         <th>Description</th>
 *     </tr>
 *     <tr>
 *         <td>{@code AUGMENTATION_ACTION_LOAD_URL}</td>
 *         <td>Augmentation requested an embedded web page be opened.</td>
 *     </tr>
 *     <tr>
 *         <td>{@code AUGMENTATION_ACTION_LOAD_URL_EXTERNAL}</td>
 *         <td>Augmentation requested a web page be opened in an external browser.</td>
 *     </tr>
 *     <tr>
 *         <td>{@code AUGMENTATION_ACTION_INFO_PANE}</td>
 *         <td>Info pane opened.</td>
 *     </tr>
 *     <tr>
 *         <td>{@code AUGMENTATION_ACTION_FULLSCREEN}</td>
 *         <td>Enter full-screen.</td>
 *     </tr>
 *     <tr>
 *         <td>{@code AUGMENTATION_ACTION_FULLSCREEN_CANCEL}</td>
 *         <td>Leave full-screen.</td>
 *     </tr>
 * </table>
 */
@JniObject
public abstract class AugmentationAction extends AugmentationEvent {

  /**
   * Neither field is assigned by any constructor or setter in this class, so the getters return
   * null unless the value is filled in from elsewhere.
   */
  private String url;
  private String triggerId;

  /**
   * Subclasses only pass the link ID through; the URL and trigger ID are not constructor
   * arguments.
   */
  public AugmentationAction(String linkId) {
    super(linkId);
  }

  /**
   * @return The URL String if this Action involves the user going to a URL.
   */
  public String getURL() {
    // Meaningful mainly for the load-URL actions; other actions may leave this null.
    return url;
  }

  /**
   * @return The trigger ID related with this action.
   */
  public String getTriggerID() {
    return triggerId;
  }

}
