package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user press on an item from the menu
 */
@Grouping(groups = ProviderGroup.All)
public class TapMenuItem extends AnalyticsEvent {

    /**
     * The menu item that was pressed
     */
    @CustomEventParameter("menuItem")
    private final String menuItem;

    /**
     * Parameter key is camelCase menuItem, unlike the snake_case keys elsewhere.
     */
    public TapMenuItem(String menuItem) {
        // Screen name is fixed to select_your_device for every menu item.
        super("tap_menu_item","select_your_device");
        this.menuItem = menuItem;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
