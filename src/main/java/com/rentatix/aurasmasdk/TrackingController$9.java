package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.jni.interfaces.DetectionHandler;

class TrackingController$9
  implements DetectionHandler
{
  final TrackingController trackingController;

  TrackingController$9(TrackingController controller)
  {
    this.trackingController = controller;
  }

  @Override
  public void onDetectionRequested(int[] uiImage, int width, int height)
  {
    // Detection requests are dropped while the cloud service is not running.
    if (this.trackingController.cloudService.isRunning()) {
      TrackingController.getMatchingHelper(this.trackingController).requestDetection(uiImage, width, height);
    }
  }
}
