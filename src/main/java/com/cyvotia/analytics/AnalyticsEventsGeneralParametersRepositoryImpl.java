/*
 * Keeps general-parameter sources in registration order and ignores a source that is already
 * present by equals. The dispatcher iterates the same list that getGeneralParamsRepositories
 * returns.
 */
package com.cyvotia.analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class AnalyticsEventsGeneralParametersRepositoryImpl implements AnalyticsEventsGeneralParametersRepository, AnalyticsEventsGeneralParametersGetterRepository {

    /**
     * Copy-on-write lets the handler thread iterate a snapshot while other threads add or remove
     * sources.
     */
    private final List<GeneralParametersRepository> mGeneralParametersRepositories = new CopyOnWriteArrayList<>();

    @Override
    public List<GeneralParametersRepository> getGeneralParamsRepositories() {
        return mGeneralParametersRepositories;
    }

    @Override
    public void addGeneralParametersRepository(GeneralParametersRepository generalParamsRepository) {

        if (!mGeneralParametersRepositories.contains(generalParamsRepository)) {
            mGeneralParametersRepositories.add(generalParamsRepository);
        }
    }

    @Override
    public void removeGeneralParametersRepository(GeneralParametersRepository generalParamsRepository) {

        mGeneralParametersRepositories.remove(generalParamsRepository);
    }
}
