/*
 * Lazily creates one shared manager that wires a provider registry and a general-parameter
 * registry into a dispatcher. Callers register providers and parameter sources through the
 * registry getters and send events through the dispatcher. Logging stays off until
 * setShouldLogEvents(true) is called, which activates the providers registered at that moment.
 */
package com.cyvotia.analytics;

import timber.log.Timber;

/**
 * Singleton object used as entry point for sending analytics events
 */
public class AnalyticsEventsManager {

       private static AnalyticsEventsManager msAnalyticsEventsManager;
    private AnalyticsEventsProviderImpl mAnalyticsEventsProvider;
    private AnalyticsEventsDispatcher mAnalyticsEventsDispatcher;
    private AnalyticsEventsGeneralParametersRepositoryImpl mAnalyticsEventsGeneralParametersRepository;


    /**
     * The dispatcher gets these exact registry objects, so registrations made through the getters
     * are seen by later dispatching.
     */
    private AnalyticsEventsManager() {
        mAnalyticsEventsProvider = new AnalyticsEventsProviderImpl();
        mAnalyticsEventsGeneralParametersRepository = new AnalyticsEventsGeneralParametersRepositoryImpl();
        mAnalyticsEventsDispatcher = new AnalyticsEventsDispatcherImpl(mAnalyticsEventsProvider, mAnalyticsEventsGeneralParametersRepository);
    }

    /**
     * Building the manager also starts the dispatcher's background thread.
     */
    public static AnalyticsEventsManager getInstance() {
        if (msAnalyticsEventsManager == null) {
            msAnalyticsEventsManager = new AnalyticsEventsManager();
        }
        return msAnalyticsEventsManager;
    }

    public AnalyticsEventsDispatcher getAnalyticsEventsDispatcher() {
        return mAnalyticsEventsDispatcher;
    }

    public void setShouldLogEvents(boolean shouldLogEvents) {
        Timber.v("Events reporting is now " + (shouldLogEvents ? "Enabled" : "disabled"));
        mAnalyticsEventsDispatcher.setShouldLogEvents(shouldLogEvents);
    }

    public void setUserId(String userId) {
        Timber.v("Setting userId = " + userId);
        mAnalyticsEventsDispatcher.setUserId(userId);
    }

    /**
     * Returns the registry the dispatcher reads, exposed only through its registration methods.
     */
    public AnalyticsEventsProvider getAnalyticsEventsProvider() {
        return mAnalyticsEventsProvider;
    }

    public AnalyticsEventsGeneralParametersRepository getAnalyticsEventsGeneralParametersRepository() {
        return mAnalyticsEventsGeneralParametersRepository;
    }
}
