/*
 * Coin action that opens an email composer prefilled with the payoff's recipient, subject and
 * message, and fails with an unexpected coin error when no installed app can handle the intent.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.presenter.PayoffPresenterFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EmailAction extends CoinAction {
    /**
     * MIME type for an email message, passed to the intent builder.
     */
    public static final String EMAIL_TYPE = "message/rfc822";
    @Inject
    Bus bus;
    public static String TAG = "EmailAction";

    public EmailAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        PayoffAction.ActionData data = payoffAction.getData();
        Intent intent = PayoffPresenterFactory.EmailPayoffPresenter.createEmailIntent(data.getTo(), data.getSubject(), data.getMessage(), EMAIL_TYPE);

        List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent, 0);

        // Checking for handlers first avoids the ActivityNotFoundException that startActivity
        // would throw; a null context here raises an exception that perform converts into a
        // CoinError.
        if (new ArrayList<ResolveInfo>(activities).size() == 0) {
            throw CoinError.coinUnexpectedError(payoffAction);
        }

        getContext().startActivity(intent);
    }
}
