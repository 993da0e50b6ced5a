/*
 * Exception reporting a RichPayoff layout version next to the version that is supported.
 */
package com.hp.linkreadersdk.coins.payoff.validator;

public class UnsupportedRichPayoffVersionException extends Exception {
  public UnsupportedRichPayoffVersionException(int version, int supportedVersion) {
    super("RichPayoff version is " + version + ". Currently supported version is " + supportedVersion);
  }
}
