/*
 * Binds PrintQueueItemPreviewFragment's image, close button and date text by id, casting each to
 * ImageView or TextView. A missing view throws with the field name in its message. unbind nulls
 * all three fields so the fragment keeps no views, and throws IllegalStateException if it is
 * called again.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrintQueueItemPreviewFragment_ViewBinding implements Unbinder {
    private PrintQueueItemPreviewFragment target;

    public PrintQueueItemPreviewFragment_ViewBinding(PrintQueueItemPreviewFragment target, View source) {
        this.target = target;

        target.previewImageView = Utils.findRequiredViewAsType(source, R.id.preview_image_view, "field 'previewImageView'", ImageView.class);
        target.previewCloseButton = Utils.findRequiredViewAsType(source, R.id.preview_close_button, "field 'previewCloseButton'", ImageView.class);
        target.previewDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'previewDateText'", TextView.class);
    }

    @Override
    public void unbind() {
        PrintQueueItemPreviewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.previewImageView = null;
        target.previewCloseButton = null;
        target.previewDateText = null;
    }
}
