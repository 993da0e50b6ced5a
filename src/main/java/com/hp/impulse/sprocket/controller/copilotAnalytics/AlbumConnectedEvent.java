/*
 * Builds the "album_connected" analytics event for a given screen, carrying the album type as its
 * only custom parameter and reporting a User origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class AlbumConnectedEvent extends AnalyticsEvent {
    // The key is snake case, unlike the "albumType" key of the connect_album event.
    @CustomEventParameter("album_type")
    private final String album_type;

    public AlbumConnectedEvent(String album_type,String screenName) {
        super("album_connected",screenName);
        this.album_type = album_type;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
