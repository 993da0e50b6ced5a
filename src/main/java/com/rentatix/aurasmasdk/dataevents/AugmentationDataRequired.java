/*
 * Data event asking for augmentation data, exposing its ID through getId, plus a revision, a data
 * URL and a preload flag that separates later use from immediate use.
 */
package com.rentatix.aurasmasdk.dataevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

@JniObject
public class AugmentationDataRequired extends DataEvent {

  private String augDataId;
  private String augRevision;
  private String augDataUrl;
  private int augType;
  private boolean preload;

  @Override
  public String getId() {
    return augDataId;
  }

  public String getAugRevision() {
    return augRevision;
  }

  public String getAugDataUrl() {
    return augDataUrl;
  }

  @Override
  public boolean isPreload() {
    return preload;
  }

}
