/*
 * Watches network changes while the fragment is resumed and reports each one to the hosting
 * activity. onAttach and onResume cast the activity to InternetListener, and onResume registers a
 * receiver for connectivity broadcasts. Each broadcast runs checkForInternet, which asks
 * NetworkUtil and calls the listener's connected or disconnected method. onPause clears the
 * listener and unregisters the receiver, so reports only arrive between onResume and onPause.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;

/**
 * A simple {@link Fragment} which detects internet connectivity and reports it
 * to the hosting activity through {@link InternetListener}.
 */
public class DetectConnectivityFragment extends Fragment {
    public static final String DETECT_CONNECTIVITY_FRAGMENT = "DetectConnectivityFragment";

    /**
     * Set in onAttach and used to register and unregister the receiver; it is never cleared.
     */
    private Activity activity;
    /**
     * Non-null from onResume until onPause, which is the only window when the receiver is
     * registered.
     */
    private InternetListener internetListener;

    /**
     * Ignores the intent's contents and re-checks availability, so each broadcast yields exactly
     * one listener call.
     */
    private final BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkForInternet();
        }
    };

    /**
     * Construct the instance.
     */
    public DetectConnectivityFragment() {
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(getContext());
    }

    /**
     * Relies on internetListener being set, which holds only while the receiver is registered.
     */
    private void checkForInternet() {
        if (isNetworkAvailable()) {
            // connected to the internet
            internetListener.internetConnected();
        } else {
            // no connection to the internet
            internetListener.internetDisconnected();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast sits outside the try, so a context that is not an Activity throws an uncaught
        // ClassCastException.
        activity = (Activity) context;
        try {
            internetListener = (InternetListener) activity;// 1 Cast the activity context to your interface
        } catch (ClassCastException e) {
            // 2 If the activity does not implement your interface, an exception will be thrown
            Log.e("SPROCKET_LOG", "DetectConnectivityFragment:onAttach:55 must implement InternetListener");
            throw new ClassCastException(activity.toString() + " must implement InternetListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is cleared before unregistering; the receiver must already be registered,
        // as done in onResume, or unregisterReceiver throws.
        internetListener = null;
        activity.unregisterReceiver(this.networkStateReceiver);
    }

    public interface InternetListener {
        void internetConnected();

        void internetDisconnected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again here because onPause cleared it.
        try {
            internetListener = (InternetListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement internetListener");
        }

        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(this.networkStateReceiver, connectivityFilter);
    }
}
