/*
 * Parses JSON text with Android's org.json parser and rebuilds the result as a tree of this
 * package's types, turning nested objects and arrays into JSONObject and JSONArray and org.json's
 * null into NULL. Values live in an insertion-ordered map. The typed getters all go through get,
 * which throws when a key is absent, and then check or coerce the value's type. toString writes
 * the map back out in insertion order, using org.json's quoting and number formatting, so no
 * org.json types appear in the tree or the output.
 */
package com.hp.impulse.sprocket.util.xmltojson;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object in the JSON-java style: unordered name/value pairs whose values are
 * JSONObject, JSONArray, String, Number, Boolean or NULL. Reading the text is done by Android's
 * org.json parser; the tree is then made of this package's types.
 */
public class JSONObject {

    /** The JSON null value. */
    public static final Object NULL = new Object() {
        @Override
        public String toString() {
            // Prints as the JSON literal, so valueToString and plain string concatenation both
            // write null for it.
            return "null";
        }
    };

    /**
     * LinkedHashMap keeps the order in which entries were added, so keys() and toString follow
     * that order.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    public JSONObject() {
    }

    public JSONObject(String source) {
        try {
            // Any syntax error surfaces as org.json.JSONException and is rethrown below as this
            // package's unchecked JSONException.
            org.json.JSONObject parsed = new org.json.JSONObject(source);
            Iterator<String> names = parsed.keys();
            while (names.hasNext()) {
                String name = names.next();
                // opt returns the raw org.json value, and wrap converts it so that no org.json
                // types remain in this tree.
                map.put(name, wrap(parsed.opt(name)));
            }
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /** org.json values turned into this package's types. */
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            // Nested objects and arrays are rebuilt by serialising and reparsing their text, so
            // each level of nesting is parsed once more.
            return new JSONObject(value.toString());
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray(value.toString());
        }
        // Both a missing value and org.json's null sentinel become this package's NULL, which
        // isNull and valueToString recognise.
        if (value == null || value == org.json.JSONObject.NULL) {
            return NULL;
        }
        return value;
    }

    public Object opt(String key) {
        // A null key yields null without touching the map. An absent key also yields null, while a
        // stored NULL comes back as that object.
        return key == null ? null : map.get(key);
    }

    public Object get(String key) {
        Object value = opt(key);
        // Only an absent key throws here. A key holding NULL gets through and then fails the typed
        // getters' checks; getInt, for instance, tries to parse "null" and throws.
        if (value == null) {
            throw new JSONException("JSONObject[" + quote(key) + "] not found.");
        }
        return value;
    }

    public boolean has(String key) {
        // Unlike isNull, this is true for a key whose value is NULL.
        return map.containsKey(key);
    }

    public boolean isNull(String key) {
        Object value = opt(key);
        return value == null || value == NULL;
    }

    public String getString(String key) {
        Object value = get(key);
        if (value instanceof String) {
            return (String) value;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] not a string.");
    }

    public int getInt(String key) {
        Object value = get(key);
        // Numbers are narrowed by intValue, so 3.9 gives 3. Strings are parsed strictly, so "3.9"
        // throws.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not an int.", e);
        }
    }

    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            throw new JSONException("JSONObject[" + quote(key) + "] is not a long.", e);
        }
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // The strings "true" and "false" are accepted in any case, so "TRUE" gives true. Any other
        // text throws.
        if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
            return Boolean.parseBoolean(value.toString());
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a Boolean.");
    }

    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
    }

    public JSONArray getJSONArray(String key) {
        Object value = get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
    }

    public JSONObject put(String key, Object value) {
        if (key == null) {
            throw new NullPointerException("Null key.");
        }
        // A null value deletes the key instead of storing null. To store JSON null, pass NULL.
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public Iterator<String> keys() {
        // A live view of the keys: calling remove on the iterator deletes that entry from this
        // object.
        return map.keySet().iterator();
    }

    public int length() {
        return map.size();
    }

    static String quote(String text) {
        return org.json.JSONObject.quote(text);
    }

    static String valueToString(Object value) {
        // Strings are quoted and escaped. Numbers are formatted by org.json, which throws for
        // non-finite values. Everything else, including nested JSONObject and JSONArray, uses its
        // own toString.
        if (value == null || value == NULL) {
            return "null";
        }
        if (value instanceof String) {
            return quote((String) value);
        }
        if (value instanceof Number) {
            try {
                return org.json.JSONObject.numberToString((Number) value);
            } catch (org.json.JSONException e) {
                throw new JSONException(e);
            }
        }
        return value.toString();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The comma goes before every entry except the first. Until an entry is written, the
            // builder holds only the opening brace.
            if (out.length() > 1) {
                out.append(',');
            }
            // Nested objects and arrays are written recursively through valueToString calling
            // their toString.
            out.append(quote(entry.getKey())).append(':').append(valueToString(entry.getValue()));
        }
        return out.append('}').toString();
    }
}
