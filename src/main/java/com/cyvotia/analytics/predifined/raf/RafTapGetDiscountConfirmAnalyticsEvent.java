/*
 * Records a user-originated confirm tap together with the amount and currency code of the
 * discount, both stored exactly as the constructor receives them.
 */
package com.cyvotia.analytics.predifined.raf;

import com.cyvotia.analytics.AbstractAnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * The user confirmed turning the selected credits into a discount code.
 */
public class RafTapGetDiscountConfirmAnalyticsEvent extends AbstractAnalyticsEvent {

    /**
     * A double as given by the caller, with no rounding or range check applied here.
     */
    @CustomEventParameter("amount")
    private final double mAmount;

    @CustomEventParameter("currency_code")
    private final String mCurrencyCode;

    public RafTapGetDiscountConfirmAnalyticsEvent(double amount, String currencyCode) {
        mAmount = amount;
        mCurrencyCode = currencyCode;
    }

    @Override
    public String getEventName() {
        return "raf_tap_get_discount_confirm";
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
