/*
 * Immutable record of one referral credit, kept in RafData's reward list and turned into a grid
 * cell by CreditItem.fromReward, which maps each Type onto a CreditType. The nested builder
 * collects the five fields in any order, and build passes them to the constructor without checks.
 */
package com.cyvotia.raf.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A credit earned by a referral.
 */
public class Reward implements Serializable {

    /**
     * Each value has a CreditType counterpart. Pending reaches its counterpart through the
     * switch's default branch, so a value added here later would show as pending.
     */
    public enum Type {
        Active, Pending, Claimed, Returned
    }

    /**
     * Passed to ClaimCreditWorker by RafViewModel.claimCredit, which skips null ids.
     */
    private final String mId;

    private final double mValue;

    private final Type mType;

    private final String mCurrencySymbol;

    private final String mCurrencyCode;

    public Reward(String id, double value, Type type, String currencySymbol, String currencyCode) {
        mId = id;
        mValue = value;
        mType = type;
        mCurrencySymbol = currencySymbol;
        mCurrencyCode = currencyCode;
    }

    public String getId() {
        return mId;
    }

    public double getValue() {
        return mValue;
    }

    public Type getType() {
        return mType;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    /**
     * Needs an id and a type; the value may be zero or negative and still pass.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mId) && mType != null;
    }

    public static final class RewardBuilder {
        private String mId;
        private double mValue;
        private Type mType;
        private String mCurrencySymbol;
        private String mCurrencyCode;

        private RewardBuilder() {
        }

        public static RewardBuilder aReward() {
            return new RewardBuilder();
        }

        public RewardBuilder withId(String id) {
            mId = id;
            return this;
        }

        public RewardBuilder withValue(double value) {
            mValue = value;
            return this;
        }

        public RewardBuilder withType(Type type) {
            mType = type;
            return this;
        }

        public RewardBuilder withCurrencySymbol(String currencySymbol) {
            mCurrencySymbol = currencySymbol;
            return this;
        }

        public RewardBuilder withCurrencyCode(String currencyCode) {
            mCurrencyCode = currencyCode;
            return this;
        }

        public Reward build() {
            return new Reward(mId, mValue, mType, mCurrencySymbol, mCurrencyCode);
        }
    }
}
