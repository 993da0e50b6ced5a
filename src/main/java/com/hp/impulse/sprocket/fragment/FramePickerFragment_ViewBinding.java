/*
 * Finds the frame picker's recycler view, two frame layouts and image view in the inflated layout
 * and assigns them to the fragment's fields, then clears them on unbind. A missing view, or one of
 * the wrong type, makes the constructor fail. unbind throws if the bindings were already cleared.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class FramePickerFragment_ViewBinding implements Unbinder {
  private FramePickerFragment target;

  public FramePickerFragment_ViewBinding(FramePickerFragment target, View source) {
    this.target = target;

    target.frameRecyclerView = Utils.findRequiredViewAsType(source, R.id.frame_recycler_view, "field 'frameRecyclerView'", RecyclerView.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.frame_parent_layout, "field 'parentLayout'", FrameLayout.class);
    target.frameSliderContainer = Utils.findRequiredViewAsType(source, R.id.frame_slider_container, "field 'frameSliderContainer'", FrameLayout.class);
    target.mFrameImageView = Utils.findRequiredViewAsType(source, R.id.frame_image_view, "field 'mFrameImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FramePickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameRecyclerView = null;
    target.parentLayout = null;
    target.frameSliderContainer = null;
    target.mFrameImageView = null;
  }
}
