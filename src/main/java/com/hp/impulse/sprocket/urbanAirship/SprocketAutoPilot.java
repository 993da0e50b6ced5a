/*
 * Configures and starts the Airship SDK for the app. createAirshipConfigOptions supplies the keys,
 * the sender id, the notification icon and the accent colour. onAirshipReady then runs once the
 * SDK is up. It turns on user notifications on the first run only, using a stored flag, installs
 * the custom factory for banner in-app messages, sets the named user to a hashed device id and
 * registers inboxListener. That listener runs on inbox updates: it flags and broadcasts new
 * messages, then stores the current set of message ids.
 */
package com.hp.impulse.sprocket.urbanAirship;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.util.MessageList;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;

import java.util.Set;

public class SprocketAutoPilot extends Autopilot {
    private static final String DEVELOPMENT_APP_KEY = "YOUR_DEVELOPMENT_APP_KEY";
    private static final String DEVELOPMENT_APP_SECRET = "YOUR_DEVELOPMENT_APP_SECRET";
    private static final String PRODUCTION_APP_KEY = "YOUR_PRODUCTION_APP_KEY";
    private static final String PRODUCTION_APP_SECRET = "YOUR_PRODUCTION_APP_SECRET";
    private static final String DEVELOPMENT_GCM_SENDER = "YOUR_FCM_SENDER_ID";
    private static final String PRODUCTION_GCM_SENDER = "YOUR_FCM_SENDER_ID";

    /**
     * Runs whenever the Airship inbox reports a change. Only when MessageList.hasNewMessage
     * reports a new id among the current ones does it set INBOX_NEW_MESSAGES and send the
     * view-inbox intent as a local broadcast. The id set is saved afterwards whether or not a new
     * message was found, so the next comparison is against this update. With no application
     * context nothing is compared or saved.
     */
    private RichPushInbox.Listener inboxListener = () -> {
        Intent intent = new Intent("com.urbanairship.VIEW_RICH_PUSH_INBOX");
        Set<String> newMessageIds = UAirship.shared().getInbox().getMessageIds();
        Context context = ApplicationController.getApplicationControlerContext();
        if (context != null) {
            if (MessageList.hasNewMessage(newMessageIds, context)) {
                StoreUtil.savePair("INBOX_NEW_MESSAGES", true, context);
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(intent);
            }
            MessageList.saveMessageListToDB(newMessageIds, context);
        }
    };

    @Override
    public void onAirshipReady(UAirship airship) {
        Context applicationContext = ApplicationController.getApplicationControlerContext();
        // The flag defaults to false, so notifications are switched on only by the first ready
        // callback. Later runs leave the user's setting as it is.
        if (!StoreUtil.getValue("first_time_run_ua_autopilot", false, applicationContext)) {
            StoreUtil.savePair("first_time_run_ua_autopilot", true, applicationContext);
            airship.getPushManager().setUserNotificationsEnabled(true);
        }
        SprocketInAppMessageFragmentFactory sprocketFragmentFactory = new SprocketInAppMessageFragmentFactory();
        airship.getInAppMessagingManager().setAdapterFactory("banner", sprocketFragmentFactory);

        // With no application context the named user id becomes the literal string "null" rather
        // than a hash.
        String md5DeviceIdString = applicationContext != null ? ClientMetricsData.getMd5DeviceId(applicationContext) : "null";
        UAirship.shared().getNamedUser().setId(md5DeviceIdString);
        airship.getInbox().addListener(inboxListener);
    }

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        // setInProduction(true) selects the production key and secret. The development pair is
        // still supplied to the builder.
        return new AirshipConfigOptions.Builder()
                .setDevelopmentLogLevel(8)
                .setInProduction(true)
                .setDevelopmentAppKey(DEVELOPMENT_APP_KEY)
                .setDevelopmentAppSecret(DEVELOPMENT_APP_SECRET)
                .setProductionAppKey(PRODUCTION_APP_KEY)
                .setProductionAppSecret(PRODUCTION_APP_SECRET)
                .setFcmSenderId(DEVELOPMENT_GCM_SENDER)
                .setNotificationIcon(R.drawable.sprocket_device)
                .setNotificationAccentColor(context.getResources().getColor(R.color.notification_background_color))
                .build();
    }
}
