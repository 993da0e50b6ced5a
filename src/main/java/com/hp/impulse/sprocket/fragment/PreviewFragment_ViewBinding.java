/*
 * Binds the views of PreviewFragment's layout into that fragment's fields and clears them again.
 * The constructor looks up each required view by resource id and assigns it, and unbind sets every
 * one of those fields back to null. No click listeners are installed, so unbind only has fields to
 * clear. The fragment can rely on these fields only between binding and unbind, since they are
 * null outside that span.
 */
package com.hp.impulse.sprocket.fragment;

import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.view.InteractiveImageView;

public class PreviewFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private PreviewFragment target;

  public PreviewFragment_ViewBinding(PreviewFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view is not of the
    // requested class, naming the field in the message.
    target.imageContainer = Utils.findRequiredViewAsType(source, 2131297308, "field 'imageContainer'", ConstraintLayout.class);
    target.interactiveImageViewContainer = Utils.findRequiredViewAsType(source, 2131296830, "field 'interactiveImageViewContainer'", FrameLayout.class);
    target.interactiveImageView = Utils.findRequiredViewAsType(source, 2131296829, "field 'interactiveImageView'", InteractiveImageView.class);
    target.loadingImageSpinner = Utils.findRequiredViewAsType(source, 2131296883, "field 'loadingImageSpinner'", ProgressBar.class);
    target.picNotSelected = Utils.findRequiredViewAsType(source, 2131296976, "field 'picNotSelected'", ImageView.class);
    target.picSelected = Utils.findRequiredViewAsType(source, 2131297249, "field 'picSelected'", ImageView.class);
    target.videoPlayButton = Utils.findRequiredViewAsType(source, 2131296383, "field 'videoPlayButton'", ImageView.class);
    target.noConnectionBundle = Utils.findRequiredViewAsType(source, 2131297195, "field 'noConnectionBundle'", LinearLayout.class);
    // The grid is looked up as a plain View, so any view type is accepted for it, while its four
    // select slots must be ImageViews.
    target.fourTileGrid = Utils.findRequiredView(source, 2131296704, "field 'fourTileGrid'");
    target.fourTileSelect1 = Utils.findRequiredViewAsType(source, 2131296705, "field 'fourTileSelect1'", ImageView.class);
    target.fourTileSelect2 = Utils.findRequiredViewAsType(source, 2131296706, "field 'fourTileSelect2'", ImageView.class);
    target.fourTileSelect3 = Utils.findRequiredViewAsType(source, 2131296707, "field 'fourTileSelect3'", ImageView.class);
    target.fourTileSelect4 = Utils.findRequiredViewAsType(source, 2131296708, "field 'fourTileSelect4'", ImageView.class);
    // Same pattern for the nine-tile layout: the grid is a plain View and each of the nine select
    // slots must be an ImageView.
    target.nineTileGrid = Utils.findRequiredView(source, 2131296963, "field 'nineTileGrid'");
    target.nineTileSelect1 = Utils.findRequiredViewAsType(source, 2131296964, "field 'nineTileSelect1'", ImageView.class);
    target.nineTileSelect2 = Utils.findRequiredViewAsType(source, 2131296965, "field 'nineTileSelect2'", ImageView.class);
    target.nineTileSelect3 = Utils.findRequiredViewAsType(source, 2131296966, "field 'nineTileSelect3'", ImageView.class);
    target.nineTileSelect4 = Utils.findRequiredViewAsType(source, 2131296967, "field 'nineTileSelect4'", ImageView.class);
    target.nineTileSelect5 = Utils.findRequiredViewAsType(source, 2131296968, "field 'nineTileSelect5'", ImageView.class);
    target.nineTileSelect6 = Utils.findRequiredViewAsType(source, 2131296969, "field 'nineTileSelect6'", ImageView.class);
    target.nineTileSelect7 = Utils.findRequiredViewAsType(source, 2131296970, "field 'nineTileSelect7'", ImageView.class);
    target.nineTileSelect8 = Utils.findRequiredViewAsType(source, 2131296971, "field 'nineTileSelect8'", ImageView.class);
    target.nineTileSelect9 = Utils.findRequiredViewAsType(source, 2131296972, "field 'nineTileSelect9'", ImageView.class);
    // The video views are required too, so the layout must contain them even when only a still
    // image is shown.
    target.videoTextureView = Utils.findRequiredViewAsType(source, 2131297505, "field 'videoTextureView'", TextureView.class);
    target.videoTextViewContainer = Utils.findRequiredViewAsType(source, 2131297506, "field 'videoTextViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PreviewFragment target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    // Every field assigned in the constructor is set to null here to release the view hierarchy; a
    // field added to the constructor needs a matching line in this list.
    target.imageContainer = null;
    target.interactiveImageViewContainer = null;
    target.interactiveImageView = null;
    target.loadingImageSpinner = null;
    target.picNotSelected = null;
    target.picSelected = null;
    target.videoPlayButton = null;
    target.noConnectionBundle = null;
    target.fourTileGrid = null;
    target.fourTileSelect1 = null;
    target.fourTileSelect2 = null;
    target.fourTileSelect3 = null;
    target.fourTileSelect4 = null;
    target.nineTileGrid = null;
    target.nineTileSelect1 = null;
    target.nineTileSelect2 = null;
    target.nineTileSelect3 = null;
    target.nineTileSelect4 = null;
    target.nineTileSelect5 = null;
    target.nineTileSelect6 = null;
    target.nineTileSelect7 = null;
    target.nineTileSelect8 = null;
    target.nineTileSelect9 = null;
    target.videoTextureView = null;
    target.videoTextViewContainer = null;
  }
}
