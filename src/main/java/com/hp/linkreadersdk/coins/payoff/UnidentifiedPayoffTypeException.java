/*
 * Checked exception with no fields or message of its own; only its type carries meaning.
 */
package com.hp.linkreadersdk.coins.payoff;

public class UnidentifiedPayoffTypeException extends Exception {
}
