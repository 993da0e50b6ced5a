/*
 * Records a user-originated share tap, tagged with the program type so that active-program and
 * altruistic shares can be told apart.
 */
package com.cyvotia.analytics.predifined.raf;

import com.cyvotia.analytics.AbstractAnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * The user tapped to share the referral coupon (or, for the altruistic program, the share text).
 */
public class RafTapShareReferralCouponAnalyticsEvent extends AbstractAnalyticsEvent {

    /**
     * The enum's toString gives the lower-case report value, so Altruistic yields altruistic.
     */
    @CustomEventParameter("program_type")
    private final RafProgramType mProgramType;

    public RafTapShareReferralCouponAnalyticsEvent(RafProgramType programType) {
        mProgramType = programType;
    }

    @Override
    public String getEventName() {
        return "raf_tap_share_referral_coupon";
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
