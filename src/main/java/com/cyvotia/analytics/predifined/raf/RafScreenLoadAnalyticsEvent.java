/*
 * Describes one refer-a-friend screen load as an app-originated screen_load event. The annotated
 * fields carry its parameters: screen_name is the same for every instance, and the program type
 * and data flag are taken from the constructor.
 */
package com.cyvotia.analytics.predifined.raf;

import com.cyvotia.analytics.AbstractAnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * The refer-a-friend program screen was shown.
 */
public class RafScreenLoadAnalyticsEvent extends AbstractAnalyticsEvent {

    /**
     * Set at declaration, so every screen load built from this class reports refer_a_friend.
     */
    @CustomEventParameter("screen_name")
    private final String mScreenName = "refer_a_friend";

    @CustomEventParameter("program_type")
    private final RafProgramType mProgramType;

    /**
     * Stored as the caller passes it; nothing here checks it against the program type.
     */
    @CustomEventParameter("has_data")
    private final boolean mHasData;

    public RafScreenLoadAnalyticsEvent(RafProgramType programType, boolean hasData) {
        mProgramType = programType;
        mHasData = hasData;
    }

    @Override
    public String getEventName() {
        return "screen_load";
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
