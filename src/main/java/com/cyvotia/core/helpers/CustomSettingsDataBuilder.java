/*
 * Builds a JsonObject of custom settings changes. Each put or remove writes its key into one
 * shared object, so the last call for a key wins. build hands out a deep copy.
 */
package com.cyvotia.core.helpers;

import com.cyvotia.core.network.networkLayer.rest.RestConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.Serializable;
import java.util.List;

/**
 * Collects custom key/value settings for an update request. A removed key is sent with the
 * server's removal token as its value; a later put of the same key replaces it.
 */
public class CustomSettingsDataBuilder {

    private final Gson mGson = new Gson();
    private final JsonObject mData = new JsonObject();

    public CustomSettingsDataBuilder putKeyValue(String key, Serializable value) {
        mData.add(key, mGson.toJsonTree(value));
        return this;
    }

    public CustomSettingsDataBuilder putKeyValue(String key, List<Serializable> values) {
        // A null value or list becomes JSON null through toJsonTree, which is not the same as
        // removeKeyValue's removal token.
        mData.add(key, mGson.toJsonTree(values));
        return this;
    }

    public CustomSettingsDataBuilder removeKeyValue(String key) {
        mData.add(key, new JsonPrimitive(RestConstants.CUSTOM_VALUE_REMOVAL_TOKEN));
        return this;
    }

    /**
     * @return a copy of the collected settings, or null when nothing was put or removed
     */
    public JsonObject build() {
        // An empty builder gives null, not {}. The deep copy means later puts on this builder
        // leave an already built object unchanged.
        return mData.size() == 0 ? null : mData.deepCopy();
    }
}
