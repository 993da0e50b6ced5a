/*
 * Presents a payoff in a context and signals failure with a PresentationException whose status
 * names the problem.
 */
package com.hp.linkreadersdk.presenter;

import android.content.Context;

import com.hp.linkreadersdk.payoff.Payoff;

public interface PayoffPresenter {
    void presentPayoff(Payoff payoff, Context context) throws ErrorPresenter.PresentationException;
}
