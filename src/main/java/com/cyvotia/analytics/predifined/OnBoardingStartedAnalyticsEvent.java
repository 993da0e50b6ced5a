/*
 * Event for the start of an onboarding flow; the flow id goes under "flow_id" and the origin
 * string to the superclass, while getEventOrigin returns App regardless.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class OnBoardingStartedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("flow_id")
    private String mFlowID;

    public OnBoardingStartedAnalyticsEvent(String pFlowID, String pEventOrigin) {
        super("onboarding_started", pEventOrigin);
        this.mFlowID = pFlowID;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
