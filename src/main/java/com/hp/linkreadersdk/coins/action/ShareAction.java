/*
 * Shares a payoff's URL and label: the injected share intent factory builds a send intent, the
 * package manager lists every activity able to handle it, and that list goes to a chooser dialog
 * instead of an app being started directly. With no handler at all, an unexpected coin error is
 * thrown.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import androidx.appcompat.app.AppCompatActivity;

import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory;
import com.hp.linkreadersdk.utils.ShareIntentFactory;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Share the action related content.
 */
public class ShareAction extends CoinAction {

    public static String TAG = ShareAction.class.getSimpleName();

    @Inject
    Bus bus;

    @Inject
    ShareIntentFactory intentFactory;

    @Inject
    ChooseApplicationDialogFactory dialogFactory;

    public ShareAction(PayoffAction payoffAction, Activity context) {
        super(payoffAction, context);
        // This line dereferences bus, so bus must already be set when the superclass constructor
        // returns.
        bus.register(this);
    }

    @Override
    protected void performAction() throws CoinError.CoinUnexpectedError {
        Intent intent = intentFactory.createSendIntent(payoffAction.getData().getURL(), 
                payoffAction.getLabel());
        ArrayList<ResolveInfo> resolveInfos =
                new ArrayList<ResolveInfo>(getContext().getPackageManager().queryIntentActivities(intent, 0));

        if (resolveInfos.size() == 0) {
            throw CoinError.coinUnexpectedError(payoffAction);
        } else {
            // The dialog is shown through the support fragment manager, so the context given to
            // the constructor must be an AppCompatActivity or this cast throws ClassCastException;
            // TAG serves as the fragment tag.
            dialogFactory.create(resolveInfos,
                    payoffAction.getData().getURL(), payoffAction.getLabel())
                    .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), TAG);
        }
    }

}
