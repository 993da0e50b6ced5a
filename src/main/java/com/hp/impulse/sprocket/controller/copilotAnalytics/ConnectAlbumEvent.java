/*
 * Builds the "connect_album" event for a screen, holding the album type as a parameter and
 * reporting a User origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class ConnectAlbumEvent extends AnalyticsEvent {
    // The key is camel case "albumType", while the constructor argument is album_type; the value
    // is stored unchanged.
    @CustomEventParameter("albumType")
    private final String albumType;

    public ConnectAlbumEvent(String album_type,String screenName) {
        super("connect_album",screenName);
        albumType = album_type;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
