/*
 * Exception carrying an ErrorCode plus an optional integer code; two errors are equal when both
 * values match.
 */
package com.hp.linkreadersdk.payoff;

public class PayoffError extends Exception {

  public enum ErrorCode {
    UNSUPPORTED_TYPE,
    INVALID_PAYOFF,
    UNEXPECTED,
  }

  private ErrorCode errorCode;

  private int code;

  public PayoffError(ErrorCode errorCode) {
    this.errorCode = errorCode;
  }

  public PayoffError(ErrorCode errorCode, int code) {
    this.errorCode = errorCode;
    this.code = code;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  public int getCode() {
    return code;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PayoffError that = (PayoffError) o;

    // The one-argument constructor leaves code at 0, so PayoffError(UNEXPECTED) equals
    // PayoffError(UNEXPECTED, 0).
    if (code != that.code) return false;
    return errorCode == that.errorCode;

  }

  @Override
  public int hashCode() {
    // errorCode must be non-null here; the hash is the enum's hash times 31, plus code.
    int result = errorCode.hashCode();
    result = 31 * result + code;
    return result;
  }
}
