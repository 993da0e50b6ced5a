package com.cyvotia.analytics;

import java.util.Map;

/**
 * Log provider that will be called to forward the event to be processed
 */
public interface EventLogProvider {

    /**
     * Forwards the event to be processed
     */
    void logEvent(String eventName, Map<String, String> parametersMap);

    /**
     * Transform global parameters map to log provider expectations
     */
    Map<String, String> transformParameters(Map<String, String> parametersMap);

    /**
     * Returns humanizable name of the current event log provider
     */
    String getProviderName();

    /**
     * Activate current provider
     * Initialize current log provider and start accepting log events
     */
    void activate();

    /**
     * Deactivate current provider
     * resource clear up, not accept events any more
     */
    void deactivate();

    /**
     * Sets user id to gather analytics events
     */
    void setUserId(String userId);
}
