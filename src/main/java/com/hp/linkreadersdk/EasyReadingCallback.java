/*
 * Callbacks for the easy-reading flow: authorization success or an ErrorCode, plus handlePayoff,
 * where a false return means the app did not take the payoff.
 */
package com.hp.linkreadersdk;

import com.hp.linkreadersdk.payoff.Payoff;

/**
 * The app's side of the easy-reading screen: told about authorization, and offered each payoff
 * first (true: the app handled it).
 */
public interface EasyReadingCallback {
    void onAuthenticationSuccess();

    void onAuthenticationError(ErrorCode errorCode);

    boolean handlePayoff(Payoff payoff);
}
