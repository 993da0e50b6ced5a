/*
 * A payoff whose content is a single string of shared text or an email.
 */
package com.hp.linkreadersdk.payoff;

public interface Share extends Payoff {
    String getSharedTextOrEmail();
}
