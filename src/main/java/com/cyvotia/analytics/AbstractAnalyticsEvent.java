/*
 * Base for analytics events: subclasses give a name and origin, and may add parameters.
 */
package com.cyvotia.analytics;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAnalyticsEvent {

    public abstract String getEventName();

    public abstract EventOrigin getEventOrigin();

    public Map<String, String> getParametersMap() {
        return new HashMap<>();
    }
}
