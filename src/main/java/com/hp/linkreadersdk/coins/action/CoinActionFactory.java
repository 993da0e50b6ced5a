/*
 * Hands out coin actions for payoff actions, reusing instances from a small cache keyed by the
 * payoff's hash code and building a new one by action type on a miss. Every returned action is
 * re-pointed at the caller's activity. A CoinPreferenceChangeEvent on the bus clears the cache, so
 * later requests rebuild their actions.
 */
package com.hp.linkreadersdk.coins.action;

import android.app.Activity;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CoinActionFactory {
    /**
     * At most ten actions are kept; Guava evicts entries beyond that size.
     */
    private static final int CACHE_SIZE = 10;
    // Actions are cached by the hash code of their payoff action
    private final Cache<Integer, CoinAction> actionCache;

    @Inject
    public CoinActionFactory(Bus bus) {
        this.actionCache = createActionCache();
        bus.register(this);
    }

    private Cache<Integer, CoinAction> createActionCache(){
        return CacheBuilder.newBuilder()
                .maximumSize(CACHE_SIZE)
                .build();
    }

    public CoinAction actionForPayoff(final PayoffAction payoffAction, final Activity context) throws UnknownCoinActionType {
        try {
            // Payoff actions with equal hash codes share one cached action.
            final CoinAction action = actionCache.get(payoffAction.hashCode(), new Callable<CoinAction>() {
                @Override
                public CoinAction call() throws Exception {
                    try {
                        return createActionForPayoff(payoffAction, context);
                    } catch (UnknownCoinActionType unknownCoinActionType) {
                        // Cache.get wraps checked exceptions from the loader in
                        // ExecutionException, which the catch below maps back to
                        // UnknownCoinActionType; runtime exceptions instead surface as Guava's
                        // UncheckedExecutionException.
                        throw new Exception();
                    }
                }
            });

            // A cached action may still point at an earlier activity, so the context is replaced
            // on every call, hit or miss.
            action.setContext(context);
            return action;
        } catch (ExecutionException e) {
            throw new UnknownCoinActionType(payoffAction.getType());
        }
    }

    private CoinAction createActionForPayoff(PayoffAction payoffAction, Activity context) throws UnknownCoinActionType {
        CoinActionType type = CoinActionType.valueOf(payoffAction);
        switch (type) {
            case SHARE:
                return new ShareAction(payoffAction, context);
            case WEBPAGE:
                return new URLAction(payoffAction, context);
            case CONTACT:
                return new ContactAction(payoffAction, context);
            case EMAIL:
                return new EmailAction(payoffAction, context);
            case SMS:
                return new SMSAction(payoffAction, context);
            case CALL:
                return new PhoneAction(payoffAction, context);
            case EVENT:
                return new CalendarEventAction(payoffAction, context);
        }

        // The switch covers all seven constants, so this line is reached only if a constant is
        // added without a case; unknown type strings already fail in valueOf.
        throw new UnknownCoinActionType(payoffAction.getType());
    }

    @Subscribe
    public void onCoinPreferenceChange(CoinPreferenceChangeEvent event){
        actionCache.invalidateAll();
    }

    public static class CoinPreferenceChangeEvent{}
}
