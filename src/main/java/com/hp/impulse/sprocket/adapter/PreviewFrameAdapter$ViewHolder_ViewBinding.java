/*
 * Connects a PreviewFrameAdapter.ViewHolder to the image, container and spinner views of one frame
 * row, and clears them again on unbind. unbind may run only once; a second call throws because the
 * target is already null.
 */
package com.hp.impulse.sprocket.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PreviewFrameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreviewFrameAdapter.ViewHolder target;

  @UiThread
  public PreviewFrameAdapter$ViewHolder_ViewBinding(final PreviewFrameAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each view must exist with the expected type, or the lookup throws with the quoted field name
    // in its message.
    target.frameImage = Utils.findRequiredViewAsType(source, R.id.preview_frame_item_image, "field 'frameImage'", ImageView.class);
    target.frameImageContainer = Utils.findRequiredViewAsType(source, R.id.preview_frame_image_container, "field 'frameImageContainer'", FrameLayout.class);
    target.previewFrameSpinner = Utils.findRequiredViewAsType(source, R.id.preview_frame_spinner, "field 'previewFrameSpinner'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewFrameAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameImage = null;
    target.frameImageContainer = null;
    target.previewFrameSpinner = null;

  }
}
