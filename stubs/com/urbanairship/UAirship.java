// Stand-in for Urban Airship's UAirship (com.urbanairship, the push and in-app messaging SDK), which no
// registry serves: the one SDK instance, taken off once for the app (by Autopilot), that hands out its managers.
// A test host makes one Application after another in the same process: each takes off its own instance.
package com.urbanairship;

import android.content.Context;

import com.urbanairship.iam.InAppMessagingManager;
import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;

public class UAirship {

    private static UAirship sharedAirship;
    private static Context appContext;

    private final Context context;
    private final AirshipConfigOptions configOptions;
    private final PushManager pushManager;
    private final NamedUser namedUser;
    private final RichPushInbox inbox;
    private final InAppMessagingManager inAppMessagingManager;

    UAirship(Context context, AirshipConfigOptions configOptions) {
        this.context = context.getApplicationContext();
        this.configOptions = configOptions;
        this.pushManager = new PushManager(this.context);
        this.namedUser = new NamedUser(this.context);
        this.inbox = new RichPushInbox(this.context);
        this.inAppMessagingManager = new InAppMessagingManager(this.context);
    }

    /**
     * Takes off once per app; a second call is ignored, as in the SDK. Another Application is another
     * process (as each test under Robolectric), which takes off anew.
     */
    public static synchronized void takeOff(Context context, AirshipConfigOptions options) {
        if (sharedAirship == null || sharedAirship.context != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            // Without options, this stub takes off with an empty Builder, so every key stays null;
            // the SDK instead loads its options from the app's airshipconfig.properties.
            sharedAirship = new UAirship(context, options != null ? options : new AirshipConfigOptions.Builder().build());
        }
    }

    /** Set by UrbanAirshipProvider when the app starts, so that shared() can take off on first use; an earlier app's instance goes. */
    static synchronized void setAppContext(Context context) {
        appContext = context.getApplicationContext();
        if (sharedAirship != null && sharedAirship.context != appContext) {
            sharedAirship = null;
        }
    }

    /**
     * The instance taken off; asked for before the autopilot has run, it takes off through the
     * autopilot first, as the SDK waits for take-off. Throws when nothing can take off.
     */
    public static UAirship shared() {
        Context context;
        synchronized (UAirship.class) {
            if (isFlying()) {
                return sharedAirship;
            }
            context = appContext;
        }
        if (context != null) {
            Autopilot.automaticTakeOff(context);
        }
        synchronized (UAirship.class) {
            if (sharedAirship == null) {
                throw new IllegalStateException("Take off must be called before shared()");
            }
            return sharedAirship;
        }
    }

    public static synchronized boolean isFlying() {
        return sharedAirship != null && (appContext == null || sharedAirship.context == appContext);
    }

    public Context getApplicationContext() {
        return context;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return configOptions;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public RichPushInbox getInbox() {
        return inbox;
    }

    public InAppMessagingManager getInAppMessagingManager() {
        return inAppMessagingManager;
    }
}
