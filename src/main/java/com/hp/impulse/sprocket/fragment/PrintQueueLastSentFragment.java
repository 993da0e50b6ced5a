package com.hp.impulse.sprocket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.QueueController;
import com.hp.impulse.sprocket.model.QueueItem;

/**
 * Shows the most recently printed queue item, with a tap to open it and a button to reprint it.
 * The host activity must implement PrintQueueLastSentFragmentListener.
 */
public class PrintQueueLastSentFragment extends Fragment
{

    @BindView(R.id.queue_reprint_button) Button reprintButton;
    @BindView(R.id.queue_last_printed_image) ImageView lastPrintedImageView;
    @BindView(R.id.queue_last_printed_text_view) TextView lastPrintedTextView;

    PrintQueueLastSentFragmentListener listener;

    public PrintQueueLastSentFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View rootView = layoutInflater.inflate(R.layout.fragment_print_queue_last_sent, viewGroup, false);

        // Setup the field injection
        ButterKnife.bind(this, rootView);

        // Must run after ButterKnife.bind, because updateLastPrinted writes to the bound views.
        updateLastPrinted();

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registered here and unregistered in onPause, so the view refreshes only while the
        // fragment is resumed. Each register is matched by exactly one unregister.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_print_job_finished");
        localBroadcastManager.registerReceiver(queueFinishedReceiver, intentFilter);
    }

    /**
     * Monitor the LocalBroadcastManager for any relevant intents.
     */
    BroadcastReceiver queueFinishedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The refresh touches views, so it is posted to the UI thread whatever thread
            // delivered the broadcast.
            getActivity().runOnUiThread(() -> {
                if (intent.getAction().equals("queue_print_job_finished")) {
                    updateLastPrinted();
                }
            });
        }
    };

    @Override
    public void onPause()
    {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(queueFinishedReceiver);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails fast at attach time, so the click handler can use listener later without a null
        // check.
        if (context instanceof PrintQueueLastSentFragmentListener)
            listener = (PrintQueueLastSentFragmentListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    /**
     * Update the last printed item component so that the item that was most recently printed
     * is showing.
     */
    private void updateLastPrinted()
    {
        // Get most recently printed item
        QueueItem mostRecentPrintItem;

        // Null when nothing has been printed. The views then keep their current content, but the
        // listeners are still installed and do nothing.
        mostRecentPrintItem = QueueController.getInstance().getLastPrintedItem();

        if (mostRecentPrintItem != null) {
            // Set the image of the most recently printed image
            lastPrintedImageView.setImageURI(Uri.parse(mostRecentPrintItem.getImageFileUri()));

            // The rotation is set in both branches so a 180 left over from an earlier rotated item
            // does not stick to an unrotated one.
            if (mostRecentPrintItem.isRotated())
                lastPrintedImageView.setRotation(180);
            else
                lastPrintedImageView.setRotation(0);

            // Show the text of the most recently printed item
            lastPrintedTextView.setText(mostRecentPrintItem.getFormattedAddedDate());
        }

        // Setup logic when user clicks on the last printed image
        lastPrintedImageView.setOnClickListener(view -> {
            if (mostRecentPrintItem != null)
            {
                // Pass the click on to the listener
                listener.onLastPrintClicked(mostRecentPrintItem);
            }
        });

        // Initialize the listener for pressing the re-print photo button.
        reprintButton.setOnClickListener(view -> {
            // The lambdas capture the item from this refresh. Each refresh replaces both
            // listeners, so a click never acts on an item older than the last update.
            if (mostRecentPrintItem != null)
            {
                // Status and copies are changed before notifyItemUpdated so the controller sees
                // both changes in one notification.
                mostRecentPrintItem.setItemStatusEnum(QueueItem.ItemStatusEnum.getById(1));
                QueueController.getInstance().setCopies(mostRecentPrintItem, 1);

                QueueController.getInstance().notifyItemUpdated(mostRecentPrintItem);
            }
        });
    }

    /**
     * A callback to the parent activity to handle when the user clicks the last printed
     * item.
     */
    public interface PrintQueueLastSentFragmentListener
    {
        void onLastPrintClicked(QueueItem queueItem);
    }

}
