/*
 * Reads typed values out of a Gson JsonObject of custom settings. Both parse methods first go
 * through get, which turns a null object, a null key, a missing key or a JSON null into null. They
 * then convert with one shared Gson. Absent, null or mismatched values all end as null rather than
 * as an exception, so callers must handle null.
 */
package com.cyvotia.core.helpers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Reads values out of the custom settings object that users and things carry.
 */
public class CustomDataUtils {

    /**
     * A Gson instance can be shared across threads, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * @return the value under key read as clazz, or null if absent or of another shape
     */
    public static Serializable parseCustomValueForKey(JsonObject customData, String key, Class clazz) {
        JsonElement element = get(customData, key);
        if (element == null) {
            return null;
        }
        try {
            Object value = GSON.fromJson(element, clazz);
            // The return type is Serializable, so a converted value that is not Serializable also
            // yields null.
            return value instanceof Serializable ? (Serializable) value : null;
        } catch (JsonSyntaxException e) {
            Timber.w("Custom value for key " + key + " is not a " + clazz.getSimpleName());
            return null;
        }
    }

    /**
     * @return the array under key read as a list of clazz's component type, or null if absent or
     * of another shape
     */
    public static <T extends Serializable> List<T> parseCustomCollectionForKey(JsonObject customData, String key, Class<T[]> clazz) {
        JsonElement element = get(customData, key);
        // A non-array value is refused before conversion, so a single string under the key gives
        // null rather than a one-item list.
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        try {
            T[] values = GSON.fromJson(element, clazz);
            // Copied into an ArrayList so the caller may add or remove items; the list from
            // Arrays.asList alone is fixed-size.
            return values == null ? null : new ArrayList<>(Arrays.asList(values));
        } catch (JsonSyntaxException e) {
            Timber.w("Custom values for key " + key + " are not " + clazz.getSimpleName());
            return null;
        }
    }

    /**
     * @return every key of the custom settings, empty if there are none
     */
    public static String[] getAllKeys(JsonObject customData) {
        if (customData == null) {
            return new String[0];
        }
        return customData.keySet().toArray(new String[0]);
    }

    private static JsonElement get(JsonObject customData, String key) {
        // Checking has first lets a missing key and an explicit JSON null both end as null below.
        if (customData == null || key == null || !customData.has(key)) {
            return null;
        }
        JsonElement element = customData.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }
}
