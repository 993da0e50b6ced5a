/*
 * Exception raised for a malformed RichPayoff, whose string form goes into the message.
 */
package com.hp.linkreadersdk.coins.payoff.validator;

import com.hp.linkreadersdk.core.payoff.RichPayoff;

public class InvalidRichPayoffException extends Exception {

  public InvalidRichPayoffException(RichPayoff richPayoff) {
    super("Malformed RichPayoff " + richPayoff);
  }
}
