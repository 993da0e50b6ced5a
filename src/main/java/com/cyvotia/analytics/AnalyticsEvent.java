/*
 * Named event whose optional screen name is marked with CustomEventParameter under the screen_name
 * key, for the reflective extraction in AnalyticsEventsManagerHelper.
 */
package com.cyvotia.analytics;

public abstract class AnalyticsEvent extends AbstractAnalyticsEvent {

    private String mEventName;
    @CustomEventParameter(AnalyticsConstants.SCREEN_NAME)
    private String mScreenName;

    /**
     * The screen name stays null here, and the helper skips null values.
     */
    protected AnalyticsEvent(String eventName) {

        this.mEventName = eventName;
    }

    protected AnalyticsEvent(String eventName, String screenName) {

        this.mEventName = eventName;
        this.mScreenName = screenName;
    }

    @Override
    public String getEventName() {
        return mEventName;
    }
}
