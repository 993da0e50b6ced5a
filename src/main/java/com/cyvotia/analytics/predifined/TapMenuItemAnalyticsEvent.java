/*
 * Event for tapping a menu item, carrying the item under "menu_item"; the origin string goes to
 * the superclass, while getEventOrigin stays fixed at User.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class TapMenuItemAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("menu_item")
    private String mMenuItem;

    public TapMenuItemAnalyticsEvent(String pMenuItem, String pEventOrigin) {
        super("tap_menu_item", pEventOrigin);
        this.mMenuItem = pMenuItem;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
