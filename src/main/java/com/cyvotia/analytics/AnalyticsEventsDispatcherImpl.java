/*
 * Dispatches events to every registered log provider on a background handler thread, but only
 * while logging is switched on. For each event it builds one parameter map from custom, predefined
 * and general parameters. Each provider then transforms that map and logs it. setShouldLogEvents
 * flips the flag and activates or deactivates the registered providers. setUserId forwards the id
 * to each provider. The enable flag is read both on the caller's thread and on the handler thread.
 */
package com.cyvotia.analytics;

import com.cyvotia.inapp.EventsLogListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

class AnalyticsEventsDispatcherImpl implements AnalyticsEventsDispatcher {

    private AnalyticsEventsGetterProvider mAnalyticsEventsProvider;
    private AnalyticsEventsGeneralParametersGetterRepository mAnalyticsEventsGeneralParametersRepositories;
    private AnalyticsEventsManagerHandler mHandler;
    private EventsLogListener mEventsLogListener = null;

    /**
     * Starts false, so nothing is logged until setShouldLogEvents(true) is called.
     */
    private boolean mShouldLogEvents = false;

    AnalyticsEventsDispatcherImpl(AnalyticsEventsGetterProvider analyticsEventsProvider, AnalyticsEventsGeneralParametersGetterRepository analyticsEventsGeneralParametersRepositories) {

        this.mAnalyticsEventsProvider = analyticsEventsProvider;
        this.mAnalyticsEventsGeneralParametersRepositories = analyticsEventsGeneralParametersRepositories;
        this.mHandler = new AnalyticsEventsManagerHandler();
    }

    @Override
    public void setEventsLogListener(EventsLogListener eventsLogListener) {
        this.mEventsLogListener = eventsLogListener;
    }

    @Override
    public void logCustomEvent(final AbstractAnalyticsEvent analyticsEvent) {
        // Checked before posting; internalLogEvent checks again on the handler thread, so turning
        // logging off between post and run drops the event.
        if (!mShouldLogEvents) {
            Timber.v("logCustomEvent was called for event <%s> when all log events providers are disabled", analyticsEvent.getEventName());
            return;
        }

        // The handler runs tasks one at a time on a single thread, so events reach providers in
        // the order they were posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                internalLogEvent(analyticsEvent, new LogEvent() {
                    @Override
                    public void log(EventLogProvider eventLogProvider, AbstractAnalyticsEvent analyticsEvent, Map<String, String> parameters) {
                        eventLogProvider.logEvent(analyticsEvent.getEventName(), parameters);
                    }
                });
            }
        });
        // Runs on the caller's thread right after posting, so the listener may hear of the event
        // before any provider has logged it.
        if (mEventsLogListener != null) {
            mEventsLogListener.onEventLogged(analyticsEvent);
        }
    }

    @Override
    public void setShouldLogEvents(boolean shouldLogEvents) {
        mShouldLogEvents = shouldLogEvents;
        // Only providers registered at this moment are activated or deactivated; ones added later
        // get no call from here.
        for (EventLogProvider eventLogProvider : mAnalyticsEventsProvider.getEventLogProviders()) {
            if (shouldLogEvents) {
                eventLogProvider.activate();
            } else {
                eventLogProvider.deactivate();
            }
        }
    }

    @Override
    public void setUserId(String userId) {
        for (EventLogProvider eventLogProvider : mAnalyticsEventsProvider.getEventLogProviders()) {
            eventLogProvider.setUserId(userId);
        }
    }

    private void internalLogEvent(AbstractAnalyticsEvent analyticsEvent, LogEvent logEvent) {
        if (mShouldLogEvents) {
            boolean eventWasLoggedInAtLeastOneProvider = false;
            Map<String, String> generalParams = null;
            Map<String, String> customParams = null;
            Map<String, String> predefinedParams = null;
            Map<String, String> eventFullParamsMap = null;

            for (EventLogProvider eventLogProvider : mAnalyticsEventsProvider.getEventLogProviders()) {

                // Maps are built on the first provider and reused for the rest, so an empty
                // provider list does no reflection or parameter gathering.
                if (generalParams == null) {
                    generalParams = gatherGeneralParams();
                }

                if (eventFullParamsMap == null) {

                    if (customParams == null) {
                        customParams = AnalyticsEventsManagerHelper.extractCustomParameters(analyticsEvent);
                        Timber.v("Found %d custom parameters for event with name %s", customParams.size(), analyticsEvent.getEventName());
                    }

                    if (predefinedParams == null) {
                        predefinedParams = AnalyticsEventsManagerHelper.extractPredefinedParameters(analyticsEvent);
                    }

                    // Later maps win on duplicate keys: general parameters replace predefined
                    // ones, which replace custom ones; a custom "event_origin" is overwritten by
                    // the predefined value, such as "App".
                    eventFullParamsMap = combineParameters(customParams, predefinedParams, generalParams);
                    // Drops every entry whose value is null, which can come from general parameter
                    // sources or an event's own map.
                    eventFullParamsMap.values().removeAll(Collections.singleton(null));
                }

                // Every provider receives the same map instance, so any change a provider makes to
                // it is seen by the providers after it.
                Map<String, String> eventParameters = eventLogProvider.transformParameters(eventFullParamsMap);

                Timber.v("Will log event <%s> for provider name = <%s>", analyticsEvent.getEventName(), eventLogProvider.getProviderName());
                logEvent.log(eventLogProvider, analyticsEvent, eventParameters);

                eventWasLoggedInAtLeastOneProvider = true;
            }

            // Reached only when the provider list was empty.
            if (!eventWasLoggedInAtLeastOneProvider) {
                Timber.w("Event <%s> not logged to any provider ", analyticsEvent.getEventName());
            }
        } else {
            // Reached only when logging was switched off after logCustomEvent posted the event.
            Timber.d("Event <%s> was not logged. Event reporting is disabled by consent never enabled.", analyticsEvent.getEventName());
        }
    }

    /**
     * Merges maps from all registered sources in list order, so a later source overrides an
     * earlier one on the same key; sources returning null are skipped.
     */
    private Map<String, String> gatherGeneralParams() {

        Map<String, String> paramsMap = new HashMap<>();
        for (GeneralParametersRepository generalParametersRepository : mAnalyticsEventsGeneralParametersRepositories.getGeneralParamsRepositories()) {
            if (generalParametersRepository.getGeneralParameters() != null) {
                paramsMap.putAll(generalParametersRepository.getGeneralParameters());
            }
        }
        return paramsMap;
    }

    @SafeVarargs
    private static Map<String, String> combineParameters(Map<String, String>... extractedParams) {
        Map<String, String> returnMap = new HashMap<>();

        for (Map<String, String> param : extractedParams) {
            if (param != null && param.size() > 0) {
                returnMap.putAll(param);
            }
        }

        return returnMap;
    }

    /**
     * Callback through which internalLogEvent hands each provider, the event and the transformed
     * parameters to the final logging call.
     */
    private interface LogEvent {
        void log(EventLogProvider eventLogProvider, AbstractAnalyticsEvent analyticsEvent, Map<String, String> parameters);
    }
}
