/*
 * Answers connectivity questions from the ConnectivityManager's active network. Every check goes
 * through activeInfo, which yields null for a null context, a missing service or no active
 * network, so callers get "not connected" instead of an exception. getNetworkType maps the legacy
 * NetworkInfo type onto NetworkType, and checkConnection adds a capability check on top of
 * isConnected. isNetworkAvailable and isNetworkConnected are plain aliases of isConnected.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * Reads the phone's active network: whether there is one, its kind, and whether it reaches the
 * internet (a printer's own Wi-Fi hotspot does not).
 */
public final class NetworkUtil {

    /** Kind of the active network; the code is what metrics records carry. */
    public enum NetworkType {
        /**
         * ERROR marks a SecurityException while reading the network; NONE covers no active network
         * or one that is not yet connected.
         */
        ERROR(-1), NONE(0), WIFI(1), CELLULAR(2), ETHERNET(3), OTHER(4);

        private final int code;

        NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private NetworkUtil() {
    }

    private static ConnectivityManager manager(Context context) {
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = manager(context);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == NetworkType.WIFI;
    }

    public static boolean isCellularConnected(Context context) {
        return getNetworkType(context) == NetworkType.CELLULAR;
    }

    /**
     * Whether the active network offers the internet. A network whose internet access the system
     * has not validated (such as the printer's hotspot in AP mode) fails this check even though it
     * is connected.
     */
    public static boolean checkConnection(Context context) {
        if (!isConnected(context)) {
            return false;
        }
        ConnectivityManager cm = manager(context);
        // isConnected returned true only when the context and manager were present, so cm is
        // non-null here.
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        // A connected network whose capabilities cannot be read counts as online; otherwise both
        // INTERNET and VALIDATED are needed, so a network with INTERNET but not yet VALIDATED
        // returns false.
        return capabilities == null || (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    public static NetworkType getNetworkType(Context context) {
        // Only a SecurityException is caught; it yields ERROR (code -1) rather than NONE.
        try {
            NetworkInfo info = activeInfo(context);
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            // Types other than Wi-Fi, mobile and Ethernet, such as Bluetooth or VPN, fall to
            // OTHER, code 4.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkType.WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkType.CELLULAR;
                case ConnectivityManager.TYPE_ETHERNET:
                    return NetworkType.ETHERNET;
                default:
                    return NetworkType.OTHER;
            }
        } catch (SecurityException e) {
            return NetworkType.ERROR;
        }
    }

    /**
     * Example: a connected Wi-Fi network gives 1, no network 0, a SecurityException -1.
     */
    public static int getNetworkTypeCode(Context context) {
        return getNetworkType(context).getCode();
    }
}
