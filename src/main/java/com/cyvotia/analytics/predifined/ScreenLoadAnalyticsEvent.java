/*
 * Screen-load event built on AbstractAnalyticsEvent instead of AnalyticsEvent, so it names itself
 * by overriding getEventName, not through a superclass constructor; the screen name goes under
 * "screen_name".
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AbstractAnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ScreenLoadAnalyticsEvent extends AbstractAnalyticsEvent {

    private static final String EVENT_NAME_SCREEN_LOAD = "screen_load";


    @CustomEventParameter("screen_name")
    private String mScreeName;

    public ScreenLoadAnalyticsEvent(String pScreenName) {
        this.mScreeName = pScreenName;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

    /**
     * Final, so subclasses cannot rename this event.
     */
    @Override
    public final String getEventName() {
        return EVENT_NAME_SCREEN_LOAD;
    }
}
