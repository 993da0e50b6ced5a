/*
 * Keeps the list of queue items shown by one print-queue list and turns swipes, service
 * notifications and row binding into list edits plus the matching adapter notifications, so that
 * index i in queueItems is always row i. The list is loaded from the activity's QueueService.
 * Which list is loaded depends on the adapter type: device items, local items or remote items.
 * Status changes decide whether an item is updated in place, removed or appended, using
 * doesQueueItemBelongInAdapter as the filter that addQueueItem also uses. Every service lookup
 * casts fragment.getActivity() to QueueConnectedActivity, so the hosting activity must implement
 * it.
 */
package com.hp.impulse.sprocket.presenter;

import android.net.Uri;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.PrintQueueItemAdapter;
import com.hp.impulse.sprocket.fragment.PrintQueueListFragment;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.List;

public class PrintQueueItemPresenter {
    /**
     * Stays null until refreshQueueItems runs. getSize copes with that by reporting 0, but the
     * other methods assume the list has been loaded.
     */
    private List<QueueItem> queueItems;
    /**
     * Assigned by init and called from the image click handler of each non-remote row, so init
     * must run before such a row is clicked.
     */
    private PrintQueueItemAdapter.PrintQueueAdapterListener listener;
    private final PrintQueueItemAdapter adapter;
    private final PrintQueueListFragment fragment;
    private final SprocketDeviceType sprocketDeviceType;

    public PrintQueueItemPresenter(SprocketDeviceType sprocketDeviceType, PrintQueueListFragment fragment, PrintQueueItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.sprocketDeviceType = sprocketDeviceType;
        // Items load here only when the fragment is attached and the service is connected;
        // otherwise queueItems stays null until refreshQueueItems is called later.
        if (fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null) {
            refreshQueueItems(sprocketDeviceType);
        }
    }

    /**
     * Initialize the presenter with a PrintQueueAdapterListener.
     *
     * @param listener the listener notified of image clicks
     */
    public void init(PrintQueueItemAdapter.PrintQueueAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * This method reloads the queue items for the given device type, according to the adapter type
     */
    public void refreshQueueItems(SprocketDeviceType sprocketDeviceType) {

        // Unlike the constructor, this path has no null checks, so the caller must ensure the
        // activity is attached and its service is connected.
        QueueService queueService = ((QueueConnectedActivity) fragment.getActivity()).getQueueService();
        // The whole list is replaced without notifying the adapter, so the caller is responsible
        // for redrawing.
        if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
            queueItems = queueService.getQueueItemsFromDevice(sprocketDeviceType);
        } else if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.APP) {
            queueItems = queueService.getLocalItemsFromDevice(sprocketDeviceType);
        } else {
            queueItems = queueService.getRemoteItemsFromDevice(sprocketDeviceType);
        }
    }

    public void onItemDeleteSwipe(int adapterPosition) {
        // Only asks the service to delete; the row stays in queueItems until removeQueueItem or a
        // refresh takes it out.
        if (fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null) {
            ((QueueConnectedActivity) fragment.getActivity()).getQueueService().deleteItem(queueItems.get(adapterPosition));
        }
    }

    public void onItemMoveToTopSwipe(int adapterPosition) {
        // The target index is 0, or 1 when the first item is active, so a running job keeps the
        // top slot. Example: [A printing, B, C] with C swiped at 2 becomes [A, C, B].
        int position = 0;
        // If the top item has an active status, move the queue item to the second item
        if (QueueItem.ItemStatusEnum.isActiveStatus(queueItems.get(0).getItemStatusEnum())) {
            position = 1;
        }
        // onBindQueueRowViewAtPosition reads these flags to mark the row bound at
        // moveToTopPosition as moving to top.
        adapter.moveToTopPosition = position;
        adapter.isMovingToTop = true;
        QueueItem item = queueItems.get(adapterPosition);
        queueItems.remove(adapterPosition);
        queueItems.add(position, item);
        // Removal then insertion is reported in the same order the list was edited, so the
        // adapter's positions match the list after each step.
        adapter.notifyItemRemoved(adapterPosition);
        adapter.notifyItemInserted(position);

        // The service is told after the local reorder, so with the activity detached the move
        // exists only on screen.
        if (fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null) {
            ((QueueConnectedActivity) fragment.getActivity()).getQueueService().moveItemToTop(queueItems.get(position));
        }
    }


    public QueueItem getItem(int position) {
        // Out-of-range positions return null instead of throwing; queueItems itself must already
        // be loaded.
        if ((position >= 0 && position < queueItems.size())) {
            return queueItems.get(position);
        }
        return null;
    }

    /**
     * This method returns the number of items total in the print queue
     */
    public int getSize() {
        return (queueItems == null) ? 0 : queueItems.size();
    }

    /**
     * This method maps a queue item - based on it's position - to its row in the print queue view
     *
     * @param position   Position in the print queue of the item being mapped
     * @param viewHolder The view holder backing the mapped queue item
     */
    public void onBindQueueRowViewAtPosition(int position, PrintQueueItemAdapter.ViewHolder viewHolder) {
        QueueItem item = queueItems.get(position);

        // This only ever sets movingToTop to true; nothing in this method clears it on a recycled
        // holder.
        if (adapter.isMovingToTop && adapter.moveToTopPosition == position) {
            viewHolder.movingToTop = true;
        }

        // Set image first
        if (item.getImageFileUri() != null) {
            // Image priority is file URI, then solid colour, then cleared, so a recycled holder
            // never keeps the previous item's picture.
            viewHolder.setImageViewUri(Uri.parse(item.getImageFileUri()), item.isRotated());
        } else if (item.getColor() != null) {
            viewHolder.setImageViewColor(item.getColor());
        } else {
            viewHolder.clearImageView();
        }

        if (item.getQueueItemType() != QueueItem.QueueItemType.REMOTE) {
            // Remote items get a null listener, which also removes any handler left on a recycled
            // holder.
            viewHolder.setImageViewOnClickListener((imageView) -> listener.onImageClick(item));
        } else {
            viewHolder.setImageViewOnClickListener(null);
        }

        // Set date
        viewHolder.setDateText(item.getFormattedAddedDate());

        // Status text
        viewHolder.setPrintQueueStatusTextIsGone(false);

        // Set visibility of progress bar and printing status
        viewHolder.setProgressViewIsVisible(true);

        // Set printing status
        QueueItem.ItemStatusEnum itemStatusEnum = item.getItemStatusEnum();

        // Only SPROCKET-type adapters get the sprocket job style, and only remote items within
        // them get the remote preview size.
        if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.SPROCKET) {
            viewHolder.setSprocketJobStyle();
            if (item.getQueueItemType() == QueueItem.QueueItemType.REMOTE) {
                viewHolder.setRemoteJobImagePreviewSize();
            }
        }

        // The indicator is turned on only for SHARED_QUEUE_GUEST items and explicitly off for all
        // others, so recycled holders are reset.
        viewHolder.setSharedQueueItemIndicator(item.getQueueItemType() == QueueItem.QueueItemType.SHARED_QUEUE_GUEST);

        // The visible status text and progress view set above remain for PRINTING and SENDING;
        // SENT hides only the progress view, ENQUEUED hides both, and unlisted statuses keep the
        // visible defaults.
        switch (itemStatusEnum) {
            case PRINTING:
                viewHolder.setPrintQueueStatusText(R.string.queue_printing);
                viewHolder.setProgressViewIsVisible(true);
                if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.SPROCKET) {
                    viewHolder.setSprocketJobDisabled();
                }
                break;
            case SENDING:
                viewHolder.setPrintQueueStatusText(R.string.sending);
                if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.SPROCKET) {
                    viewHolder.setSprocketJobDisabled();
                }
                break;
            case SENT:
                viewHolder.setPrintQueueStatusText(R.string.print_job_sent);
                viewHolder.setProgressViewIsVisible(false);
                break;
            case ENQUEUED:
                setRowNotPrinting(viewHolder);
                break;
        }

        // Returning false means touches are not consumed and continue to normal handling, such as
        // swipes.
        viewHolder.view.setOnTouchListener((v, event) -> false);
    }

    /**
     * Sets the row to standard formatting for not printing
     */
    private void setRowNotPrinting(PrintQueueItemAdapter.ViewHolder viewHolder) {
        viewHolder.setProgressViewIsVisible(false);
        viewHolder.setPrintQueueStatusTextIsGone(true);
    }

    /**
     * Removes a print queue item from the view with a given ID
     */

    public void removeQueueItem(int id) {
        // A linear scan finds the first item with this id. The position is taken before removal
        // because notifyItemRemoved needs the old index. With no match, nothing changes.
        QueueItem queueItemToRemove = null;

        // Iterate through what is being displayed to see if we need to update
        for (QueueItem queueItem : queueItems) {
            if (queueItem.getId() == id) {
                queueItemToRemove = queueItem;
                break;
            }
        }

        if (queueItemToRemove != null) {
            int queueItemPosition = queueItems.indexOf(queueItemToRemove);
            queueItems.remove(queueItemToRemove);
            adapter.notifyItemRemoved(queueItemPosition);
        }
    }

    /**
     * Adds a print queue item to the view
     */
    public void addQueueItem(long newQueueItemId) {

        // With the activity detached or no service, queueItem stays null and nothing is added.
        QueueItem queueItem = null;
        if (fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null) {
            queueItem = ((QueueConnectedActivity) fragment.getActivity()).getQueueService().getQueueItem(newQueueItemId);
        }

        if (queueItem != null && doesQueueItemBelongInAdapter(queueItem)) {
            queueItems.add(queueItem);
            // The item is appended at the end, so the inserted index is the new size minus one;
            // for example, 3 items become 4 and index 3 is notified. No duplicate check is made
            // here.
            int position = queueItems.size();
            adapter.notifyItemInserted(position - 1);
        }

    }

    /**
     * Rejects null and items of another device type. LEGACY accepts every status, APP accepts the
     * integer values from getLocalStatuses, and any other adapter type accepts the values from
     * getRemoteStatuses.
     */
    private boolean doesQueueItemBelongInAdapter(QueueItem newQueueItem) {
        int valueToCompare;
        if (newQueueItem == null || newQueueItem.getDeviceType() != sprocketDeviceType) {
            return false;
        }

        valueToCompare = newQueueItem.getItemStatusEnum().getValue();

        if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.LEGACY) {
            return true;
        } else if (adapter.getAdapterType() == PrintQueueItemAdapter.PrintQueueItemAdapterType.APP) {
            int[] localQueueItemStatuses = QueueItem.ItemStatusEnum.getLocalStatuses();
            for (int status : localQueueItemStatuses) {
                if (valueToCompare == status) {
                    return true;
                }
            }
        } else {
            int[] remoteQueueItemStatuses = QueueItem.ItemStatusEnum.getRemoteStatuses();
            for (int status : remoteQueueItemStatuses) {
                if (valueToCompare == status) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A freshly fetched item decides membership; when it cannot be fetched, the item counts as not
     * belonging. An item already listed with a different status is updated in place if it still
     * belongs, and removed otherwise. An item whose status is unchanged is left alone. An unlisted
     * item that belongs is appended through addQueueItem.
     */
    public void onItemStatusChange(int itemID, QueueItem.ItemStatusEnum newStatus) {
        int queueItemsSize = queueItems.size();
        boolean itemExistsBeforeStatusUpdate = false;

        QueueItem newQueueItem = null;
        if (fragment.getActivity() != null && ((QueueConnectedActivity) fragment.getActivity()).getQueueService() != null) {
            newQueueItem = ((QueueConnectedActivity) fragment.getActivity()).getQueueService().getQueueItem(itemID);
        }

        boolean newQueueItemBelongs = doesQueueItemBelongInAdapter(newQueueItem);

        // Check to see if the queue item is in the adapter
        for (int i = 0; i < queueItemsSize; i++) {
            if (queueItems.get(i).getId() == itemID) {
                // Queue item exists in adapter
                itemExistsBeforeStatusUpdate = true;

                if (queueItems.get(i).getItemStatusEnum() != newStatus) {
                    if (newQueueItemBelongs) {
                        // Only the status field of the cached item is changed; the fetched item
                        // does not replace it.
                        queueItems.get(i).setItemStatusEnum(newStatus);
                        adapter.notifyItemChanged(i);
                    } else {
                        // removeQueueItem shrinks the list during this loop; the break below stops
                        // iteration before the captured size goes stale.
                        removeQueueItem(itemID);
                    }
                }

                break;
            }
        }

        if (!itemExistsBeforeStatusUpdate) {
            if (newQueueItemBelongs) {
                addQueueItem(itemID);
            }
        }
    }

}
