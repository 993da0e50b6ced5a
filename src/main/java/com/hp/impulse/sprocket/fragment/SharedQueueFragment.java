/*
 * Shows a clickable shared queue status bar whose visibility, text, colour and icon follow the
 * state of SharedQueueService, and opens PrintQueueActivity when the bar is tapped. When the
 * feature is supported, onStart binds to the service and onStop unbinds.
 * sharedQueueServiceConnection fills the service fields and registers a listener that pushes
 * status changes into the bar. The bar stays hidden unless host or guest mode is active and the
 * service is bound, so its first visible state comes from onServiceConnected rather than from
 * onResume.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.PrintQueueActivity;
import com.hp.impulse.sprocket.services.SharedQueueService;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.sprocket.sharedqueue.HostManager;

public class SharedQueueFragment extends Fragment {

    public static final String TAG = "SharedQueueFragment";

    @BindView(R.id.shared_queue_bar)
    View sharedQueueBar;

    @BindView(R.id.shared_queue_bar_text)
    TextView sharedQueueBarText;

    @BindView(R.id.sharing_icon)
    ImageView sharingIcon;

    /**
     * Set and cleared only by the service connection callbacks; read by the status bar methods and
     * by unbindSharedQueueService.
     */
    SharedQueueService sharedQueueService;
    SharedQueueService.SharedQueueMessageListener messageListener;
    /**
     * Gates both visibility of the bar and unbinding; stays false between bindService and
     * onServiceConnected.
     */
    boolean sharedQueueServiceBound = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shared_queue, container, false);
        // Must run before initSharedQueueBar, which dereferences the bound sharedQueueBar.
        ButterKnife.bind(this, view);
        initSharedQueueBar();
        return view;
    }

    @Override
    public void onStop() {
        // Same condition as onStart, so binding and unbinding stay paired across the lifecycle.
        if (SharedQueueUtil.isFeatureSupported(getActivity())) {
            unbindSharedQueueService();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SharedQueueUtil.isFeatureSupported(getActivity())) {
            bindSharedQueueService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a fresh start the connection usually has not been reported yet, so this call hides
        // the bar until onServiceConnected refreshes it.
        updateSharedQueueStatusBar();
    }

    /**
     * Visibility is set on the fragment's root view. For example, host mode active but service not
     * yet connected gives GONE, and host mode active with a bound service gives VISIBLE with fresh
     * contents.
     */
    private void updateSharedQueueStatusBar() {
        View view = getView();
        if ( (SharedQueueUtil.isGuestModeActive(getContext()) || SharedQueueUtil.isHostModeActive(getContext())) &&
                sharedQueueServiceBound &&
                sharedQueueService != null) {
            // Contents are refreshed even if the root view is already gone; only the visibility
            // change needs the view.
            updateSharedQueueStatusBarContents(sharedQueueService.getSharedQueueStatus());
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /*
     SharedQueue: This service connection is used to communicate with the SharedQueueService.
     */
    private final ServiceConnection sharedQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "SharedQueueFragment:onServiceConnected");
            // We've bound to the service, cast the IBinder and get the service instance.
            SharedQueueService.LocalBinder binder = (SharedQueueService.LocalBinder) service;
            // The cast only works when the binder is the service's LocalBinder, i.e. the service
            // runs in this process.
            sharedQueueService = binder.getService();
            sharedQueueServiceBound = true;

            messageListener =  new SharedQueueService.SharedQueueMessageListener() {
                @Override
                public void onSharedQueueStatusChange(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
                    // Status changes are posted to the UI thread. The activity is checked again
                    // inside the runnable because the fragment may detach between posting and
                    // running.
                    Activity activity = SharedQueueFragment.this.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (SharedQueueFragment.this.getActivity() != null) {
                                updateSharedQueueStatusBarContents(sharedQueueStatus);
                            }
                        });
                    }
                }

                @Override
                public void onScanError() {
                    // Errors re-evaluate the whole bar, so visibility and contents come from the
                    // service's current status rather than from the error itself.
                    updateSharedQueueStatusBar();
                }

                @Override
                public void onAdvertiseError() {
                    updateSharedQueueStatusBar();
                }
            };

            // Refreshing before registering the listener shows the current status at once, instead
            // of waiting for the next change.
            updateSharedQueueStatusBar();
            sharedQueueService.addSharedQueueMessageListener(messageListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "SharedQueueFragment:onServiceDisconnected");
            // Clearing both fields makes the next updateSharedQueueStatusBar hide the bar. The
            // listener is not removed here.
            sharedQueueService = null;
            sharedQueueServiceBound = false;
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed. The bound flag is set later, in
     * onServiceConnected, not here.
     */
    private void bindSharedQueueService() {
        // Bind to the service
        getActivity().bindService(new Intent(getActivity(), SharedQueueService.class), sharedQueueServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void unbindSharedQueueService() {
        // Unbind from the service
        if (sharedQueueServiceBound) {
            sharedQueueService.removeSharedQueueMessageListener(messageListener);
            getActivity().unbindService(sharedQueueServiceConnection);
            sharedQueueServiceBound = false;
        }
    }
    /*
    end SharedQueue: service connection is used to communicate with the SharedQueueService.
     */

    private void initSharedQueueBar() {
        // Opens the print queue and then applies the slide-over transition to the current
        // activity.
        sharedQueueBar.setOnClickListener(view -> {
            Intent printQueueIntent = new Intent(getActivity(), PrintQueueActivity.class);
            getActivity().startActivity(printQueueIntent);
            AnimatorUtil.addSlideOverReadingForwardAnimation(getActivity());
        });
    }

    /**
     * Only the text uses the passed status; colour and icon read host/guest state and
     * sharedQueueService directly.
     */
    private void updateSharedQueueStatusBarContents(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        setSharedQueueStatusText(sharedQueueStatus);
        setSharedQueueStatusBarColor();
        setSharedQueueStatusBarIcon();
    }

    private void setSharedQueueStatusText(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        // A null status keeps whatever text was shown before.
        if (sharedQueueStatus == null) {
            return;
        }

        String statusText = "";
        // Host mode is checked before guest mode; if neither is active the text becomes empty.
        if (SharedQueueUtil.isHostModeActive(getActivity())) {
            statusText = getHostString(sharedQueueStatus);
        } else if (SharedQueueUtil.isGuestModeActive(getActivity())) {
            statusText = getGuestString(sharedQueueStatus);
        }
        sharedQueueBarText.setText(statusText);
    }

    private String getHostString(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        String statusText;
        switch (sharedQueueStatus) {
            case WAITING_FOR_BLUETOOTH:
                statusText = getString(R.string.turn_on_bluetooth_to_host_status);
                break;
            case SEARCHING_FOR_GUESTS:
                statusText = getString(R.string.gallery_status_searching_for_guests);
                break;
            case WAITING_FOR_INTERNET:
                statusText = getString(R.string.turn_on_internet_to_host);
                break;
            case GUEST_CONNECTED_SINGLE:
                statusText = getString(R.string.status_connected_guest_single);
                break;
            case GUEST_CONNECTED_MULTI:
                // The multi-guest text is formatted with the connected count read from HostManager
                // at this moment.
                statusText = getString(R.string.status_connected_guest_multi, HostManager.getInstance().getConnectedCount());
                break;
            case CONNECTING_TO_GUEST:
                statusText = getString(R.string.status_connecting_to_guest);
                break;
            // Status values not handled for a host, such as guest-side states, show empty text.
            default:
                statusText = "";
        }
        return statusText;
    }

    private String getGuestString(SharedQueueService.SharedQueueStatus sharedQueueStatus) {
        String statusText;
        switch (sharedQueueStatus) {
            case WAITING_FOR_BLUETOOTH:
                statusText = getString(R.string.turn_on_bluetooth_to_join_status);
                break;
            case SEARCHING_FOR_SHARED_QUEUE:
                statusText = getString(R.string.gallery_status_searching_for_shared_queue);
                break;
            case CONNECTED_TO_SHARED_QUEUE:
                statusText = getString(R.string.status_connected_to_shared_queue);
                break;
            case WAITING_FOR_INTERNET:
                statusText = getString(R.string.turn_on_internet_to_join);
                break;
            case CONNECTING_TO_SHARED_QUEUE:
                statusText = getString(R.string.status_connecting_to_shared_queue);
                break;
            default:
                statusText = "";
        }
        return statusText;
    }

    private void setSharedQueueStatusBarColor() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            int backgroundColor;
            // Being connected takes precedence over an error state: light blue when connected, the
            // error colour on error, dark grey otherwise.
            if (SharedQueueUtil.isHostOrGuestConnected(activity)) {
                backgroundColor = R.color.hp_light_blue;
            } else if (SharedQueueUtil.isErrorState(sharedQueueService)) {
                backgroundColor = R.color.shared_queue_status_error;
            } else {
                backgroundColor = R.color.dark_grey;
            }
            sharedQueueBar.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));
        }
    }

    private void setSharedQueueStatusBarIcon() {
        int iconResId;
        // Only the two icons exist, the error icon or sharing_on, and the choice follows the same
        // error check used for the colour.
        if (SharedQueueUtil.isErrorState(sharedQueueService)) {
            iconResId = R.drawable.shared_queue_error_icon;
        } else {
            iconResId = R.drawable.sharing_on;
        }

        sharingIcon.setImageResource(iconResId);
    }

}
