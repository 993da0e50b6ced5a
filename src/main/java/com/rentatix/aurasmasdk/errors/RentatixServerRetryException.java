/*
 * A server exception that also carries a wait time, given in seconds.
 */
package com.rentatix.aurasmasdk.errors;

public class RentatixServerRetryException extends RentatixServerException {
  private final int retryAfter;

  public RentatixServerRetryException(int retryAfterSec, String errorDescription, String error,
                                     int statusCode) {
    super(errorDescription, error, statusCode);
    // Stored exactly as passed, with no range check.
    this.retryAfter = retryAfterSec;
  }

  public final int getRetryAfter() {
    return retryAfter;
  }
}
