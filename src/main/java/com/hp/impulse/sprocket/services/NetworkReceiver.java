/*
 * Turns each connectivity broadcast into one of two listener calls by asking ConnectivityManager
 * which network is active at that moment; the intent itself is not read.
 */
package com.hp.impulse.sprocket.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener whether the phone is online each time the connectivity broadcast arrives
 * (registered by the camera screen for CONNECTIVITY_ACTION).
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface OnNetworkStatusChange {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    /**
     * Called from onReceive, which runs on the main thread for a receiver registered through a
     * Context without a Handler.
     */
    private final OnNetworkStatusChange listener;

    public NetworkReceiver(OnNetworkStatusChange listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No manager, no active network, or a network that exists but is not yet connected all
        // report disconnected.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        if (network != null && network.isConnected()) {
            listener.onNetworkConnected();
        } else {
            listener.onNetworkDisconnected();
        }
    }
}
