/*
 * Adds push token details and an SDK version to the base device snapshot. Gson writes the
 * inherited fields and these fields into one flat JSON object.
 */
package com.cyvotia.authentication.communication.requests;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * POJO that is used as a request object for device specific requests
 */
public class ExtendedDeviceDetailsRequestObject extends DeviceDetailsRequestObject {
    @SerializedName("pushNotificationDetails")
    private PushNotificationDetailsRequestObject mPushNotificationDetails;

    @SerializedName("copilotSdkVersion")
    private String mCopilotSdkVersion;

    public ExtendedDeviceDetailsRequestObject(Context context, String pushNotificationToken, boolean isSandboxPush) {
        super(context);
        mPushNotificationDetails = new PushNotificationDetailsRequestObject(pushNotificationToken, isSandboxPush);
        // The SDK version is a hard-coded literal rather than a value read at runtime, so changing
        // it means editing this line.
        mCopilotSdkVersion = "6.0.3";
    }

    /**
     * Sent nested under pushNotificationDetails as token and isSandbox; it is static, so it holds
     * no reference to the outer object.
     */
    private static class PushNotificationDetailsRequestObject {
        @SerializedName("token")
        private String mPushNotificationToken;

        @SerializedName("isSandbox")
        private boolean mIsSandBoxPush;

        PushNotificationDetailsRequestObject(String token, boolean isSandboxPush) {
            mPushNotificationToken = token;
            mIsSandBoxPush = isSandboxPush;
        }
    }
}
