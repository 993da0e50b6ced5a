// Stand-in for Urban Airship's JsonValue (com.urbanairship.json, the push and in-app messaging SDK),
// which no registry serves: one JSON value (string, number, boolean, map, list or null) with typed reads.
package com.urbanairship.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonValue {

    public static final JsonValue NULL = new JsonValue(null);

    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    /** Wraps a String, Number, Boolean, JsonMap, List of JsonValue, or null. */
    public static JsonValue wrap(Object object) {
        if (object == null || object == JSONObject.NULL) {
            return NULL;
        }
        if (object instanceof JsonValue) {
            return (JsonValue) object;
        }
        // Any other object is kept as it is, with no conversion or check; the SDK's wrap turns
        // maps, collections, arrays and org.json objects into JsonMap and list values and rejects
        // types it can't hold.
        return new JsonValue(object);
    }

    /** Parses JSON text; throws JsonException when it isn't JSON. */
    public static JsonValue parseString(String json) throws JsonException {
        if (json == null || json.trim().isEmpty()) {
            return NULL;
        }
        try {
            String text = json.trim();
            Object parsed = text.startsWith("{") ? new JSONObject(text)
                    : text.startsWith("[") ? new JSONArray(text)
                    : new JSONArray("[" + text + "]").get(0);
            return fromJson(parsed);
        } catch (JSONException e) {
            throw new JsonException("Unable to parse string", e);
        }
    }

    private static JsonValue fromJson(Object parsed) throws JSONException {
        if (parsed instanceof JSONObject) {
            JSONObject object = (JSONObject) parsed;
            Map<String, JsonValue> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return new JsonValue(new JsonMap(map));
        }
        if (parsed instanceof JSONArray) {
            JSONArray array = (JSONArray) parsed;
            List<JsonValue> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return new JsonValue(list);
        }
        return wrap(parsed);
    }

    public boolean isNull() {
        return value == null;
    }

    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    public String getString(String defaultValue) {
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getInt(int defaultValue) {
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean getBoolean(boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public JsonMap optMap() {
        return value instanceof JsonMap ? (JsonMap) value : new JsonMap(null);
    }

    /** The value as JSON text. */
    @Override
    public String toString() {
        return toJson(value);
    }

    static String toJson(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        if (value instanceof JsonMap || value instanceof JsonValue) {
            return value.toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(item));
            }
            return sb.append(']').toString();
        }
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonValue && (value == null ? ((JsonValue) o).value == null : value.equals(((JsonValue) o).value));
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
