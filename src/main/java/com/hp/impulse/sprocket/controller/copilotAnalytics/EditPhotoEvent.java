/*
 * Records an "edit_photo" event on the edit_photo screen, naming the edited feature and, when the
 * caller supplies one, a value for it.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class EditPhotoEvent extends AnalyticsEvent {
    @CustomEventParameter("feature")
    private final String feature;

    // The field is not final because the one-argument constructor leaves it unset.
    @CustomEventParameter("value")
    private String value;

    public EditPhotoEvent(String feature,String value) {
        super("edit_photo","edit_photo");
        this.feature = feature;
        this.value = value;
    }

    // Use this constructor when the feature has no value to report; value then stays null.
    public EditPhotoEvent(String feature) {
        super("edit_photo","edit_photo");
        this.feature = feature;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
