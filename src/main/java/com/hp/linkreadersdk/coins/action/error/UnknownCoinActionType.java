/*
 * Signals an unrecognized coin action type, naming it in the message.
 */
package com.hp.linkreadersdk.coins.action.error;

public class UnknownCoinActionType extends Throwable {

    public UnknownCoinActionType(String type) {
        super("Unknown coin action type: " + type);
    }
}
