/*
 * Reads JSON fields without throwing.
 */
package com.hp.linkreadersdk.utils;

import org.json.JSONObject;

/**
 * Lenient JSON reads for the resolver's answers.
 */
public class JSONHelper {
    /**
     * The value under the key as text (a nested object or array as its JSON), or null when the
     * key is missing or null.
     */
    public static String getString(JSONObject object, String key) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        // toString turns numbers, booleans and nested JSON into text; for example, the number 5
        // becomes "5".
        return object.opt(key).toString();
    }
}
