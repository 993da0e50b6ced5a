/*
 * Keeps its values in an ArrayList. The String constructor parses with the platform's org.json
 * parser and converts each element through JSONObject.wrap, so nested values become this package's
 * types. Getters go through opt, which returns null for an out-of-range index, and get turns that
 * null into a JSONException. toString writes each value with JSONObject.valueToString between
 * brackets.
 */
package com.hp.impulse.sprocket.util.xmltojson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array in the JSON-java style (values as in JSONObject); iterable over its values.
 */
public class JSONArray implements Iterable<Object> {

    private final List<Object> values = new ArrayList<>();

    public JSONArray() {
    }

    public JSONArray(String source) {
        try {
            org.json.JSONArray parsed = new org.json.JSONArray(source);
            for (int i = 0; i < parsed.length(); i++) {
                values.add(JSONObject.wrap(parsed.opt(i)));
            }
        } catch (org.json.JSONException e) {
            // Parse errors surface as this package's JSONException wrapping the org.json one, so
            // callers catch a single exception type.
            throw new JSONException(e);
        }
    }

    public int length() {
        return values.size();
    }

    public Object opt(int index) {
        return index < 0 || index >= values.size() ? null : values.get(index);
    }

    /**
     * Throws for an index outside 0 to length() - 1; e.g. get(3) on a three-element array throws
     * 'JSONArray[3] not found.'.
     */
    public Object get(int index) {
        Object value = opt(index);
        if (value == null) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return value;
    }

    /**
     * No conversion is done: a number stored at the index throws instead of returning its text.
     */
    public String getString(int index) {
        Object value = get(index);
        if (value instanceof String) {
            return (String) value;
        }
        throw new JSONException("JSONArray[" + index + "] not a string.");
    }

    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
    }

    public JSONArray put(Object value) {
        // null is stored as JSONObject.NULL; put returns this so calls can be chained.
        values.add(value == null ? JSONObject.NULL : value);
        return this;
    }

    @Override
    public Iterator<Object> iterator() {
        return values.iterator();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (Object value : values) {
            // The builder holds only '[' until the first element is appended, so the first element
            // gets no leading comma; e.g. two elements give '[a,b]', where a and b are their
            // valueToString texts.
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(JSONObject.valueToString(value));
        }
        return out.append(']').toString();
    }
}
