package com.cyvotia.analytics;

import java.util.Map;

/**
 *
 * A storage independent base class to be used by simple providers that do not need to keep a log in storage
 */
public abstract class SimpleBaseEventLogProvider implements EventLogProvider {

    /**
     * Holds the last value passed to setUserId; stays null until that is called, and is then
     * forwarded with every event.
     */
    private String mUserId;

    @Override
    public void setUserId(String pUserId) {
        this.mUserId = pUserId;
    }

    @Override
    public void logEvent(String pEventName, Map<String, String> pParameters) {
        // Adds the stored user identifier so subclasses only implement the three-argument
        // overload.
        logEvent(mUserId, pEventName, pParameters);
    }

    /**
     * Activation and deactivation are no-ops here, since this provider keeps no storage.
     */
    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public String getProviderName() {
        return "SimpleBaseEventLogProvider";
    }

    /**
     *
     * Not all analytics providers will share the same parameter names. This method is here to implement custom logic
     * to transform one parameter names into another that will be accepted or better fit the analytics system.
     */
    @Override
    public Map<String, String> transformParameters(Map<String, String> pParameters) {
        // Returns the same map unchanged; subclasses override to rename keys.
        return pParameters;
    }

    /**
     * logs the specified event to the analytics provider
     */
    public abstract void logEvent(String pUserIdentifier, String pEventName, Map<String, String> pParameters);
}
