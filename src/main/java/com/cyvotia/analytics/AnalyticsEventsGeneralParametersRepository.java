package com.cyvotia.analytics;

/**
 * Repository used to register {@link GeneralParametersRepository} those will be the source of parameters to be appended to every event
 */
public interface AnalyticsEventsGeneralParametersRepository {

    /**
     * Adding the same repository twice has no effect.
     */
    void addGeneralParametersRepository(GeneralParametersRepository generalParametersRepository);

    /**
     * Removing a repository that was never added has no effect.
     */
    void removeGeneralParametersRepository(GeneralParametersRepository generalParametersRepository);
}
