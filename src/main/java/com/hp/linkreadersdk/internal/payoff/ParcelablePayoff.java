/*
 * A payoff that can be put in a Parcel and reports its own completeness. In the implementations
 * here, getErrorMessage returns null exactly when isValid is true.
 */
package com.hp.linkreadersdk.internal.payoff;

import android.os.Parcelable;

import com.hp.linkreadersdk.payoff.Payoff;

/**
 * A payoff that travels to the payoff screen in an intent, and that knows whether it is complete.
 */
public interface ParcelablePayoff extends Payoff, Parcelable {
    boolean isValid();

    String getErrorMessage();
}
