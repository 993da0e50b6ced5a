/*
 * Package-private time zone block, sent nested under timezone in the device details.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

class TimeZoneDetails {

    @SerializedName("currentTimeInClientInMilliseconds")
    private long mCurrentTimeInMillis;

    @SerializedName("offsetFromUTCInMilliseconds")
    private long mOffsetFromUtcInMillis;

    @SerializedName("timeZoneId")
    private String mTimezoneId;

    /**
     * Both times are in milliseconds: an offset of one hour is 3600000, and an offset of minus
     * five hours is -18000000.
     */
    public TimeZoneDetails(long currentTimeinMillis, long offsetFromUtcInMillis, String timezoneId) {
        mCurrentTimeInMillis = currentTimeinMillis;
        mOffsetFromUtcInMillis = offsetFromUtcInMillis;
        mTimezoneId = timezoneId;
    }
}
