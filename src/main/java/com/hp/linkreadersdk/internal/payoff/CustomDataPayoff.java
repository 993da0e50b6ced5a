/*
 * Builds a custom-data payoff directly from maps that are already read, reusing the parent's
 * setters, parcel format and validity rules. Its CREATOR starts with an all-null instance and lets
 * readFrom fill it.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.os.Parcel;

import com.hp.linkreadersdk.payload.TriggerType;

import java.util.Map;

/**
 * A custom-data payoff made from a resolved LPP custom payoff.
 */
public class CustomDataPayoff extends PrivateDataPayoffTranslator {
    public CustomDataPayoff(Map<String, Object> privateData, Map<String, Object> publicData, TriggerType source,
                            String version) {
        setPrivateDataData(privateData);
        setPublicData(publicData);
        setSource(source);
        setVersion(version);
    }

    public static final Creator<CustomDataPayoff> CREATOR = new Creator<CustomDataPayoff>() {
        @Override
        public CustomDataPayoff createFromParcel(Parcel in) {
            // The nulls are overwritten at once by readFrom, in the parent's field order.
            CustomDataPayoff p = new CustomDataPayoff(null, null, null, null);
            p.readFrom(in);
            return p;
        }

        @Override
        public CustomDataPayoff[] newArray(int size) {
            return new CustomDataPayoff[size];
        }
    };
}
