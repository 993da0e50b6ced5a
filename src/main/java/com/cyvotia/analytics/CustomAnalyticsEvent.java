/*
 * Event whose name and parameters are supplied at runtime, with its origin always App. Each
 * getParametersMap call copies the given properties into a fresh map.
 */
package com.cyvotia.analytics;

import java.util.Map;

/**
 * Used to generate an analytic event exclusively when we don't know it in advance
 */
public class CustomAnalyticsEvent extends AbstractAnalyticsEvent {

    private String mEventName;
    private Map<String, String> mPropertiesMap;

    public CustomAnalyticsEvent(String eventName, Map<String, String> properties) {

        this.mEventName = eventName;
        this.mPropertiesMap = properties;
    }

    @Override
    public String getEventName() {
        return mEventName;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }

    @Override
    public Map<String, String> getParametersMap() {
        Map<String, String> superMap = super.getParametersMap();
        // A null properties map makes this throw NullPointerException.
        superMap.putAll(mPropertiesMap);

        return superMap;
    }
}
