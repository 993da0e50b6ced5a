/*
 * Event describing a thing through firmware, model and id under "thing_firmware", "thing_model"
 * and "thing_id"; its origin is always Thing.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ThingInfoAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_firmware")
    private String mThingFirmware;

    @CustomEventParameter("thing_id")
    private String mThingId;

    @CustomEventParameter("thing_model")
    private String mThingModel;

    /**
     * Arguments run firmware, model, id while the fields are declared firmware, id, model; all are
     * Strings, so a misordered call compiles silently.
     */
    public ThingInfoAnalyticsEvent(String pThingFirmware, String pThingModel, String pThingId) {
        super("thing_info");
        this.mThingFirmware = pThingFirmware;
        this.mThingId = pThingId;
        this.mThingModel = pThingModel;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
