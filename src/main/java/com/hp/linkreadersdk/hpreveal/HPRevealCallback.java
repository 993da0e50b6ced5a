package com.hp.linkreadersdk.hpreveal;

import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payoff.Payoff;

/**
 * Callback for injecting business logic into service.
 */
public interface HPRevealCallback {
    /**
     * @param uid an instance of <code>LRUid</code>
     * @return true to inject payoff after sdk processing, skip injection otherwise.
     */
    public boolean handleUID(LRUid uid);

    /**
     * @param payoff
     * @return true to inject payoff after sdk processing, skip injection otherwise.
     */
    public boolean handlePayoff(Payoff payoff);

    /**
     * Called when processing fails, in place of handleUID or handlePayoff returning a result.
     */
    public void didFailWithError(Exception e);
}
