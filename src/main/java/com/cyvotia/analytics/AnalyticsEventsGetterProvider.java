/*
 * Read side of the provider registry, iterated by the dispatcher.
 */
package com.cyvotia.analytics;

import java.util.List;

interface AnalyticsEventsGetterProvider {

    public List<EventLogProvider> getEventLogProviders();
}
