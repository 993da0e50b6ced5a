/*
 * Turns a Reward into a grid cell and tracks whether the user picked it. fromReward maps the
 * model's Type onto CreditType, and RafViewModel.claimCredit reduces a list of these items to
 * reward ids.
 */
package com.cyvotia.raf.ui;

import com.cyvotia.raf.model.Reward;

import java.io.Serializable;

/**
 * A credit as the rewards grid shows it; only active credits can be selected for a claim.
 */
public class CreditItem implements Serializable {

    /**
     * In the order the grid lists them.
     */
    public enum CreditType {
        /**
         * DUMMY has no Reward counterpart, and fromReward never produces it.
         */
        ACTIVE, PENDING, CLAIMED, RETURNED, DUMMY
    }

    private final String mRewardId;
    private final CreditType mCreditType;
    private final double mAmount;
    private final String mCurrencySymbol;
    private final String mCurrencyCode;
    /**
     * The only mutable field; it starts false.
     */
    private boolean mSelected;

    public CreditItem(String rewardId, CreditType creditType, double amount, String currencySymbol, String currencyCode) {
        mRewardId = rewardId;
        mCreditType = creditType;
        mAmount = amount;
        mCurrencySymbol = currencySymbol;
        mCurrencyCode = currencyCode;
    }

    public static CreditItem fromReward(Reward reward) {
        CreditType type;
        // Pending falls to the default branch, which also catches any Type value added later.
        switch (reward.getType()) {
            case Active:
                type = CreditType.ACTIVE;
                break;
            case Claimed:
                type = CreditType.CLAIMED;
                break;
            case Returned:
                type = CreditType.RETURNED;
                break;
            default:
                type = CreditType.PENDING;
                break;
        }
        return new CreditItem(reward.getId(), type, reward.getValue(), reward.getCurrencySymbol(), reward.getCurrencyCode());
    }

    public String getRewardId() {
        return mRewardId;
    }

    public CreditType getCreditType() {
        return mCreditType;
    }

    public double getAmount() {
        return mAmount;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        // Selection is forced off for anything not ACTIVE: setSelected(true) on a PENDING credit
        // leaves it false, while setSelected(false) always clears it.
        mSelected = selected && mCreditType == CreditType.ACTIVE;
    }
}
