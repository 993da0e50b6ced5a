/*
 * Fills the three view fields of PrintQueueLastSentFragment from an inflated layout and clears
 * them again on unbind. The constructor looks up each view by its id and expected type. unbind
 * nulls the same fields so the fragment drops its view references, and an instance can be unbound
 * only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrintQueueLastSentFragment_ViewBinding implements Unbinder {
  private PrintQueueLastSentFragment target;

  public PrintQueueLastSentFragment_ViewBinding(PrintQueueLastSentFragment target, View source) {
    this.target = target;

    target.reprintButton = Utils.findRequiredViewAsType(source, R.id.queue_reprint_button, "field 'reprintButton'", Button.class);
    target.lastPrintedImageView = Utils.findRequiredViewAsType(source, R.id.queue_last_printed_image, "field 'lastPrintedImageView'", ImageView.class);
    target.lastPrintedTextView = Utils.findRequiredViewAsType(source, R.id.queue_last_printed_text_view, "field 'lastPrintedTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PrintQueueLastSentFragment target = this.target;
    // A second unbind finds target already null and fails here instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reprintButton = null;
    target.lastPrintedImageView = null;
    target.lastPrintedTextView = null;
  }
}
