package com.hp.impulse.sprocket.util;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.SharedQueueFragment;
import com.hp.impulse.sprocket.services.SharedQueueService;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;

public class SharedQueueUtil {

    /**
     * All shared queue checks go through this, so a null context or a device without BLE reports
     * every mode as inactive.
     */
    public static boolean isFeatureSupported(Context context){
        // Need to make sure that device supports BLE and it's from API 21+
        return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
    }

    public static boolean isMultipleAdvertisingSupported() {
        // Ensure multiple advertisement is supported before use
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter() returns null on devices without Bluetooth, and this line
        // dereferences it.
        return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && adapter.isMultipleAdvertisementSupported());
    }

    public static boolean isGuestModeActive(Context context){
        return isFeatureSupported(context) && GuestManager.getInstance().getAvailableForSharedQueue();
    }

    public static boolean isHostModeActive(Context context) {
        return isFeatureSupported(context) && HostManager.getInstance().getAvailableForSharedQueue();
    }

    public static boolean isHostOrGuestModeActive(Context context){
        return isHostModeActive(context) || isGuestModeActive(context);
    }

    /**
     * Guests count as connected by a flag, hosts by having at least one connected guest.
     */
    public static boolean isHostOrGuestConnected(Context context){
        return (isGuestModeActive(context) && GuestManager.getInstance().getConnected()) ||
                (isHostModeActive(context) && HostManager.getInstance().getConnectedCount() > 0);
    }

    /**
     * Each call adds another fragment instance; calling it twice on the same activity stacks two.
     */
    public static void configureFragment(FragmentActivity activity) {
        //If feature is supported, no matter if it's active or not
        if (SharedQueueUtil.isFeatureSupported(activity)) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.shared_queue_fragment_container, new SharedQueueFragment(), "SharedQueueFragment");
            transaction.commit();
        }
    }

    public static void joinQueue(Application application) {
        //When the user wants to join a queue, we advertise as a guest.
        GuestManager.getInstance().startAvailability(application);
    }

    public static void hostQueue(Application application) {
        //When the user wants to host a queue, we scan for guests.
        HostManager.getInstance().startScanning(application);
    }

    /**
     * Stops both roles, so it is safe to call whichever role was started.
     */
    public static void stopQueue(Application application) {
        // When the user wants to finish queue interaction, we can stop all advertising and
        // scanning for any guests.
        GuestManager.getInstance().stopAvailability(application);
        HostManager.getInstance().stopScanning(application);
    }

    /**
     * Only the two waiting states count as errors; any other status is treated as normal.
     */
    public static boolean isErrorState(SharedQueueService sharedQueueService){
        return sharedQueueService.getSharedQueueStatus() == SharedQueueService.SharedQueueStatus.WAITING_FOR_BLUETOOTH
                || sharedQueueService.getSharedQueueStatus() == SharedQueueService.SharedQueueStatus.WAITING_FOR_INTERNET;
    }
}
