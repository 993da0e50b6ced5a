/*
 * Holds the payoff parsed from a trigger-resolver reply and a map of extra named values, and lets
 * the whole object be passed between Android components as a Parcelable. writeToParcel and CREATOR
 * must stay in step: the payoff is written first and the map second, and createFromParcel reads
 * them back in that same order.
 */
package com.hp.linkreadersdk.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.linkreadersdk.models.payoffs.LppPayoff;

import java.util.HashMap;
import java.util.Map;

/**
 * Trigger Resolver Response Data Holder Object
 *
 */
public class PayoffResponse implements Parcelable {

    private LppPayoff lppPayoff;
    /**
     * Starts as an empty HashMap, so setAdditionalProperty works on a fresh instance without a
     * null check.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public PayoffResponse() {
    }

    public LppPayoff getLppPayoff() {
        return lppPayoff;
    }

    public void setLppPayoff(LppPayoff lppPayoff) {
        this.lppPayoff = lppPayoff;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(lppPayoff);
        dest.writeValue(additionalProperties);
    }

    public static final Parcelable.Creator<PayoffResponse> CREATOR = new Creator<PayoffResponse>() {
        @SuppressWarnings({
                "unchecked"
        })
        public PayoffResponse createFromParcel(Parcel in) {
            PayoffResponse instance = new PayoffResponse();
            // readValue needs a class loader to rebuild an app class such as the payoff, so the
            // payoff class's own loader is passed.
            instance.lppPayoff = ((LppPayoff) in.readValue((LppPayoff.class
                    .getClassLoader())));
            instance.additionalProperties = ((Map<String, Object>) in
                    .readValue((Map.class.getClassLoader())));
            return instance;
        }

        public PayoffResponse[] newArray(int size) {
            return new PayoffResponse[size];
        }
    };


}
