package com.rentatix.aurasmasdk.errors;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;

/**
 * Possible values for the category of an {@link RentatixErrorType}
 */
@KeepBasicSDK
public enum RentatixErrorCategory {

  /**
   * Possible unexpected values of input parameters
   */
  @KeepBasicSDK InputError,

  /**
   * Errors that do not conform to an {@code InputError} and are not expected.
   */
  @KeepBasicSDK InternalError,

  /**
   * Issues with authentication/credentials/OAuth2 token exchange.
   */
  @KeepBasicSDK OAuthError,

  /**
   * An error related to a HTTP request to the server that may recover eventually.
   */
  @KeepBasicSDK ServerErrorMayRecover,

  /**
   * An error related to a HTTP request to the server that will not recover.
   */
  @KeepBasicSDK ServerErrorWillNotRecover,

  /**
   * Errors related to EGL.
   */
  @KeepBasicSDK EGLError,

  /**
   * Errors related to video recording.
   */
  @KeepBasicSDK VideoError,

  /**
   * Errors related to low level device issues e.g. camera cannot be opened
   */
  @KeepBasicSDK DeviceError,

  /**
   * Errors related to a LinkReader error
   */
  @KeepBasicSDK LinkReaderError,

  /**
   * Errors related to a Watermark error
   */
  @KeepBasicSDK WatermarkError,

  /**
   * All error types not otherwise categorised.
   */
  @KeepBasicSDK OtherError;
}
