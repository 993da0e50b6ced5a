/*
 * Shows one print queue item at full size: the image from the item's file URI, rotated 180 degrees
 * when the item is flagged as rotated, the item's formatted added date, and a close button. The
 * item arrives as a Parcelable argument under PREVIEW_QUEUE_ITEM_KEY. It is read in onCreateView,
 * so it is already set when onViewCreated fills the views.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.QueueItem;

public class PrintQueueItemPreviewFragment extends Fragment {
    /**
     * Argument key under which callers put the QueueItem. getArguments() must be non-null when
     * onCreateView runs.
     */
    public static final String PREVIEW_QUEUE_ITEM_KEY = "PREVIEW_QUEUE_ITEM_KEY";

    @BindView(R.id.preview_image_view)
    ImageView previewImageView;

    @BindView(R.id.preview_close_button)
    ImageView previewCloseButton;

    @BindView(R.id.date_text)
    TextView previewDateText;

    QueueItem queueItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_print_queue_item_preview, container, false);
        ButterKnife.bind(this, rootView);
        this.queueItem = getArguments().getParcelable(PREVIEW_QUEUE_ITEM_KEY);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        previewImageView.setImageURI(Uri.parse(queueItem.getImageFileUri()));
        previewImageView.setRotation(queueItem.isRotated() ? 180 : 0);
        // Closing pops the top back-stack entry, which returns to the screen that was shown before
        // the preview was added.
        previewCloseButton.setOnClickListener((v)-> {
            getFragmentManager().popBackStack();
        });
        previewDateText.setText(queueItem.getFormattedAddedDate());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
