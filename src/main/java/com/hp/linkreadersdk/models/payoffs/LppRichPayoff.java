/*
 * Parcelable rich payoff holding a version, a private map and an open map of extra properties.
 * Extra properties are added one at a time through setAdditionalProperty and read back as the
 * whole live map. The parcel order is version, then the private map, then the extra properties,
 * and CREATOR reads in the same order.
 */
package com.hp.linkreadersdk.models.payoffs;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.models.enums.LppPayoffType;

import java.util.HashMap;
import java.util.Map;

public class LppRichPayoff implements Parcelable, LppPayoff {

    private String version;
    private Map<String, Object> privateDataData;

    /**
     * Starts empty, so a freshly built object returns a non-null map and setAdditionalProperty can
     * add entries at once.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    public Map<String, Object> getPrivateDataData() {
        return privateDataData;
    }

    public void setPrivateDataData(Map<String, Object> privateDataData) {
        this.privateDataData = privateDataData;
    }

    @Override
    public LppPayoffType getLppPayoffType() {
        return LppPayoffType.RICH;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map itself, so changes made by the caller alter this payoff.
        return additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the earlier value.
        this.additionalProperties.put(name, value);
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(version);
        dest.writeValue(privateDataData);
        // Every value in the map must be a type Parcel.writeValue can marshal, or writing throws.
        dest.writeValue(additionalProperties);
    }

    public static class Keys {
        public static final String DATA = "data";
        public static final String VERSION = "version";
        public static final String RICH_PAYOFF = "richPayoff";
        public static final String CONTENT_TYPE = "content-type";
        public static final String PRIVATE_DATA = "private";
    }

    public static final Creator<LppRichPayoff> CREATOR = new Creator<LppRichPayoff>() {

        @Override
        public LppRichPayoff createFromParcel(Parcel in) {
            LppRichPayoff lppRichPayoff = new LppRichPayoff();
            lppRichPayoff.version = (String) in.readValue(String.class.getClassLoader());
            lppRichPayoff.privateDataData = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
            // Replaces the initial empty map with the map that Parcel rebuilds from the stream.
            lppRichPayoff.additionalProperties = (Map<String, Object>) in.readValue(Map.class.getClassLoader());
            return lppRichPayoff;
        }

        @Override
        public LppRichPayoff[] newArray(int size) {
            return new LppRichPayoff[size];
        }
    };

}
