/*
 * Records a "permission_denied" event naming a permission type, with no screen name and a User
 * origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class PermissionDeniedEvent extends AnalyticsEvent {


    // Uses the same "permissionType" key as the permission_access event; the value is stored
    // unchecked.
    @CustomEventParameter(value = "permissionType")
    private final String permissionType;

    public PermissionDeniedEvent(String permissionType) {
        super("permission_denied");
        this.permissionType = permissionType;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
