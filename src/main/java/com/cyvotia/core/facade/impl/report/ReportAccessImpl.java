/*
 * Registers the given event log providers with the shared AnalyticsEventsManager and sets whether
 * events are logged, based on the compliance flag. The constructor does both steps in that order,
 * so every instance changes process-wide analytics state as soon as it is created. Afterwards,
 * logEvent hands each event to the manager's dispatcher.
 */
package com.cyvotia.core.facade.impl.report;

import com.cyvotia.analytics.AbstractAnalyticsEvent;
import com.cyvotia.analytics.AnalyticsEventsManager;
import com.cyvotia.analytics.EventLogProvider;
import com.cyvotia.core.facade.interfaces.ReportAccess;

import java.util.ArrayList;
import java.util.List;

public class ReportAccessImpl implements ReportAccess {

    private final boolean mIsGdprCompliant;

    public ReportAccessImpl(boolean isGdprCompliant, List<EventLogProvider> eventLoggers) {

        mIsGdprCompliant = isGdprCompliant;

        // A null list is treated as empty, so no providers are added, but the logging state is
        // still set below.
        List<EventLogProvider> nonNullEventLoggers = eventLoggers == null ? new ArrayList<EventLogProvider>() : eventLoggers;

        for (EventLogProvider eventLogger : nonNullEventLoggers) {
            AnalyticsEventsManager.getInstance().getAnalyticsEventsProvider().addEventProvider(eventLogger);
        }

        setInitialReportingState();
    }

    @Override
    public void logEvent(AbstractAnalyticsEvent event) {
        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().logCustomEvent(event);
    }

    private void setInitialReportingState() {
        // Logging is the inverse of the flag: a true compliance flag turns logging off, and false
        // turns it on.
        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().setShouldLogEvents(!mIsGdprCompliant);
    }
}
