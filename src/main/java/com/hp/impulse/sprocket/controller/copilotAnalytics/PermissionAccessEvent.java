/*
 * Records a "permission_access" event naming a permission type, with no screen name and a User
 * origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class PermissionAccessEvent extends AnalyticsEvent {

    // Uses the same "permissionType" key as the permission_denied event; the value is stored
    // unchecked.
    @CustomEventParameter(value = "permissionType")
    private final String permissionType;

    public PermissionAccessEvent(String permissionType) {
        super("permission_access");
        this.permissionType = permissionType;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
