/*
 * Builder for the payoff_viewed record that is also Parcelable. It can be filled in on one screen,
 * passed in an intent, and turned into a MetricsHelper.Event with build. The parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.hp.impulse.sprocket.model.metrics.payoff;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hp.impulse.sprocket.model.metrics.MetricsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one-time record of a scanned print's payoff: which resource it resolved to, whether it was a
 * video and the user's own media, and the experiences offered. Travels to the payoff screen as an
 * intent extra.
 */
public class PayoffMetrics implements Parcelable {

    public static final String EVENT_NAME = "payoff_viewed";

    private String resourceId;
    private boolean video;
    private boolean ownMedia;
    /**
     * Never null through the setter, so build can always join it.
     */
    private List<String> experienceNames = new ArrayList<>();

    public PayoffMetrics() {
    }

    protected PayoffMetrics(Parcel in) {
        resourceId = in.readString();
        video = in.readByte() != 0;
        ownMedia = in.readByte() != 0;
        experienceNames = in.createStringArrayList();
    }

    public PayoffMetrics setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public PayoffMetrics setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public PayoffMetrics setOwnMedia(boolean ownMedia) {
        this.ownMedia = ownMedia;
        return this;
    }

    public PayoffMetrics setExperienceNames(List<String> experienceNames) {
        // Copies the list, so later changes by the caller don't alter the record; null becomes an
        // empty list.
        this.experienceNames = experienceNames == null ? new ArrayList<>() : new ArrayList<>(experienceNames);
        return this;
    }

    public MetricsHelper.Event build() {
        Map<String, String> map = new HashMap<>();
        // resource_id is left out when it is unset, while the two flags are always written as
        // "true" or "false".
        if (resourceId != null) {
            map.put("resource_id", resourceId);
        }
        map.put("is_video", String.valueOf(video));
        map.put("own_media", String.valueOf(ownMedia));
        // Names are joined with commas and no spaces, so ["a","b"] gives "a,b" and an empty list
        // gives an empty string.
        map.put("experiences", TextUtils.join(",", experienceNames));
        return new MetricsHelper.Event(EVENT_NAME, map);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeByte((byte) (ownMedia ? 1 : 0));
        dest.writeStringList(experienceNames);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayoffMetrics> CREATOR = new Creator<PayoffMetrics>() {
        @Override
        public PayoffMetrics createFromParcel(Parcel in) {
            return new PayoffMetrics(in);
        }

        @Override
        public PayoffMetrics[] newArray(int size) {
            return new PayoffMetrics[size];
        }
    };
}
