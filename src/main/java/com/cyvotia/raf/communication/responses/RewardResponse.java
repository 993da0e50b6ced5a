/*
 * Read-only model of one entry in the rewards list. Gson parses its status into the nested enum.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A credit the user earned by a referral, and its state.
 */
public class RewardResponse {

    /**
     * Each constant is bound to its exact JSON string. For any other string, such as "available"
     * in lower case, Gson leaves the field null, and getStatus then reports Pending.
     */
    public enum RewardStatusResponse {
        @SerializedName("Available") Available,
        @SerializedName("Pending") Pending,
        @SerializedName("Claimed") Claimed,
        @SerializedName("Canceled") Canceled
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("status")
    private RewardStatusResponse mStatus;

    /**
     * A primitive, so 0.0 when value is absent.
     */
    @SerializedName("value")
    private double mValue;

    @SerializedName("currencySymbol")
    private String mCurrencySymbol;

    @SerializedName("currencyCode")
    private String mCurrencyCode;

    public String getId() {
        return mId;
    }

    /**
     * @return the state; an unknown or missing one reads as Pending
     */
    public RewardStatusResponse getStatus() {
        return mStatus == null ? RewardStatusResponse.Pending : mStatus;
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
