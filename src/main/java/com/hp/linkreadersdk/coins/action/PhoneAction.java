/*
 * Coin action that builds a phone intent from the payoff's number and starts it, failing with an
 * unexpected coin error when no installed app can handle the intent.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PhoneAction extends CoinAction {

    @Inject
    PhoneIntentFactory intentFactory;
    @Inject
    Bus bus;
    public static String TAG = "PhoneAction";

    public PhoneAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
        // intentFactory and bus were injected by the CoinAction constructor, which runs before
        // this registration.
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        Intent intent = intentFactory.createPhoneIntent(payoffAction.getData().getNumber());
        List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent, 0);
        // The handler query runs first so that a device with no matching app gets a CoinError
        // instead of an exception from startActivity.
        if (new ArrayList<ResolveInfo>(activities).size() == 0) {
            throw CoinError.coinUnexpectedError(payoffAction);
        }
        getContext().startActivity(intent);
    }
}
