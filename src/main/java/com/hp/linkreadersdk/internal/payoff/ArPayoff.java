/*
 * The augmented-reality payoff: it holds an aura id, a fallback URL and the trigger source, and
 * travels between components as a Parcelable. writeToParcel and readFrom use the same field order:
 * auraId, url, then source. CREATOR rebuilds an instance through the empty constructor and
 * readFrom. Validity depends only on the aura id, so the URL may be null. Fields are protected so
 * that ArPayoffTranslator can fill them from JSON.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.os.Parcel;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.internal.payoffs.ParcelablePayoff;
import com.hp.linkreadersdk.models.enums.LppPayoffType;
import com.hp.linkreadersdk.models.payoffs.LppPayoff;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.AR;

import java.util.HashMap;
import java.util.Map;

/**
 * An augmented-reality payoff: the aura to play and, for devices without AR, a web page.
 */
public class ArPayoff implements AR, LppPayoff, ParcelablePayoff {
    protected String auraId;
    protected String url;
    protected TriggerType source;

    public ArPayoff() {
    }

    public ArPayoff(String auraId, String url, TriggerType source) {
        this.auraId = auraId;
        this.url = url;
        this.source = source;
    }

    @Override public String getAuraId() { return auraId; }
    public String getUrl() { return url; }
    @Override public LppPayoffType getLppPayoffType() { return LppPayoffType.AR; }
    @Override public PayoffType getPayoffType() { return PayoffType.AR; }
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
    /**
     * Valid only with a non-null, non-empty aura id. The error message mirrors this, being null
     * exactly when the payoff is valid.
     */
    @Override public boolean isValid() { return auraId != null && !auraId.isEmpty(); }
    @Override public String getErrorMessage() { return isValid() ? null : "Missing Field \"auraId\""; }
    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFrom exactly. Changing one without the other mixes up the
        // fields when the payoff is read back.
        dest.writeString(auraId);
        dest.writeString(url);
        dest.writeSerializable(source);
    }

    protected void readFrom(Parcel in) {
        auraId = in.readString();
        url = in.readString();
        // The cast relies on the parcel having been written by writeToParcel. A null source
        // round-trips as null.
        source = (TriggerType) in.readSerializable();
    }

    public static final Creator<ArPayoff> CREATOR = new Creator<ArPayoff>() {
        @Override
        public ArPayoff createFromParcel(Parcel in) {
            ArPayoff p = new ArPayoff();
            p.readFrom(in);
            return p;
        }

        @Override
        public ArPayoff[] newArray(int size) {
            return new ArPayoff[size];
        }
    };
}
