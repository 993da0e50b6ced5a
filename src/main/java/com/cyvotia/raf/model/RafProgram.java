/*
 * Immutable, Serializable record carried inside RafData. The builder gathers the five values in
 * any order and build passes them unchanged to the constructor without checks, so validity is left
 * to isValid.
 */
package com.cyvotia.raf.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The referral program: the banner, the product, the reward a referral earns and the share text.
 */
public class RafProgram implements Serializable {

    private final String mBannerText;

    private final String mProductName;

    /**
     * Kept apart from the amount, which stays a plain double.
     */
    private final String mRewardCurrencySymbol;

    /**
     * Amount a referral earns. It is 0.0 when the builder never set it, and isValid does not check
     * it.
     */
    private final double mRewardValue;

    private final String mShareText;

    public RafProgram(String bannerText, String productName, String rewardCurrencySymbol, double rewardValue, String shareText) {
        mBannerText = bannerText;
        mProductName = productName;
        mRewardCurrencySymbol = rewardCurrencySymbol;
        mRewardValue = rewardValue;
        mShareText = shareText;
    }

    public String getBannerText() {
        return mBannerText;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getRewardCurrencySymbol() {
        return mRewardCurrencySymbol;
    }

    public double getRewardValue() {
        return mRewardValue;
    }

    /**
     * RafViewModel posts this string to its share event after a coupon job finishes; a null value
     * is not filtered out there.
     */
    public String getShareText() {
        return mShareText;
    }

    /**
     * Only the banner text is required. Product, reward and share text may all be missing, so a
     * valid program can still have nothing to share.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mBannerText);
    }

    public static final class RafProgramBuilder {
        private String mBannerText;
        private String mProductName;
        private String mRewardCurrencySymbol;
        private double mRewardValue;
        private String mShareText;

        private RafProgramBuilder() {
        }

        public static RafProgramBuilder aRafProgram() {
            return new RafProgramBuilder();
        }

        public RafProgramBuilder withBannerText(String bannerText) {
            mBannerText = bannerText;
            return this;
        }

        public RafProgramBuilder withProductName(String productName) {
            mProductName = productName;
            return this;
        }

        public RafProgramBuilder withRewardCurrencySymbol(String rewardCurrencySymbol) {
            mRewardCurrencySymbol = rewardCurrencySymbol;
            return this;
        }

        public RafProgramBuilder withRewardValue(double rewardValue) {
            mRewardValue = rewardValue;
            return this;
        }

        public RafProgramBuilder withShareText(String shareText) {
            mShareText = shareText;
            return this;
        }

        public RafProgram build() {
            return new RafProgram(mBannerText, mProductName, mRewardCurrencySymbol, mRewardValue, mShareText);
        }
    }
}
