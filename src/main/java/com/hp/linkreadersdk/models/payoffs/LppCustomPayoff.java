/*
 * Parcelable custom-data payoff made of a version string plus a public map and a private map, so
 * it can be passed between Android components in Intents or Bundles. writeToParcel and CREATOR
 * must handle the three fields in the same order: version, then the public map, then the private
 * map.
 */
package com.hp.linkreadersdk.models.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.models.enums.LppPayoffType;

import java.util.Map;

public class LppCustomPayoff implements Parcelable, LppPayoff {

    private String version;
    private Map<String, Object> publicData;
    private Map<String, Object> privateDataData;

    public Map<String, Object> getPublicData() {
        return publicData;
    }

    public void setPublicData(Map<String, Object> publicData) {
        this.publicData = publicData;
    }

    public Map<String, Object> getPrivateDataData() {
        return privateDataData;
    }

    public void setPrivateDataData(Map<String, Object> privateDataData) {
        this.privateDataData = privateDataData;
    }

    @Override
    public LppPayoffType getLppPayoffType() {
        return LppPayoffType.CUSTOM_DATA;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(version);
        // Map values go through Parcel.writeValue, so every entry must be a type Parcel can
        // marshal, or writing throws a RuntimeException.
        dest.writeValue(publicData);
        dest.writeValue(privateDataData);
    }

    /**
     * Key strings grouped under the class; DATA and URL have no matching field here.
     */
    public static class Keys {
        public static final String DATA = "data";
        public static final String URL = "url";
        public static final String VERSION = "version";
        public static final String PUBLIC_DATA = "public";
        public static final String PRIVATE_DATA = "private";
    }

    public static final Creator<LppCustomPayoff> CREATOR = new Creator<LppCustomPayoff>() {

        @Override
        public LppCustomPayoff createFromParcel(Parcel in) {
            LppCustomPayoff lppCustomPayoff = new LppCustomPayoff();
            lppCustomPayoff.version = (String) in.readValue(String.class.getClassLoader());
            // Reading back yields a map rebuilt by Parcel, not the original instance, and null if
            // null was written.
            lppCustomPayoff.publicData = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
            lppCustomPayoff.privateDataData = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
            return lppCustomPayoff;
        }

        @Override
        public LppCustomPayoff[] newArray(int size) {
            return new LppCustomPayoff[size];
        }
    };

}
