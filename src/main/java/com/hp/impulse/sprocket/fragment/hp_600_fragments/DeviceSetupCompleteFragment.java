/*
 * Shows a static completion screen. Two seconds after its view is created, it asks the parent
 * fragment to dismiss the dialog, provided the parent implements DeviceSetupComplete. The
 * no-argument Handler is tied to the thread that runs onCreateView, the main thread, so the
 * callback runs there.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.BaseConnectedFragment;

public class DeviceSetupCompleteFragment extends BaseConnectedFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hp_device_details_screen,
                container, false);
        callHandlerDismissPoPUp();
        return root;
    }

    private void callHandlerDismissPoPUp() {
        Handler handler = new Handler();
        // The parent is looked up again when the 2000 ms delay ends, not when the task is posted.
        // If by then there is no parent implementing the interface, nothing happens.
        handler.postDelayed(() -> {
            DeviceSetupComplete listener = getListener();
            if (listener != null) {
                listener.onDismissDialog();
            }
        }, 2000);
    }

    private DeviceSetupComplete getListener() {
        // Only the parent fragment is checked. An activity host is never used as the listener.
        if (getParentFragment() instanceof DeviceSetupComplete) {
            return ((DeviceSetupComplete) getParentFragment());
        } else {
            return null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public interface DeviceSetupComplete {
        void onDismissDialog();
    }
}
