package com.hp.impulse.sprocket.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

/**
 * Binds the three ViewHolder fields by view id; each view is required, so a layout missing one
 * fails at bind time.
 */
public class PrintQueueHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrintQueueHistoryAdapter.ViewHolder target;

  public PrintQueueHistoryAdapter$ViewHolder_ViewBinding(PrintQueueHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.reprintButton = Utils.findRequiredViewAsType(source, R.id.print_queue_history_reprint_button, "field 'reprintButton'", Button.class);
    target.lastPrintedImageView = Utils.findRequiredViewAsType(source, R.id.print_queue_history_item_image, "field 'lastPrintedImageView'", ImageView.class);
    target.lastPrintedTextView = Utils.findRequiredViewAsType(source, R.id.print_queue_history_item_date_text, "field 'lastPrintedTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintQueueHistoryAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than silently doing nothing, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reprintButton = null;
    target.lastPrintedImageView = null;
    target.lastPrintedTextView = null;
  }
}
