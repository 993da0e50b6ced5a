package com.cyvotia.analytics;

import com.cyvotia.inapp.EventsLogListener;

/**
 * Receives analytics events and dispatches them to the formally registered {@link com.cyvotia.analytics.EventLogProvider} at {@link AnalyticsEventsProvider}
 */
public interface AnalyticsEventsDispatcher {

    /**
     * Logs an event to be catched by all registered {@link EventLogProvider} at the time
     *
     * @param analyticsEvent
     */
    public void logCustomEvent(AbstractAnalyticsEvent analyticsEvent);

    /**
     * Sets external class will be notified every time events are logged
     */
    public void setEventsLogListener(EventsLogListener eventsLogListener);

    /**
     * Used to enable or disable event report, by default is false
     */
    public void setShouldLogEvents(boolean shouldLogEvents);

    /**
     * Sets user id to be reported by log providers
     */
    public void setUserId(String userId);
}
