/*
 * Carries a named link from the LPP resolver and moves it between Android components inside a
 * Parcel. writeToParcel and CREATOR must write and read the fields in the same order, name first
 * and then url.
 */
package com.hp.linkreadersdk.models.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.models.enums.LppPayoffType;

/**
 * A URL payoff of the LPP resolver: the link and its name.
 */
public class LppURLPayoff implements Parcelable, LppPayoff {
    private String name;
    private String url;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    @Override
    public LppPayoffType getLppPayoffType() {
        return LppPayoffType.URL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null name or URL survives the round trip.
        // The reads in createFromParcel must follow this same order.
        dest.writeValue(name);
        dest.writeValue(url);
    }

    /**
     * Key strings for the link's two fields. The URL key is upper case while the NAME key is lower
     * case.
     */
    public static class Keys {
        public static final String NAME = "name";
        public static final String URL = "URL";
    }

    public static final Creator<LppURLPayoff> CREATOR = new Creator<LppURLPayoff>() {
        @Override
        public LppURLPayoff createFromParcel(Parcel in) {
            LppURLPayoff p = new LppURLPayoff();
            p.name = (String) in.readValue(String.class.getClassLoader());
            p.url = (String) in.readValue(String.class.getClassLoader());
            return p;
        }

        @Override
        public LppURLPayoff[] newArray(int size) {
            return new LppURLPayoff[size];
        }
    };
}
