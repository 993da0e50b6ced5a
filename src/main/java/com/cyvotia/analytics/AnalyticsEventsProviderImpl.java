/*
 * Keeps log providers in registration order and ignores a provider that is already present by
 * equals. The dispatcher receives the same list.
 */
package com.cyvotia.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AnalyticsEventsProviderImpl implements AnalyticsEventsProvider, AnalyticsEventsGetterProvider {

    /**
     * Each single add, remove or contains call holds the list's lock.
     */
    private final List<EventLogProvider> mEventLogProviders = Collections.synchronizedList(new ArrayList<EventLogProvider>());

    @Override
    public List<EventLogProvider> getEventLogProviders() {
        return mEventLogProviders;
    }

    @Override
    public void addEventProvider(EventLogProvider eventLogProvider) {

        if (!mEventLogProviders.contains(eventLogProvider)) {
            mEventLogProviders.add(eventLogProvider);
        }
    }

    @Override
    public void removeEventProvider(EventLogProvider eventLogProvider) {

        mEventLogProviders.remove(eventLogProvider);
    }
}
