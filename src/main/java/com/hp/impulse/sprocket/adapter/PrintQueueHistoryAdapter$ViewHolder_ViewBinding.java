/*
 * Looks up the three child views of a print history row by id and stores them in the holder's
 * fields, then nulls those fields again on unbind. Utils.findRequiredViewAsType fails when a view
 * is missing or has the wrong type, using the quoted field name in its message.
 */
package com.hp.impulse.sprocket.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrintQueueHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; its null state is what marks the
   * binding as cleared.
   */
  private PrintQueueHistoryAdapter.ViewHolder target;

  @UiThread
  public PrintQueueHistoryAdapter$ViewHolder_ViewBinding(final PrintQueueHistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.reprintButton = Utils.findRequiredViewAsType(source, R.id.print_queue_history_reprint_button, "field 'reprintButton'", Button.class);
    target.lastPrintedImageView = Utils.findRequiredViewAsType(source, R.id.print_queue_history_item_image, "field 'lastPrintedImageView'", ImageView.class);
    target.lastPrintedTextView = Utils.findRequiredViewAsType(source, R.id.print_queue_history_item_date_text, "field 'lastPrintedTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintQueueHistoryAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reprintButton = null;
    target.lastPrintedImageView = null;
    target.lastPrintedTextView = null;

  }
}
