/*
 * Shows the empty-queue screen: two text views get their fonts, then a headline and a help line
 * chosen from the shared-queue mode and the connection state. onCreateView binds the views before
 * calling updateMessages, which writes to them and so needs them bound. updateMessages is public
 * and can be called again at any time to re-evaluate both texts.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.sprocket.sharedqueue.HostManager;

public class PrintQueueNoPrintsFragment extends Fragment
{

    @BindView(R.id.queue_no_prints_help_text_view) TextView queueHelpTextView;
    @BindView(R.id.queue_num_prints_text_view) TextView numPrintsTextView;

    public PrintQueueNoPrintsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View rootView = layoutInflater.inflate(R.layout.fragment_no_prints_queue, viewGroup, false);

        // Setup the field injection
        ButterKnife.bind(this, rootView);

        FontTextUtil.setFont(queueHelpTextView, FontTextUtil.FontType.HPSimplified_Lt, getActivity());
        FontTextUtil.setFont(numPrintsTextView, FontTextUtil.FontType.HPSimplified_Rg, getActivity());

        updateMessages();

        return rootView;
    }

    public void updateMessages()
    {
        int topTextResId;
        int bottomTextResId;
        // Read before the mode check but used only in the else branch; in host or guest mode the
        // connection state has no effect on the texts.
        boolean connectedToSprocket = HostManager.getInstance().isConnected();

        if (SharedQueueUtil.isHostOrGuestModeActive(getActivity())) {
            topTextResId = R.string.queue_no_photos;
            bottomTextResId = R.string.queue_help_offline_text;
        }
        else {
            // Example: outside host or guest mode and connected, the top line is
            // queue_ready_to_print; when disconnected it is queue_reconnect_to_sprocket, while the
            // bottom line is queue_take_photos either way.
            topTextResId = connectedToSprocket ? R.string.queue_ready_to_print : R.string.queue_reconnect_to_sprocket;
            bottomTextResId = R.string.queue_take_photos;
        }

        numPrintsTextView.setText(topTextResId);
        queueHelpTextView.setText(bottomTextResId);
    }
}
