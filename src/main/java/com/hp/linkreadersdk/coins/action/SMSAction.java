/*
 * Sends an SMS for a payoff: the injected SMS intent factory turns the payoff data into a send
 * intent, the package manager is asked which activities can handle it, and the intent is started
 * only if at least one can; otherwise an unexpected coin error is raised.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.resolver.factories.SMSIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Send an SMS.
 */
public class SMSAction extends CoinAction {

    public static String TAG = SMSAction.class.getSimpleName();

    @Inject
    Bus bus;

    @Inject
    SMSIntentFactory intentFactory;

    public SMSAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
        // This line dereferences bus, so bus must already be set when the superclass constructor
        // returns.
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        Intent intent = intentFactory.createSMSSendIntent(payoffAction.getData());

        ArrayList<ResolveInfo> resolveInfos =
            new ArrayList<ResolveInfo>(getContext().getPackageManager().queryIntentActivities(intent, 0));

        // An empty match list means no installed app can send the message, so the error is thrown
        // here instead of letting startActivity fail.
        if (resolveInfos.size() == 0) {
            throw CoinError.coinUnexpectedError(payoffAction);
        } else {
            getContext().startActivity(intent);
        }
    }

}
