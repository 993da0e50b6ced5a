/*
 * Fills an ArPayoff's aura id and URL from a JSON string. It has its own CREATOR, so an instance
 * parcelled as this subclass is rebuilt as one.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.os.Parcel;

import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AR payoff read from the resolver's JSON ({"type": "ar", "auraId": ..., "url": ...}).
 */
public class ArPayoffTranslator extends ArPayoff {
    public ArPayoffTranslator() {
    }

    public ArPayoffTranslator parse(String json) throws JSONException {
        // new JSONObject throws JSONException on text that is not a JSON object. parse leaves the
        // trigger source unset until setSource is called.
        JSONObject o = new JSONObject(json);
        auraId = JSONHelper.getString(o, "auraId");
        url = JSONHelper.getString(o, "url");
        return this;
    }

    public static final Creator<ArPayoffTranslator> CREATOR = new Creator<ArPayoffTranslator>() {
        @Override
        public ArPayoffTranslator createFromParcel(Parcel in) {
            ArPayoffTranslator p = new ArPayoffTranslator();
            p.readFrom(in);
            return p;
        }

        @Override
        public ArPayoffTranslator[] newArray(int size) {
            return new ArPayoffTranslator[size];
        }
    };
}
