/*
 * Builds the general parameter map for analytics: a fixed SDK version, the subclass's user id, and
 * then any extra entries the subclass adds.
 */
package com.cyvotia.user.analytics;

import com.cyvotia.analytics.GeneralParametersRepository;

import java.util.HashMap;
import java.util.Map;

public abstract class UserGeneralParamsRepository implements GeneralParametersRepository {

    @Override
    public final Map<String, String> getGeneralParameters() {
        HashMap<String, String> map = new HashMap<>();
        map.put(Key.COPILOT_SDK_VERSION, "6.0.3");
        map.put(Key.USER_ID, getUserId());
        // Extras are merged last, so a subclass key equal to user_id or copilot_sdk_version
        // replaces the base value.
        map.putAll(getAdditionalProperties());
        return map;
    }

    /**
     * Adds nothing by default; subclasses override this to add keys.
     */
    protected Map<String, String> getAdditionalProperties() {
        return new HashMap<>();
    }

    protected abstract String getUserId();

    private static class Key {
        private static final String USER_ID = "user_id";
        private static final String COPILOT_SDK_VERSION = "copilot_sdk_version";
    }
}
