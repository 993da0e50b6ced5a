/*
 * Base class for coin actions. The constructor stores the payoff action, holds the activity weakly
 * and injects dependencies, and perform runs the subclass's performAction while turning every
 * failure into a CoinError.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.utils.Log;

import java.lang.ref.WeakReference;

public abstract class CoinAction {
    protected final PayoffAction payoffAction;
    /**
     * A weak reference lets a cached action avoid keeping an activity alive; getContext returns
     * null once the activity is collected.
     */
    private WeakReference<Activity> context;

    public CoinAction(PayoffAction payoffAction, Activity context) {
        this.payoffAction = payoffAction;
        this.context = new WeakReference<Activity>(context);

        Injector.getObjectGraph().inject(this);
    }

    public final void perform(boolean showChooserDialog) throws CoinError {
        try {
            performAction();
        } catch (Throwable throwable) {
            // CoinError subclasses pass through unchanged. Anything else, including runtime errors
            // such as a null context, is logged and replaced by an unexpected error built from the
            // payoff action.
            if (throwable instanceof CoinError) {
                throw (CoinError) throwable;
            }
            Log.e("LIVELINK_SDK", "Error while performing coin action: "
                    + throwable.toString(), CoinError.coinUnexpectedError(payoffAction));
            throw CoinError.coinUnexpectedError(payoffAction);
        }
    }

    protected abstract void performAction() throws CoinError.CoinUnexpectedError, CoinError.CoinNetworkError;

    public void setContext(Activity context) {
        this.context = new WeakReference<Activity>(context);
    }

    public Activity getContext() {
        return context.get();
    }
}
