/*
 * Connects CameraKitFragment's cameraView field to the R.id.camera view in the given layout, and
 * clears the field again on unbind.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.SprocketCameraView;

public class CameraKitFragment_ViewBinding implements Unbinder {
  private CameraKitFragment target;

  public CameraKitFragment_ViewBinding(CameraKitFragment target, View source) {
    this.target = target;

    // ButterKnife fails with an exception naming the field if the view is missing or has the wrong
    // type.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'cameraView'", SprocketCameraView.class);
  }

  @Override
  public void unbind() {
    CameraKitFragment target = this.target;
    // The target is nulled on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
  }
}
