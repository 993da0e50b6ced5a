/*
 * Records a gallery sort as sort_gallery on the gallery screen with a by_date parameter; the
 * OLDEST and NEWEST constants give the two values that the field's comment lists.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user sorting its gallery photos
 */
@Grouping(groups = ProviderGroup.All)
public class SortGalleryEvent extends AnalyticsEvent {

    /**
     * newest
     * oldest
     */
    @CustomEventParameter("by_date")
    private final String by_date;

    /**
     * The constructor does not check its argument against these constants, so any string, null
     * included, is stored as given.
     */
    public static final String OLDEST = "oldest";
    public static final String NEWEST = "newest";

    public SortGalleryEvent(String by_date) {
        super("sort_gallery","gallery");
        this.by_date = by_date;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
