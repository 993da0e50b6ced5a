/*
 * Binds the help and count text views of PrintQueueNoPrintsFragment by id when constructed, and
 * nulls them on unbind so the fragment holds no view references afterwards.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrintQueueNoPrintsFragment_ViewBinding implements Unbinder {
  private PrintQueueNoPrintsFragment target;

  public PrintQueueNoPrintsFragment_ViewBinding(PrintQueueNoPrintsFragment target,
      View source) {
    this.target = target;

    target.queueHelpTextView = Utils.findRequiredViewAsType(source, R.id.queue_no_prints_help_text_view, "field 'queueHelpTextView'", TextView.class);
    target.numPrintsTextView = Utils.findRequiredViewAsType(source, R.id.queue_num_prints_text_view, "field 'numPrintsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintQueueNoPrintsFragment target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queueHelpTextView = null;
    target.numPrintsTextView = null;
  }
}
