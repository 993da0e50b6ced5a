/*
 * Read side of the general-parameter registry, iterated by the dispatcher.
 */
package com.cyvotia.analytics;

import java.util.List;

interface AnalyticsEventsGeneralParametersGetterRepository {

    List<GeneralParametersRepository> getGeneralParamsRepositories();
}
