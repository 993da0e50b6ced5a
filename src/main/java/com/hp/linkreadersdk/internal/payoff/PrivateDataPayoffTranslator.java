/*
 * Reads a custom-data payoff from the resolver's JSON into nested maps and lists, and carries it
 * as a Parcelable. parse converts the private and public objects with toMap, falling back to a
 * public object nested inside the private one. getData and getPublicURL then read the two
 * well-known parts out of those maps. writeToParcel and readFrom share one fixed order: version,
 * public data, private data, source. The payoff counts as valid only when both map fields are set.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.os.Parcel;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.internal.payoffs.ParcelablePayoff;
import com.hp.linkreadersdk.models.payoffs.LppCustomPayoff;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.CustomData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A custom-data payoff read from the resolver's JSON:
 * {"privateData": {"data": {...}}, "public": {"url": ...}, "version": ...}.
 */
public class PrivateDataPayoffTranslator extends LppCustomPayoff implements ParcelablePayoff, CustomData {
    private TriggerType source;

    public PrivateDataPayoffTranslator() {
    }

    public PrivateDataPayoffTranslator parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        JSONObject priv = o.optJSONObject("privateData");
        // A missing or non-object privateData gives an empty map rather than null, so a payoff
        // without it is still valid when public data exists.
        setPrivateDataData(priv != null ? toMap(priv) : new HashMap<String, Object>());
        JSONObject pub = o.optJSONObject(Keys.PUBLIC_DATA);
        // Public data at the top level wins. Only when that is absent is the same key looked up
        // inside privateData, so a public object nested there is still found.
        if (pub == null && priv != null) {
            pub = priv.optJSONObject(Keys.PUBLIC_DATA);
        }
        // With no public object anywhere, public data stays null, which makes isValid false.
        setPublicData(pub != null ? toMap(pub) : null);
        // A missing key gives a null version; a present one is read as text through optString.
        setVersion(o.has(Keys.VERSION) ? o.optString(Keys.VERSION) : null);
        return this;
    }

    /** The "data" part of the private data (empty when there is none). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        Map<String, Object> priv = getPrivateDataData();
        Object data = priv != null ? priv.get(Keys.DATA) : null;
        // A map value is returned as the live inner map. A missing or non-map value gives a new
        // empty map that is not stored, so writes to it are lost. Example: private {"data": {"a":
        // 1}} gives {a=1}, while private {"data": 5} gives {}.
        return data instanceof Map ? (Map<String, Object>) data : new HashMap<String, Object>();
    }

    @Override
    public String getPublicURL() {
        // Any non-null URL value is turned into text, so a number comes back as its string form.
        Object url = getPublicData() != null ? getPublicData().get(Keys.URL) : null;
        return url != null ? url.toString() : null;
    }

    @Override public PayoffType getPayoffType() { return PayoffType.CUSTOM_DATA; }
    /**
     * Returns the whole private data, the same map as getPrivateDataData, not just the part
     * getData returns.
     */
    @Override public Map<String, Object> getPrivateData() { return getPrivateDataData(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
    @Override public boolean isValid() { return getPrivateDataData() != null && getPublicData() != null; }
    @Override public String getErrorMessage() { return isValid() ? null : "Missing private or public data"; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getVersion());
        // The maps are copied into HashMaps before writing, because the getters' declared Map type
        // is not itself Serializable. Values built by toMap are HashMaps, ArrayLists and JSON
        // scalars.
        dest.writeSerializable(getPublicData() != null ? new HashMap<>(getPublicData()) : null);
        dest.writeSerializable(getPrivateDataData() != null ? new HashMap<>(getPrivateDataData()) : null);
        dest.writeSerializable(source);
    }

    @SuppressWarnings("unchecked")
    protected void readFrom(Parcel in) {
        setVersion(in.readString());
        setPublicData((Map<String, Object>) in.readSerializable());
        setPrivateDataData((Map<String, Object>) in.readSerializable());
        source = (TriggerType) in.readSerializable();
    }

    /** A JSON object as nested (serializable) maps and lists. */
    static HashMap<String, Object> toMap(JSONObject o) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, toValue(o.get(k)));
        }
        return map;
    }

    private static Object toValue(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return toMap((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(toValue(a.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is compared by identity because it is a single shared sentinel object.
        return v == JSONObject.NULL ? null : v;
    }

    /**
     * Rebuilds through the empty constructor and readFrom. Subclasses such as CustomDataPayoff
     * declare their own CREATOR so that they come back as their own type.
     */
    public static final Creator<PrivateDataPayoffTranslator> CREATOR = new Creator<PrivateDataPayoffTranslator>() {
        @Override
        public PrivateDataPayoffTranslator createFromParcel(Parcel in) {
            PrivateDataPayoffTranslator p = new PrivateDataPayoffTranslator();
            p.readFrom(in);
            return p;
        }

        @Override
        public PrivateDataPayoffTranslator[] newArray(int size) {
            return new PrivateDataPayoffTranslator[size];
        }
    };
}
