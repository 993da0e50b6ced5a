/*
 * Non-instantiable holder of two metrics pieces. getContextInfo builds the device and network
 * fields that record builders merge into their maps, and Event pairs a record name with its text
 * parameters.
 */
package com.hp.impulse.sprocket.model.metrics;

import android.content.Context;
import android.os.Build;

import com.hp.impulse.sprocket.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Shared pieces of the metrics records: the device context of a record and the named record
 * ({@link Event}) that builders hand to MetricsManager.track.
 */
public final class MetricsHelper {

    private MetricsHelper() {
    }

    /** Where the record was made: device, OS, network and time zone. */
    public static Map<String, String> getContextInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("device_brand", String.valueOf(Build.BRAND));
        info.put("device_model", String.valueOf(Build.MODEL));
        info.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        // getRawOffset ignores daylight saving, so a zone at UTC+1 gives 3600 even while summer
        // time is in force.
        info.put("timezone_offset_seconds", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
        // Without a context, the network type and app id are left out; the device fields are
        // always present.
        if (context != null) {
            info.put("network_type", String.valueOf(NetworkUtil.getNetworkType(context)));
            info.put("app_id", context.getPackageName());
        }
        return info;
    }

    /** A named metrics record with its parameters as text. */
    public static final class Event {
        private final String name;
        private final Map<String, String> parameters;

        /**
         * The map is kept as passed, so each event needs a map of its own.
         */
        public Event(String name, Map<String, String> parameters) {
            this.name = name;
            this.parameters = parameters;
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getParameters() {
            return parameters;
        }
    }

}
