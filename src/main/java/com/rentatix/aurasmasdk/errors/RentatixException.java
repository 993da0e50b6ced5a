package com.rentatix.aurasmasdk.errors;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;

@KeepBasicSDK
public class RentatixException extends Exception {
  private final RentatixErrorType errorType;

  public RentatixException(String message, Throwable reason, RentatixErrorType errorType) {
    // A null message leaves only the error type's text; otherwise it is prefixed, e.g. "<type
    // message>: detail". A null errorType throws NullPointerException here.
    super(message != null ? errorType.getMessage() + ": " + message : errorType.getMessage(),
        reason);
    this.errorType = errorType;
  }

  /**
   * Whether this error is transient and should be retried.
   */
  @KeepBasicSDK
  public boolean canRetry() {
    return errorType.shouldRetry();
  }

  /**
   * The type of error this represents
   */
  @KeepBasicSDK
  public RentatixErrorType getErrorType() {
    return errorType;
  }

  /**
   * Used internally to attach additional information to the error type
   *
   * @hide
   */
  public final void logMessage(String tlsErrorSummary) {
    // This writes onto the shared error type, so every exception carrying the same type sees the
    // last value set.
    errorType.setExtras(tlsErrorSummary);

  }
}
