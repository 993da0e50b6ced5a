/*
 * Read-only model of one entry in the rewardCoupons list.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A discount code the user got for claimed credits.
 */
public class RewardCouponResponse {

    @SerializedName("code")
    private String mCode;

    /**
     * 0.0 when absent. The currency is given twice: as a display symbol and as a separate code.
     */
    @SerializedName("value")
    private double mValue;

    @SerializedName("currencySymbol")
    private String mCurrencySymbol;

    @SerializedName("currencyCode")
    private String mCurrencyCode;

    public String getCode() {
        return mCode;
    }

    public double getValue() {
        return mValue;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }
}
