/*
 * Fills PrintQueueFooterFragment's four view fields from the inflated layout by resource id, and
 * clears them again on unbind. findRequiredView fails when a view is missing and names the field
 * in the message; the AsType variants also cast to ImageButton or ImageView. unbind can succeed
 * only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrintQueueFooterFragment_ViewBinding implements Unbinder {
    private PrintQueueFooterFragment target;

    public PrintQueueFooterFragment_ViewBinding(PrintQueueFooterFragment target, View source) {
        this.target = target;

        target.printQueueGalleryButton = Utils.findRequiredView(source, R.id.print_queue_gallery_button, "field 'printQueueGalleryButton'");
        target.printQueueCameraButton = Utils.findRequiredView(source, R.id.print_queue_camera_button, "field 'printQueueCameraButton'");
        target.printPauseButton = Utils.findRequiredViewAsType(source, R.id.print_queue_resume_button, "field 'printPauseButton'", ImageButton.class);
        target.printQueueSharedButton = Utils.findRequiredViewAsType(source, R.id.print_queue_shared_button, "field 'printQueueSharedButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copies target and nulls it first, so a second unbind call hits the null check and throws
        // IllegalStateException.
        PrintQueueFooterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.printQueueGalleryButton = null;
        target.printQueueCameraButton = null;
        target.printPauseButton = null;
        target.printQueueSharedButton = null;
    }
}
