/*
 * Event for the end of an onboarding flow, sharing the "flow_id" key with the started event; the
 * origin string goes to the superclass, while getEventOrigin returns App.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class OnBoardingEndedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("flow_id")
    private String mFlowID;

    public OnBoardingEndedAnalyticsEvent(String pFlowID, String pEventOrigin) {
        super("onboarding_ended", pEventOrigin);
        this.mFlowID = pFlowID;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
