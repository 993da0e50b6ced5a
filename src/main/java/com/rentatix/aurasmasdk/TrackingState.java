package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepPublicClassMembers;

/**
 * The current state of the Tracking Controller.
 */
@Keep
@KeepPublicClassMembers
public enum TrackingState
{
  /**
   * State indicates that tracking controller is not doing anything.
   */
  Idle,

  /**
   * State indicates that tracking controller is looking for patterns.
   */
  Detecting,

  /**
   * State indicates that tracking controller is tracking any pattern at all.
   */
  Tracking,

  /**
   * Fullscreen state; no other meaning is set by the code shown here.
   */
  Fullscreen,

  /**
   * State indicates that tracking controller is currently tracking a detached aura.
   **/
  Detached
}
