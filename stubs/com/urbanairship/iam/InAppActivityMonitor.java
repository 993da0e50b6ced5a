// Stand-in for Urban Airship's InAppActivityMonitor (com.urbanairship.iam, the push and in-app messaging
// SDK), which no registry serves: the app's activities that are resumed now, followed through the
// Application's activity callbacks.
package com.urbanairship.iam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class InAppActivityMonitor implements Application.ActivityLifecycleCallbacks {

    private static InAppActivityMonitor shared;

    private final List<Activity> resumed = new ArrayList<>();
    private Context application;

    /** The application's monitor (a test host makes one application after another in the same process). */
    public static synchronized InAppActivityMonitor shared(Context context) {
        if (shared == null || shared.application != context.getApplicationContext()) {
            shared = new InAppActivityMonitor();
            shared.application = context.getApplicationContext();
            ((Application) shared.application).registerActivityLifecycleCallbacks(shared);
        }
        return shared;
    }

    /** The resumed activities, most recently resumed first. */
    public List<Activity> getResumedActivities() {
        return new ArrayList<>(resumed);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed.remove(activity);
        resumed.add(0, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        resumed.remove(activity);
    }
}
