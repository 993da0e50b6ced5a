package com.cyvotia.analytics;

import java.util.Map;

/**
 * Repository keeps general parameters added to all events those parameters won't change during the current session
 */
public interface GeneralParametersRepository {

    /**
     * Key/Value map with the parameters that will be appended to all analytics events
     */
    Map<String, String> getGeneralParameters();
}
