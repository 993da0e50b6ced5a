/*
 * Finds the three views of SharedQueueFragment in the inflated layout and assigns them to its
 * fields; ButterKnife.bind in onCreateView runs the constructor. A missing or wrongly typed view
 * fails at lookup. unbind nulls the fields.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class SharedQueueFragment_ViewBinding implements Unbinder {
  private SharedQueueFragment target;

  public SharedQueueFragment_ViewBinding(SharedQueueFragment target, View source) {
    this.target = target;

    target.sharedQueueBar = Utils.findRequiredView(source, R.id.shared_queue_bar, "field 'sharedQueueBar'");
    target.sharedQueueBarText = Utils.findRequiredViewAsType(source, R.id.shared_queue_bar_text, "field 'sharedQueueBarText'", TextView.class);
    target.sharingIcon = Utils.findRequiredViewAsType(source, R.id.sharing_icon, "field 'sharingIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SharedQueueFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sharedQueueBar = null;
    target.sharedQueueBarText = null;
    target.sharingIcon = null;
  }
}
