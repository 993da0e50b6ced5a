/*
 * Defines the "user_enrichment" analytics event, in ProviderGroup.All with a user origin. It
 * carries three caller-supplied strings as custom parameters: a social type, a user id and a user
 * name.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class UserEnrichmentEvent extends AnalyticsEvent {

    @CustomEventParameter(value = "socialType")
    private final String socialType;
    @CustomEventParameter(value = "socialUserId")
    private final String socialUserId;
    @CustomEventParameter(value = "socialUserName")
    private final String socialUserName;


    public UserEnrichmentEvent(String socialType, String socialUserId, String socialUserName){
        // Only the event name goes to the base constructor, unlike the tutorial events, which also
        // pass a second argument.
        super("user_enrichment");
        this.socialType = socialType;
        this.socialUserId = socialUserId;
        this.socialUserName = socialUserName;
    }


    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
