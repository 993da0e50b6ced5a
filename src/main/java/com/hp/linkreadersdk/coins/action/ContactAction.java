/*
 * Coin action that parses the payoff's vCard into a contact payoff and presents it through the
 * presenter found for that payoff, turning every failure into an unexpected coin error.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;

import com.hp.linkreadersdk.internal.payoffs.ContactPayoff;
import com.hp.linkreadersdk.internal.payoffs.ContactPayoffParser;
import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.presenter.PayoffPresenter;
import com.hp.linkreadersdk.presenter.PayoffPresenterFactory;

public class ContactAction extends CoinAction {

    public ContactAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError, CoinError.CoinNetworkError {
        try {
            // Parsed as a watermark trigger; a payoff of any type other than ContactPayoff fails
            // the cast below and is caught by the general handler.
            Payoff payoff = new ContactPayoffParser().parse(payoffAction.getData().getvCard(), TriggerType.WATERMARK);
            PayoffPresenter presenter = PayoffPresenterFactory.findPresenterForPayoff(payoff).get();
            presenter.presentPayoff((ContactPayoff) payoff, getContext());
        }catch (ErrorPresenter.PresentationException e) {
            throw CoinError.coinUnexpectedError("Contact payoff presentation error");
        } catch (Exception e) {
            throw CoinError.coinUnexpectedError("Contact payoff coin error");
        }
    }
}
