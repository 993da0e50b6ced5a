/*
 * Maps each of three receiver action strings to a matching command action and starts
 * DownloadCloudAssetsService with it. Nothing starts while ApplicationController reports the app
 * in the background. From Android O onward it uses startForegroundService, otherwise startService.
 * Any exception from starting is printed and swallowed. A null intent or an unrecognised action
 * only logs.
 */
package com.hp.impulse.sprocket.cloudAssets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.services.DownloadCloudAssetsService;
import com.hp.impulse.sprocket.util.Log;

public class CloudAssetsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String ACTION = null;
        if (intent != null) {
            final String action = intent.getAction();
            if ("CLOUD_ASSETS_RECEIVER_ACTION_SCHEDULED_START".equals(action)) {
                ACTION = "CLOUD_ASSETS_START_COMMAND_ACTION_SCHEDULED_START";
            } else if ("CLOUD_ASSETS_RECEIVER_ACTION_START_NOW".equals(action)) {
                ACTION = "CLOUD_ASSETS_START_COMMAND_ACTION_START_NOW";
            } else if ("CLOUD_ASSETS_RECEIVER_ACTION_SCHEDULE_FOR_LATER".equals(action)) {
                ACTION = "CLOUD_ASSETS_START_COMMAND_ACTION_SCHEDULE_FOR_LATER";
            }
        }

        if (ACTION != null) {
            // The background check runs after mapping, so unknown actions still log, while known
            // ones return here silently.
            if (ApplicationController.isAppInBackgroundState) {
                return;
            }
            Log.d("SPROCKET_LOG", "CloudAssetsBroadcastReceiver:" + ACTION);
            Intent cookieManagerIntent = new Intent(context, DownloadCloudAssetsService.class);
            cookieManagerIntent.setAction(ACTION);
            // Starting a service can throw; the catch keeps the receiver from crashing and the
            // request is simply dropped.
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(cookieManagerIntent);
                } else {
                    context.startService(cookieManagerIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("SPROCKET_LOG", "CloudAssetsBroadcastReceiver:UNKNOWN ACTION");
        }
    }
}
