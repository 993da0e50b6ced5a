/*
 * Web-link payoff that is filled either by parse, from resolver JSON, or by readFrom, from a
 * Parcel. The trigger source is kept in its own field. writeToParcel and readFrom must agree on
 * order: name, then URL, then source as a Serializable. Validity only asks for a non-empty URL.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.os.Parcel;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.internal.payoffs.ParcelablePayoff;
import com.hp.linkreadersdk.models.payoffs.LppURLPayoff;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web-link payoff read from the resolver's JSON ({"URL": ..., "name": ...}).
 */
public class UrlPayoffTranslator extends LppURLPayoff implements ParcelablePayoff {
    private TriggerType source;

    public UrlPayoffTranslator() {
    }

    public UrlPayoffTranslator parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // The member names come from Keys.URL and Keys.NAME. parse stores whatever JSONHelper
        // returns and checks nothing; isValid is the check.
        setUrl(JSONHelper.getString(o, Keys.URL));
        setName(JSONHelper.getString(o, Keys.NAME));
        return this;
    }

    @Override public PayoffType getPayoffType() { return PayoffType.WEB; }
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
    /**
     * A null URL and an empty URL are both invalid, so "" gives the error message Missing Field
     * "url".
     */
    @Override public boolean isValid() { return getUrl() != null && !getUrl().isEmpty(); }
    @Override public String getErrorMessage() { return isValid() ? null : "Missing Field \"url\""; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFrom exactly.
        dest.writeString(getName());
        dest.writeString(getUrl());
        dest.writeSerializable(source);
    }

    /**
     * This is protected so that UrlPayoff's creator can reuse it. Its reads mirror writeToParcel;
     * reading in any other order would swap the name and the URL.
     */
    protected void readFrom(Parcel in) {
        setName(in.readString());
        setUrl(in.readString());
        source = (TriggerType) in.readSerializable();
    }

    /**
     * This creator makes UrlPayoffTranslator instances; UrlPayoff has its own creator for its own
     * type.
     */
    public static final Creator<UrlPayoffTranslator> CREATOR = new Creator<UrlPayoffTranslator>() {
        @Override
        public UrlPayoffTranslator createFromParcel(Parcel in) {
            UrlPayoffTranslator p = new UrlPayoffTranslator();
            p.readFrom(in);
            return p;
        }

        @Override
        public UrlPayoffTranslator[] newArray(int size) {
            return new UrlPayoffTranslator[size];
        }
    };
}
