// Stand-in for Urban Airship's JsonMap (com.urbanairship.json, the push and in-app messaging SDK),
// which no registry serves: a JSON object as a map of names to JsonValues.
package com.urbanairship.json;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonMap {

    private final Map<String, JsonValue> map;

    public JsonMap(Map<String, JsonValue> map) {
        this.map = map == null ? new LinkedHashMap<>() : new LinkedHashMap<>(map);
    }

    /** The value under key, or null when there is none. */
    public JsonValue get(String key) {
        return map.get(key);
    }

    public Map<String, JsonValue> getMap() {
        return Collections.unmodifiableMap(map);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, JsonValue> e : map.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(JsonValue.toJson(e.getKey())).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonMap && map.equals(((JsonMap) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public static class Builder {
        private final Map<String, JsonValue> map = new LinkedHashMap<>();

        public Builder put(String key, String value) {
            // A null value is kept here as a JSON null entry, whereas the SDK's Builder leaves a
            // key with a null value out of the map.
            map.put(key, JsonValue.wrap(value));
            return this;
        }

        public Builder put(String key, int value) {
            map.put(key, JsonValue.wrap(value));
            return this;
        }

        public Builder put(String key, JsonValue value) {
            map.put(key, JsonValue.wrap(value));
            return this;
        }

        public JsonMap build() {
            return new JsonMap(map);
        }
    }
}
