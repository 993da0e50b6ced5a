/*
 * Data event requesting an overlay by ID, whose preload flag separates prefetching from immediate
 * use.
 */
package com.rentatix.aurasmasdk.dataevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

@JniObject
public class OverlayGetRequired extends DataEvent {

  private String overlayId;
  private boolean preload;

  @Override
  public String getId() {
    return overlayId;
  }

  @Override
  public boolean isPreload() {
    return preload;
  }
}
