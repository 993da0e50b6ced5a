/*
 * Takes a one-time snapshot of device, OS, app version and time zone data from DeviceInfoUtil.
 * Gson then sends it as device details inside login, signup and device requests.
 */
package com.cyvotia.authentication.communication.requests;

import android.content.Context;

import com.cyvotia.core.utils.DeviceInfoUtil;
import com.google.gson.annotations.SerializedName;

public class DeviceDetailsRequestObject {
    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("deviceModel")
    private String mDeviceModel;

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("osType")
    private String mOsType;

    @SerializedName("osVersion")
    private String mOsVersion;

    @SerializedName("applicationVersion")
    private String mApplicationVersion;

    @SerializedName("timezone")
    private TimeZoneDetails mTimezone;

    /**
     * Every value is read once here, so the current time in the time zone block is the
     * construction time, not the send time. The context is used only for the application version
     * name.
     */
    public DeviceDetailsRequestObject(Context context) {
        mDeviceId = DeviceInfoUtil.getUniquePsuedoID();
        mDeviceModel = DeviceInfoUtil.getDeviceModel();
        mDeviceType = DeviceInfoUtil.getDeviceType();
        mOsType = DeviceInfoUtil.getPlatform();
        mOsVersion = DeviceInfoUtil.getOsVersion();
        mApplicationVersion = DeviceInfoUtil.getApplicationVersionName(context);
        mTimezone = new TimeZoneDetails(DeviceInfoUtil.getCurrentTimeinMillis(),
                DeviceInfoUtil.getOffsetFromUTCWithoutDSTinMillis(),
                DeviceInfoUtil.getTimezoneId());
    }

    /**
     * Lets callers reuse the same device ID that goes into the request body.
     */
    public String getDeviceId() {
        return mDeviceId;
    }
}
