/*
 * Immutable record of a discount code with its amount and the currency to print it in, built
 * directly or through the chained builder. isValid lets callers drop codes that have no code
 * string or no positive amount.
 */
package com.cyvotia.raf.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A discount code the user got for claimed credits.
 */
public class DiscountCode implements Serializable {

    /**
     * Amount in the currency named by the two currency fields; it is only ever compared against
     * zero here.
     */
    private final double mValue;

    private final String mCode;

    private final String mCurrencySymbol;

    private final String mCurrencyCode;

    public DiscountCode(double value, String code, String currencySymbol, String currencyCode) {
        mValue = value;
        mCode = code;
        mCurrencySymbol = currencySymbol;
        mCurrencyCode = currencyCode;
    }

    public double getValue() {
        return mValue;
    }

    public String getCode() {
        return mCode;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    /**
     * Both parts are required: a code "ABC" with value 0 is invalid, and so is a value of 5.0 with
     * an empty code. The currency fields are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mCode) && mValue > 0;
    }

    public static final class DiscountCodeBuilder {
        /**
         * Stays 0.0 unless withValue is called, so a builder that skips it yields a code that
         * isValid rejects.
         */
        private double mValue;
        private String mCode;
        private String mCurrencySymbol;
        private String mCurrencyCode;

        private DiscountCodeBuilder() {
        }

        public static DiscountCodeBuilder aDiscountCode() {
            return new DiscountCodeBuilder();
        }

        public DiscountCodeBuilder withValue(double value) {
            mValue = value;
            return this;
        }

        public DiscountCodeBuilder withCode(String code) {
            mCode = code;
            return this;
        }

        public DiscountCodeBuilder withCurrencySymbol(String currencySymbol) {
            mCurrencySymbol = currencySymbol;
            return this;
        }

        public DiscountCodeBuilder withCurrencyCode(String currencyCode) {
            mCurrencyCode = currencyCode;
            return this;
        }

        public DiscountCode build() {
            return new DiscountCode(mValue, mCode, mCurrencySymbol, mCurrencyCode);
        }
    }
}
