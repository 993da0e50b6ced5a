/*
 * Web-link payoff built straight from a URL, which also serves as its name. Its Parcel creator
 * reuses readFrom, so its parcel layout is the same as UrlPayoffTranslator's.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.os.Parcel;

import com.hp.linkreadersdk.payload.TriggerType;

/**
 * A web-link payoff made by the SDK itself (a plain URL in a QR code, or a URL payoff of the
 * resolver).
 */
public class UrlPayoff extends UrlPayoffTranslator {
    public UrlPayoff(String url, TriggerType source) {
        setUrl(url);
        setName(url);
        setSource(source);
    }

    public static final Creator<UrlPayoff> CREATOR = new Creator<UrlPayoff>() {
        @Override
        public UrlPayoff createFromParcel(Parcel in) {
            // The null arguments leave nothing behind, because readFrom then sets the name, URL
            // and source from the parcel.
            UrlPayoff p = new UrlPayoff(null, null);
            p.readFrom(in);
            return p;
        }

        @Override
        public UrlPayoff[] newArray(int size) {
            return new UrlPayoff[size];
        }
    };
}
