/*
 * Fills the video fragment's TextureView and ProgressBar fields from the inflated layout, and
 * nulls them on unbind. findRequiredViewAsType throws, naming the field, when a view is missing or
 * of another type.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class VideoPlayerExperience$VideoPlayerFragment_ViewBinding implements Unbinder {
  private VideoPlayerExperience.VideoPlayerFragment target;

  public VideoPlayerExperience$VideoPlayerFragment_ViewBinding(
      VideoPlayerExperience.VideoPlayerFragment target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.payoff_video_view, "field 'mVideoView'", TextureView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.payoff_video_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoPlayerExperience.VideoPlayerFragment target = this.target;
    // Unbinding works once; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mProgress = null;
  }
}
