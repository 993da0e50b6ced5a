package com.cyvotia.analytics;

/**
 * Provider used to register {@link EventLogProvider}, registered providers will receive all events that {@link AnalyticsEventsDispatcher} dispatches
 */
public interface AnalyticsEventsProvider {

    void addEventProvider(EventLogProvider eventLogProvider);

    void removeEventProvider(EventLogProvider eventLogProvider);
}
