/*
 * Reports whether the active network is connected, using the injected ConnectivityManager.
 */
package com.hp.linkreadersdk.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

/**
 * Whether the device is online.
 */
public class ConnectionState {
    private final ConnectivityManager connectivityManager;

    @Inject
    public ConnectionState(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        // With no manager, the device is treated as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network also counts as offline.
        return info != null && info.isConnected();
    }
}
