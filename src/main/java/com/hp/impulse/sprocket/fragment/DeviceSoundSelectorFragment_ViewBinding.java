/*
 * Binds the sound fragment's seek bar, text view and loading view from an inflated layout onto its
 * fields, and clears them on unbind; unbind nulls the target first, so a second call throws.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class DeviceSoundSelectorFragment_ViewBinding implements Unbinder {
  private DeviceSoundSelectorFragment target;

  public DeviceSoundSelectorFragment_ViewBinding(DeviceSoundSelectorFragment target,
                                                 View source) {
    this.target = target;

    target.soundSeekBar = Utils.findRequiredViewAsType(source, R.id.sound_seekbar, "field 'soundSeekBar'", SeekBar.class);
    target.soundText = Utils.findRequiredViewAsType(source, R.id.sound_text_box, "field 'soundText'", TextView.class);
    // The loading view is looked up as a plain View, so any view type under this id is accepted.
    target.loading = Utils.findRequiredView(source, R.id.loading_sound_save, "field 'loading'");
  }

  @Override
  public void unbind() {
    DeviceSoundSelectorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundSeekBar = null;
    target.soundText = null;
    target.loading = null;
  }
}
