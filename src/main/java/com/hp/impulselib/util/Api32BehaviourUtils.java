/*
 * Wraps two API-level checks behind one shared instance: whether the runtime Bluetooth permissions
 * are granted, and building an activity PendingIntent with a mutability flag set. Both branch on
 * Build.VERSION.SDK_INT, so the same call works on old and new Android versions.
 */
package com.hp.impulselib.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Behaviour that changed with Android 12 (API 31/32): the runtime Bluetooth permissions, and the
 * mutability flag that every PendingIntent must carry.
 */
public final class Api32BehaviourUtils {

    private static final Api32BehaviourUtils INSTANCE = new Api32BehaviourUtils();

    private Api32BehaviourUtils() {
    }

    public static Api32BehaviourUtils getInstance() {
        return INSTANCE;
    }

    /**
     * From Android 12 on, scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT granted
     * at run time; before that the install-time BLUETOOTH permissions suffice.
     */
    public boolean isBluetoothPermissionEnable(Context context) {
        // On API 31 and above both permissions must be granted; if either one is missing the
        // result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        // Below API 31 these permissions are not runtime permissions, so nothing is checked.
        return true;
    }

    /** PendingIntent.getActivity with FLAG_IMMUTABLE added where Android requires a mutability flag. */
    public PendingIntent createPendingIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {
        // From API 23 on, any flags without FLAG_MUTABLE get FLAG_IMMUTABLE added. For example,
        // FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. A caller that needs a
        // mutable intent must pass FLAG_MUTABLE itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flags & PendingIntent.FLAG_MUTABLE) == 0) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
