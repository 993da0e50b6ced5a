// Stand-in for Urban Airship's Autopilot (com.urbanairship, the push and in-app messaging SDK), which no
// registry serves: takes off the SDK at app start with the options of the app's autopilot, named by the
// manifest meta-data "com.urbanairship.autopilot", then calls its onAirshipReady.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class Autopilot {

    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    public abstract void onAirshipReady(UAirship airship);

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }

    public static synchronized void automaticTakeOff(Context context) {
        if (UAirship.isFlying()) {
            return;
        }
        String className;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            className = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_MANIFEST_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (className == null) {
            return;
        }
        Autopilot autopilot;
        try {
            autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            // As the SDK does: no autopilot, no take-off.
            android.util.Log.e("UALib", "Unable to create autopilot instance " + className, e);
            return;
        }
        UAirship.takeOff(context, autopilot.createAirshipConfigOptions(context));
        autopilot.onAirshipReady(UAirship.shared());
    }
}
