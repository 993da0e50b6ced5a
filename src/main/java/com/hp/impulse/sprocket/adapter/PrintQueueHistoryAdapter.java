/*
 * Lists a short history of printed queue items, with each row showing the image, the date it was
 * added and a reprint button. Items come from the hosting activity's QueueService at construction
 * and on each refreshQueueItems call, trimmed to the last five entries of the service's list.
 * Image taps go to the drawer fragment. Reprint sets the copy count to one, posts a queue metric
 * and re-adds the item through the service. The host activity must implement
 * QueueConnectedActivity or the casts throw ClassCastException.
 */
package com.hp.impulse.sprocket.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.PrintQueueDrawerFragment;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.metrics.QueueMetrics;

import java.util.ArrayList;
import java.util.List;

public class PrintQueueHistoryAdapter extends RecyclerView.Adapter<PrintQueueHistoryAdapter.ViewHolder> {
    private static final int MAX_HISTORY_ITEMS = 5;

    /**
     * Starts empty, so getItemCount returns 0 until a service delivers items.
     */
    private List<QueueItem> queueItems = new ArrayList<>();

    private final PrintQueueDrawerFragment fragment;



    public PrintQueueHistoryAdapter(PrintQueueDrawerFragment fragment) {
        this.fragment = fragment;

        refreshQueueItems();
    }


    public void refreshQueueItems() {
        final QueueService queueService = ((QueueConnectedActivity) fragment.getActivity()).getQueueService();
        // Without a service the current list is kept and no change notification is sent.
        if (queueService == null) {
            return;
        }

        List<QueueItem> lastPrinted = queueService.getLastPrintedItems();
        // A null history keeps the previous list, but the rows are still redrawn below.
        if (lastPrinted != null) {
            queueItems = lastPrinted;
            // Keeps the tail of the list. For example, 8 items gives subList(3, 8), which is
            // indexes 3 to 7. subList returns a view backed by the service's list, not a copy.
            if (queueItems.size() > MAX_HISTORY_ITEMS)
                queueItems = queueItems.subList(queueItems.size()- MAX_HISTORY_ITEMS, queueItems.size());
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.print_queue_history_item_view, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PrintQueueHistoryAdapter.ViewHolder viewHolder, final int position) {
        // A null item still gets both listeners, but the taps do nothing, and the recycled views
        // keep whatever an earlier binding set.
        final QueueItem queueItem = queueItems.get(position);
        if (queueItem != null) {
            viewHolder.lastPrintedImageView.setImageURI(Uri.parse(queueItem.getImageFileUri()));
            viewHolder.lastPrintedImageView.setRotation(queueItem.isRotated() ? 180 : 0);
            viewHolder.lastPrintedTextView.setText(queueItem.getFormattedAddedDate());
        }

        // Listeners are set again on every bind so they capture the item now at this position
        // rather than one from an earlier binding.
        viewHolder.lastPrintedImageView.setOnClickListener(v->{
            if (queueItem != null) {
                fragment.lastSentImageClick(queueItem);
            }
        });

        viewHolder.reprintButton.setOnClickListener(v->{
            if (queueItem != null) {
                // This changes the item object itself, so the history entry also reads one copy
                // after a reprint.
                queueItem.setCopies(1); //not remembering copies count
                // The service is looked up again at click time. If it is gone by then, neither the
                // metric nor the re-add happens.
                QueueService queueService = ((QueueConnectedActivity) fragment.getActivity()).getQueueService();
                if (queueService != null) {
                    new QueueMetrics.GABuilder(fragment.getActivity())
                            .setAddToQueueItem(queueItem)
                            .setValue(1)
                            .build()
                            .post();

                    queueService.addFromHistory(queueItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return queueItems.size();
    }

    /**
     * Inner, non-static holder whose three fields are filled by ButterKnife.bind through
     * PrintQueueHistoryAdapter$ViewHolder_ViewBinding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.print_queue_history_reprint_button)
        Button reprintButton;

        @BindView(R.id.print_queue_history_item_image)
        ImageView lastPrintedImageView;

        @BindView(R.id.print_queue_history_item_date_text)
        TextView lastPrintedTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
