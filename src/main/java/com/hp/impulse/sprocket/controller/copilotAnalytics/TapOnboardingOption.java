package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user first launch the app and choose between creating a new account or login
 */
@Grouping(groups = ProviderGroup.All)
public class TapOnboardingOption extends AnalyticsEvent {

    /**
     * The onboarding option that was selected
     */
    @CustomEventParameter("item")
    private final String item;

    /**
     * item holds the chosen option, such as create account or login.
     */
    public TapOnboardingOption(String item) {
        // Screen name wel_come is kept as written; reports match on the exact string.
        super("tap_onboarding_option","wel_come");
        this.item = item;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
