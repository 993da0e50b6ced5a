/*
 * Turns an error response from the server into a RentatixException that also keeps the raw error
 * code, its description and the status code, each readable through a getter.
 */
package com.rentatix.aurasmasdk.errors;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;

import java.net.ConnectException;

@KeepBasicSDK
public class RentatixServerException extends RentatixException {
  private final String error;
  private final String errorDescription;
  private final int statusCode;

  public RentatixServerException(final String errorDescription, String error, int statusCode) {
    // The superclass message becomes the error type's message, then ": " and the description. The
    // cause is a ConnectException with text such as "Error code: 401, message: bad token". The
    // error type comes from RentatixErrorType.fromErrorCode(error).
    super(errorDescription,
        new ConnectException("Error code: " + statusCode + ", message: " + errorDescription),
        RentatixErrorType.fromErrorCode(error));

    this.error = error;
    this.errorDescription = errorDescription;
    this.statusCode = statusCode;

  }

  @KeepBasicSDK
  public String getError() {
    return error;
  }

  @KeepBasicSDK
  public String getErrorDescription() {
    return errorDescription;
  }

  @KeepBasicSDK
  public int getStatusCode() {
    return statusCode;
  }
}
