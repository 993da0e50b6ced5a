/*
 * Bridges the analytics SDK's events to Firebase. logEvent drops an event while the provider is
 * deactivated or when the event has no name. Otherwise it sets the user id when one is given,
 * renames the parameter keys through transformParameters, cuts each value to 100 characters and
 * logs the event under a sanitised name. firebaseName does all of the renaming. activate and
 * deactivate toggle a flag that only logEvent reads.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import android.content.Context;
import android.os.Bundle;

import com.cyvotia.analytics.SimpleBaseEventLogProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the cloud SDK's analytics events to Firebase Analytics. Names and parameter keys are
 * made to fit Firebase's rules (letters, digits and underscores, starting with a letter, at most
 * 40 characters; values at most 100 characters).
 */
public class FirebaseAnalyticsEventLogProvider extends SimpleBaseEventLogProvider {

    static final int MAX_NAME_LENGTH = 40;
    static final int MAX_VALUE_LENGTH = 100;

    /**
     * The application context is kept so that the provider does not hold on to an Activity.
     */
    private final Context context;
    /**
     * Starts as true. deactivate turns logEvent into a no-op until activate is called.
     */
    private boolean active = true;

    public FirebaseAnalyticsEventLogProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void logEvent(String userIdentifier, String eventName, Map<String, String> parameters) {
        if (!active || eventName == null) {
            return;
        }
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        // A null identifier skips the call, so whatever user id Firebase already has stays in
        // place.
        if (userIdentifier != null) {
            analytics.setUserId(userIdentifier);
        }
        Bundle bundle = new Bundle();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : transformParameters(parameters).entrySet()) {
                String value = entry.getValue();
                // Example: a 150-character value keeps its first 100 characters. Null values are
                // put into the bundle as null.
                if (value != null && value.length() > MAX_VALUE_LENGTH) {
                    value = value.substring(0, MAX_VALUE_LENGTH);
                }
                bundle.putString(entry.getKey(), value);
            }
        }
        analytics.logEvent(firebaseName(eventName), bundle);
    }

    @Override
    public Map<String, String> transformParameters(Map<String, String> parameters) {
        // If two keys sanitise to the same name, they collide here and the later one in map
        // iteration order wins. For example, "a b" and "a-b" both become "a_b".
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            result.put(firebaseName(entry.getKey()), entry.getValue());
        }
        return result;
    }

    @Override
    public void activate() {
        active = true;
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public String getProviderName() {
        return "FirebaseAnalyticsEventLogProvider";
    }

    /** "Tap Print-Button" gives "Tap_Print_Button". */
    static String firebaseName(String name) {
        // Trims the name, then replaces every character outside A–Z, a–z, 0–9 and underscore. A
        // null name becomes the empty string.
        String cleaned = name == null ? "" : name.trim().replaceAll("[^A-Za-z0-9_]", "_");
        // After the replacement only ASCII letters, digits and underscores are left. "3D Print"
        // becomes "3D_Print", which starts with a digit and so becomes "e_3D_Print". An empty name
        // becomes "e_".
        if (cleaned.isEmpty() || !Character.isLetter(cleaned.charAt(0))) {
            cleaned = "e_" + cleaned;
        }
        // Truncation happens after the prefix is added, so "e_" counts toward the 40-character
        // limit. A 45-character name keeps its first 40 characters.
        return cleaned.length() > MAX_NAME_LENGTH ? cleaned.substring(0, MAX_NAME_LENGTH) : cleaned;
    }
}
