/*
 * Looks up PrintQueueListFragment's seven views by id: two RecyclerViews for the app queue and the
 * remote queue, the two header views with their expand-arrow images, and the LinearLayout
 * container. A missing view or a wrong type throws, naming the field. unbind nulls every field so
 * the fragment holds no views once they go away, and a second call throws IllegalStateException.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrintQueueListFragment_ViewBinding implements Unbinder {
    private PrintQueueListFragment target;

    public PrintQueueListFragment_ViewBinding(PrintQueueListFragment target, View source) {
        this.target = target;

        // The ids don't match the field names: print_queue_view fills printQueueRecyclerViewApp
        // and print_queue_view_remote fills printQueueRecyclerViewSprocket. Match by id when
        // editing the layout.
        target.printQueueRecyclerViewApp = Utils.findRequiredViewAsType(source, R.id.print_queue_view, "field 'printQueueRecyclerViewApp'", RecyclerView.class);
        target.sprocketQueueHeader = Utils.findRequiredView(source, R.id.sprocket_queue_header, "field 'sprocketQueueHeader'");
        target.appQueueHeaderExpand = Utils.findRequiredViewAsType(source, R.id.app_queue_header_expand, "field 'appQueueHeaderExpand'", ImageView.class);
        target.sprocketQueueHeaderExpand = Utils.findRequiredViewAsType(source, R.id.sprocket_queue_header_expand, "field 'sprocketQueueHeaderExpand'", ImageView.class);
        target.printQueueRecyclerViewSprocket = Utils.findRequiredViewAsType(source, R.id.print_queue_view_remote, "field 'printQueueRecyclerViewSprocket'", RecyclerView.class);
        target.appQueueHeader = Utils.findRequiredView(source, R.id.app_queue_header, "field 'appQueueHeader'");
        target.queueContainer = Utils.findRequiredViewAsType(source, R.id.queue_container, "field 'queueContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PrintQueueListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.printQueueRecyclerViewApp = null;
        target.sprocketQueueHeader = null;
        target.appQueueHeaderExpand = null;
        target.sprocketQueueHeaderExpand = null;
        target.printQueueRecyclerViewSprocket = null;
        target.appQueueHeader = null;
        target.queueContainer = null;
    }
}
