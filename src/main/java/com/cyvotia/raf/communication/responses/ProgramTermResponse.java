/*
 * Read-only amount and currency symbol of a referral reward.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The reward a referral earns.
 */
public class ProgramTermResponse {

    /**
     * A primitive, so a missing value key leaves it at 0.0 rather than null.
     */
    @SerializedName("value")
    private double mValue;

    @SerializedName("currencySymbol")
    private String mCurrencySymbol;

    public double getValue() {
        return mValue;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }
}
