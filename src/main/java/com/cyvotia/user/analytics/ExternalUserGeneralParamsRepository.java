/*
 * Reports a caller-supplied user id as the analytics user id and keeps AnalyticsEventsManager's id
 * in step with it.
 */
package com.cyvotia.user.analytics;

import com.cyvotia.analytics.AnalyticsEventsManager;

public class ExternalUserGeneralParamsRepository extends UserGeneralParamsRepository {

    private String mUserId;

    public ExternalUserGeneralParamsRepository(String userId) {
        setUserId(userId);
    }

    /**
     * Updates the field and the AnalyticsEventsManager singleton together, so the id in general
     * parameters matches the manager's; the constructor also goes through here.
     */
    public void setUserId(String userId) {
        mUserId = userId;
        AnalyticsEventsManager.getInstance().setUserId(userId);
    }

    @Override
    protected String getUserId() {
        return mUserId;
    }
}
