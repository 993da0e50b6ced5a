package com.rentatix.aurasmasdk.dataevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

@JniObject
public abstract class DataEvent {

  /**
   * A raw int, also default 0, with no mapping to an enum shown here.
   */
  private int type;

  public int getType() {
    return type;
  }

  public abstract String getId();

  /**
   * @return true if the event is a preload event, false if the event is a request for data to be
   * used instantly.
   */
  public abstract boolean isPreload();
}
