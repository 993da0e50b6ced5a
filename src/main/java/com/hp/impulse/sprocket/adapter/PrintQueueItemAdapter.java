/*
 * Drives the print queue list by handing almost all data work to a PrintQueueItemPresenter, which
 * the constructor builds with this adapter and the fragment. The presenter supplies the item count
 * and items, binds each row, and handles status changes, swipes, additions and removals. The
 * adapter forwards those calls and then redraws through RecyclerView notifications. The ViewHolder
 * exposes setters the presenter uses to style a row: thumbnail image or color, status text,
 * progress visibility, shared indicator, dimming and thumbnail size. updateProgressBar edits the
 * status text of a given row view directly, without going through the presenter.
 */
package com.hp.impulse.sprocket.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.PrintQueueListFragment;
import com.hp.impulse.sprocket.model.Progress;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.presenter.PrintQueueItemPresenter;
import com.hp.impulselib.device.SprocketDeviceType;

public class PrintQueueItemAdapter extends RecyclerView.Adapter<PrintQueueItemAdapter.ViewHolder> {

    /**
     * Stored at construction and exposed through getAdapterType.
     */
    public enum PrintQueueItemAdapterType {
        SPROCKET,
        APP,
        LEGACY
    }

    /**
     * Registers itself as the drag listener on its row but returns false from onDrag, so drag
     * events are not consumed here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnDragListener {
        public TextView dateTextView;
        public TextView statusTextView;
        public ImageView imageView;
        public View view;
        public ProgressBar progressBar;
        public CardView printQueueItemImageFrame;
        public CardView printQueueItemImageInnerFrame;
        private final View printQueueItemSharedIndicator;
        public View printQueueRowWrapper;

        /**
         * Starts false for every new holder.
         */
        public boolean movingToTop;

        public ViewHolder(View v) {
            super(v);
            view = v;
            dateTextView = (TextView) v.findViewById(R.id.print_queue_item_date_text);
            statusTextView = (TextView) v.findViewById(R.id.print_queue_item_status_text);
            imageView = (ImageView) v.findViewById(R.id.print_queue_item_image);
            progressBar = (ProgressBar) v.findViewById(R.id.print_queue_item_progress_bar);
            printQueueItemImageFrame = (CardView) v.findViewById(R.id.print_queue_item_image_frame);
            printQueueItemImageInnerFrame = (CardView) v.findViewById(R.id.print_queue_item_image_inner_frame);
            printQueueItemSharedIndicator = v.findViewById(R.id.print_queue_item_shared_indicator);
            printQueueRowWrapper = v.findViewById(R.id.print_queue_row_wrapper);

            view.setOnDragListener(this);

            movingToTop = false;
        }

        public void setDateText(String text) {
            dateTextView.setText(text);
        }

        public void setImageViewUri(Uri imageUri, boolean isRotated) {
            // Clearing first stops a recycled holder's rotation, image or background color from
            // carrying over. Rotated images are then shown turned 180 degrees.
            clearImageView();
            imageView.setRotation(isRotated ? 180 : 0);
            imageView.setImageURI(imageUri);
        }

        public void setImageViewColor(int color) {
            // The image URI is cleared first, so only the color remains visible.
            clearImageView();
            imageView.setBackgroundColor(color);
        }

        public void clearImageView() {
            imageView.setRotation(0);
            imageView.setImageURI(null);
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        public void setImageViewOnClickListener(View.OnClickListener listener) {
            imageView.setOnClickListener(listener);
        }

        /**
         * GONE removes the status text from layout, unlike the progress bar, which is only made
         * INVISIBLE and keeps its space.
         */
        public void setPrintQueueStatusTextIsGone(boolean isGone) {
            if(!isGone)
            {
                statusTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                statusTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Dims the row's parts without changing their colors or size. Only setSprocketJobStyle
         * sets the alpha back to 1.
         */
        public void setSprocketJobDisabled() {
            dateTextView.setAlpha(0.25f);
            progressBar.setAlpha(0.4f);
            statusTextView.setAlpha(0.25f);
            printQueueItemImageFrame.setAlpha(0.4f);
            printQueueItemSharedIndicator.setAlpha(0.4f);
        }

        /**
         * Besides restoring full alpha, this also sets the thumbnail border color, the row
         * background and the local thumbnail size.
         */
        public void setSprocketJobStyle() {
            dateTextView.setAlpha(1f);
            progressBar.setAlpha(1f);
            statusTextView.setAlpha(1f);

            printQueueItemImageFrame.setAlpha(1f);
            printQueueItemSharedIndicator.setAlpha(1f);
            printQueueItemImageFrame.setCardBackgroundColor(ContextCompat.getColor(printQueueItemImageFrame.getContext(), R.color.print_queue_thumbnail_border_app));
            printQueueRowWrapper.setBackgroundResource(R.color.printer_list_header_remote);

            setJobImagePreviewSize(printQueueItemImageFrame.getContext().getResources().getDimensionPixelSize(R.dimen.print_queue_item_thumb_dimen));
        }

        /**
         * Changes only the size, leaving alpha and colors as the last style set them.
         */
        public void setRemoteJobImagePreviewSize() {
            setJobImagePreviewSize(printQueueItemImageFrame.getContext().getResources().getDimensionPixelSize(R.dimen.print_queue_item_remote_thumb_dimen));
        }

        private void setJobImagePreviewSize(int size) {
            ViewGroup.LayoutParams lp = printQueueItemImageFrame.getLayoutParams();
            lp.width = size;
            lp.height = size;
            printQueueItemImageFrame.setLayoutParams(lp);

            // A radius of half the side makes each card a circle. For example, size 60 gives an
            // outer radius of 30 and an inner radius of (60-2)/2 = 29. The integer division runs
            // before the float conversion, so size 61 also gives 30 and 29.
            printQueueItemImageFrame.setRadius(size/2);
            printQueueItemImageInnerFrame.setRadius((size-2)/2);
        }

        public void setProgressViewIsVisible(boolean isVisible) {
            // INVISIBLE keeps the progress bar's layout space, so the row does not shift when
            // progress toggles.
            if (isVisible)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.INVISIBLE);
        }

        public void setPrintQueueStatusText(int statusStringRes) {
            // Looks the status view up again by the same id, so this is the view held in
            // statusTextView.
            final TextView statusText = (TextView) itemView.findViewById(R.id.print_queue_item_status_text);
            // 0 means no string resource and clears the text. Passing 0 to setText(int) would
            // throw Resources.NotFoundException.
            if (statusStringRes == 0)
                statusText.setText("");
            else
                statusText.setText(statusStringRes);
        }

        public void setSharedQueueItemIndicator(boolean newState) {
            if (newState)
                printQueueItemSharedIndicator.setVisibility(View.VISIBLE);
            else
                printQueueItemSharedIndicator.setVisibility(View.GONE);
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // unused - fall through to calling code
            return false;
        }
    }

    /**
     * Passed to the presenter in presenter.init rather than kept by the adapter.
     */
    public interface PrintQueueAdapterListener {
        void onImageClick(QueueItem queueItem);

        void scrollToPosition(int position);
    }


    public PrintQueueItemPresenter presenter;

    public boolean isMovingToTop;
    public int moveToTopPosition;

    public PrintQueueItemAdapterType adapterType;

    public PrintQueueItemAdapter(PrintQueueListFragment fragment, SprocketDeviceType deviceType,
                                 PrintQueueAdapterListener adapterListener, PrintQueueItemAdapterType type) {
        adapterType = type;
        // The presenter must exist before init is called, and it receives this adapter so it can
        // call back into it.
        presenter = new PrintQueueItemPresenter(deviceType, fragment, this);
        presenter.init(adapterListener);
    }

    public PrintQueueItemAdapterType getAdapterType() {
        return adapterType;
    }

    /**
     * Refreshes the presenter's data for the given device type, then redraws every row.
     */
    public void notifyDataSetChangedSetNewData(SprocketDeviceType deviceType) {
        presenter.refreshQueueItems(deviceType);
        notifyDataSetChanged();
    }

    public void onItemStatusChange(int localId, QueueItem.ItemStatusEnum newStatus) {
        presenter.onItemStatusChange(localId, newStatus);
    }

    //create new View
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.print_queue_item_view, parent, false);

        return new ViewHolder(v);
    }

    //replace the contents of view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All row content and styling is decided by the presenter through the holder's setters.
        presenter.onBindQueueRowViewAtPosition(position, holder);
    }

    /**
     * A null row, such as one not currently on screen, is skipped. The progress argument must be
     * non-null. A completed transfer shows the printing text; otherwise it shows the sending text.
     */
    public void updateProgressBar(View rowView, Progress progress) {
        if (rowView == null)
            return;

        if (progress.isCompleted())
            ((TextView) rowView.findViewById(R.id.print_queue_item_status_text)).setText(R.string.queue_printing);
        else
            ((TextView) rowView.findViewById(R.id.print_queue_item_status_text)).setText(R.string.sending);
    }

    public void onItemDeleteSwipe(int position) {
        presenter.onItemDeleteSwipe(position);
    }

    /**
     * Swipe to move to top of list
     */
    public void onItemMoveToTopSwipe(int position) {
        presenter.onItemMoveToTopSwipe(position);
    }

    public void removeQueueItem(int localId) {
        presenter.removeQueueItem(localId);
    }

    public void addQueueItem(long localId) {
        presenter.addQueueItem(localId);
    }

    public QueueItem getItem(int position) {
        return presenter.getItem(position);
    }

    @Override
    public int getItemCount() {
        // The count comes from the presenter, so it changes only when the presenter's data
        // changes.
        return presenter.getSize();
    }
}
