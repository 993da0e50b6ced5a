/*
 * An event set that can test membership and dispatch events, with or without state.
 */
package ly.img.android.sdk.models;

import ly.img.android.sdk.models.state.manager.StateHandler;

public interface EventSetInterface {
  boolean contains(Object value);
  void onEvent(Object event);
  void onEventWithState(StateHandler stateHandler, boolean[] isMatchingInSetArray);

}
