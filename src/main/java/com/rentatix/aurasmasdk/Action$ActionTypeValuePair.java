/*
 * Pairs an action type with its string value; Action.getSubActions builds arrays of these.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.JniObject;

@JniObject
class Action$ActionTypeValuePair {
    ActionType actionType;
    String value;

    public Action$ActionTypeValuePair(ActionType actionType, String value) {
        this.actionType = actionType;
        this.value = value;
    }
}
