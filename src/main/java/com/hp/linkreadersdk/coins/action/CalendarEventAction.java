/*
 * Coin action that turns the payoff's vCalendar text into a payoff and hands it to the presenter,
 * converting any failure into an unexpected coin error.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;

import com.hp.linkreadersdk.Presenter;
import com.hp.linkreadersdk.internal.payoffs.PayoffParserFactory;
import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class CalendarEventAction extends CoinAction {
    @Inject
    Bus bus;
    @Inject
    Presenter presenter;
    public static String TAG = "CalendarAction";

    public CalendarEventAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
        // bus is already set here, because the object-graph injection in the CoinAction
        // constructor runs before this line.
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        try {
            // Parsed as a QR code trigger; parse errors and presentation errors both end in the
            // catch below.
            Payoff payoff = PayoffParserFactory.getInstance().payoffForData(payoffAction.getData().getvCalendar(), TriggerType.QRCODE);
            presenter.presentPayoff(payoff, getContext());
        } catch (Exception e) {
            throw CoinError.coinUnexpectedError("Error on calendar coin presentation");
        }
    }
}
