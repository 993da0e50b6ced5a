/*
 * Enumerates the errors the SDK can report, each constant carrying a fixed message, a retry flag
 * and a RentatixErrorCategory, all set once by the constructor. Server replies are mapped onto
 * constants by fromErrorCode, which compares the raw code against a fixed list of literals and
 * falls back to UNDEFINED. The retry flag and the category are independent, so retry decisions
 * should read shouldRetry rather than infer it from the category. Because each enum constant is a
 * single shared instance, the extras string set through setExtras travels with that constant
 * everywhere and shows up in toString.
 */
package com.rentatix.aurasmasdk.errors;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;

/**
 * An error reported from the Rentatix SDK.
 */
@KeepBasicSDK
public enum RentatixErrorType {

  // Server errors. Generally mirror the server error codes.

  @KeepBasicSDK UNAUTHORISED_REQUEST("unauthorised_request", false, RentatixErrorCategory.OAuthError),
  /**
   * For the server constants the message equals the code the server sends, but fromErrorCode
   * matches on its own literals, so editing a message here does not change which code maps to the
   * constant.
   */
  @KeepBasicSDK NOT_FOUND("not_found", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  /**
   * CONFLICT, SERVER_ERROR and TEMPORARILY_UNAVAILABLE are the only server codes with shouldRetry
   * true, and all three are in ServerErrorMayRecover.
   */
  @KeepBasicSDK CONFLICT("conflict", true, RentatixErrorCategory.ServerErrorMayRecover),
  @KeepBasicSDK SERVER_ERROR("server_error", true, RentatixErrorCategory.ServerErrorMayRecover),
  @KeepBasicSDK TEMPORARILY_UNAVAILABLE("temporarily_unavailable", true, RentatixErrorCategory.ServerErrorMayRecover),
  @KeepBasicSDK INVALID_REQUEST("invalid_request", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  @KeepBasicSDK INSUFFICIENT_SCOPE("insufficient_scope", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  @KeepBasicSDK UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  /**
   * The British and American spellings are separate codes: unauthorised_request maps to
   * UNAUTHORISED_REQUEST and unauthorized_client to this constant, while unauthorized_request
   * matches nothing and gives UNDEFINED.
   */
  @KeepBasicSDK UNAUTHORIZED_CLIENT("unauthorized_client", false, RentatixErrorCategory.OAuthError),
  @KeepBasicSDK INVALID_CLIENT("invalid_client", false, RentatixErrorCategory.OAuthError),
  @KeepBasicSDK INVALID_SCOPE("invalid_scope", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  @KeepBasicSDK UNSUPPORTED_GRANT_TYPE("unsupported_grant_type", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  @KeepBasicSDK INVALID_GRANT("invalid_grant", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  @KeepBasicSDK ACCESS_DENIED("access_denied", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  @KeepBasicSDK INVALID_TYPE("invalid_type", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  /**
   * Token and client failures are put in OAuthError rather than a server category, so a category
   * check separates them from other server failures.
   */
  @KeepBasicSDK INVALID_TOKEN("invalid_token", false, RentatixErrorCategory.OAuthError),
  @KeepBasicSDK EXPIRED_TOKEN("expired_token", false, RentatixErrorCategory.OAuthError),
  /**
   * This is the one server constant whose message is not its code: fromErrorCode maps the code
   * bad_authentication here, while the message reads Bad Authentication.
   */
  @KeepBasicSDK BASIC_AUTH("Bad Authentication", false, RentatixErrorCategory.ServerErrorWillNotRecover),

  // Camera errors

  @KeepBasicSDK CANNOT_OPEN_CAMERA("Could not open camera", false, RentatixErrorCategory.DeviceError),
  /**
   * Camera failures are split by source: CANNOT_OPEN_CAMERA and NO_VALID_PREVIEW_SIZES are
   * DeviceError, and the rest of this group are InternalError; none of them is retryable.
   */
  @KeepBasicSDK CAMERA_PARAMETER_EXCEPTION("Problem with camera parameters", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK NO_VALID_PREVIEW_SIZES("No valid preview sizes", false, RentatixErrorCategory.DeviceError),
  @KeepBasicSDK CAMERA_WILL_NOT_ACCEPT_PREVIEW_SIZE("Cannot set optimum preview size", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK NEW_CAMERA_AND_PREVIOUS_CAMERA_REPORT_DIFFERENT_SIZES("New camera sizes do not match previous camera sizes", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK CANNOT_SET_PREVIEW_DISPLAY("Could not set preview display on camera", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK CANNOT_START_PREVIEW("Could not start preview on camera", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK CAMERA_NULL_EXCEPTION("Camera is null", false, RentatixErrorCategory.InternalError),

  // ArView errors

  @KeepBasicSDK RENTATIX_VIEW_NOT_CREATED("RentatixView has not called onCreate", false, RentatixErrorCategory.InputError),
  /**
   * View setup errors caused by the caller, such as a null or already set controller, are
   * InputError, while GL container and tracker failures are InternalError.
   */
  @KeepBasicSDK CONTROLLER_IS_NULL("ARController is null", false, RentatixErrorCategory.InputError),
  @KeepBasicSDK CONTROLLER_ALREADY_SET("ARController has already been set", false, RentatixErrorCategory.InputError),
  @KeepBasicSDK GL_CONTAINERS("Internal error adding GLContainers", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK TRACKER_NOT_RELEASED("Tracker not released from last usage", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK RENTATIX_VIEW_IS_NULL("RentatixView is null", false, RentatixErrorCategory.InputError),

  // Content service errors

  @KeepBasicSDK RENTATIX_CONTEXT_IS_NULL("RentatixContext is null", false, RentatixErrorCategory.InputError),
  /**
   * A paging limit that is too high counts as the caller's InputError, while SQL and DAO map
   * failures are InternalError.
   */
  @KeepBasicSDK PAGING_LIMIT_TOO_HIGH("Paging limit set too high", false, RentatixErrorCategory.InputError),
  @KeepBasicSDK DB_SQL_ERROR("Internal SQL error", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK DAO_MAP_EXCEPTION("Error adding to daoMap", false, RentatixErrorCategory.InternalError),

  // Screen shot errors

  @KeepBasicSDK CALLBACK_IS_NULL("Callback cannot be null", false, RentatixErrorCategory.InputError),
  /**
   * A null callback is an InputError; failing to draw a screenshot, including before any layer
   * surface exists, is an InternalError.
   */
  @KeepBasicSDK CANNOT_DRAW_SCREENSHOT("No screenshot could be drawn.", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK NO_LAYERS_TO_DRAW_SCREENSHOT("Cannot make screenshot before first layer surface created.", false, RentatixErrorCategory.InternalError),

  // Can use Rentatix error

  @KeepBasicSDK RENTATIX_NOT_SUPPORTED("Rentatix is not supported", false, RentatixErrorCategory.DeviceError),

  // Initializer error

  @KeepBasicSDK CANNOT_FIND_LICENCE_KEY_RESOURCE("Cannot find licence key", false, RentatixErrorCategory.InputError),
  /**
   * Every licence key failure, including an IOException while reading the key, is classed
   * InputError.
   */
  @KeepBasicSDK LICENCE_KEY_EXCEPTION("Licence Key Exception", false, RentatixErrorCategory.InputError),
  @KeepBasicSDK KEY_IO_EXCEPTION("IOException reading licence key", false, RentatixErrorCategory.InputError),

  // AugmentationPlayer Errors

  @KeepBasicSDK BUNDLE_JSON_FAILED("No json found in bundle", false, RentatixErrorCategory.InputError),
  /**
   * Both bundle failures are InputError and not retryable.
   */
  @KeepBasicSDK BUNDLE_FAILED("Offline data bundle exception", false, RentatixErrorCategory.InputError),

  // SDK errors

  @KeepBasicSDK PARAMETER_IS_NULL("Parameter is null when it should not be", false, RentatixErrorCategory.InputError),
  /**
   * General SDK errors: invalid or null parameters, bad channel data, key credentials and auth
   * state are InputError; JSON, null results, interruption and encryption are InternalError.
   */
  @KeepBasicSDK PARAMETER_INVALID("Parameter is invalid", false, RentatixErrorCategory.InputError),
  @KeepBasicSDK INVALID_KEY_CREDENTIALS("Invalid credentials: Your licence key does not permit this operation", false, RentatixErrorCategory.InputError),
  @KeepBasicSDK INTERNAL_JSON_EXCEPTION("Internal JSON exception", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK RESULT_IS_NULL("Result is null when it should not be", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK ENCODED_CHANNEL_DATA_INVALID("Malformed encoded channel info", false, RentatixErrorCategory.InputError),
  @KeepBasicSDK INTERRUPTED_ERROR("Interrupted error", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK INTERNAL_ENCRYPTION_ERROR("Internal error in encryption", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK INVALID_AUTH_STATE("Invalid AuthState", false, RentatixErrorCategory.InputError),

  // Script Errors

  @KeepBasicSDK AURA_MISSING("Aura is not on the device, please check you have called CachedContentService.cacheAura",  false, RentatixErrorCategory.InputError),
  /**
   * SCRIPT_MISSING is the only script error with shouldRetry true; AURA_MISSING, whose message
   * says to cache the aura first, is not retryable.
   */
  @KeepBasicSDK SCRIPT_MISSING("Scripted aura not loaded.", true, RentatixErrorCategory.InternalError),
  @KeepBasicSDK AURA_INVALID("Scripted aura not found.", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK INTERNAL_AURA_ERROR("Scripted aura throws an error when injecting", false, RentatixErrorCategory.InternalError),
  @KeepBasicSDK AURA_NOT_AVAILABLE("Aura is not available on the device", false, RentatixErrorCategory.DeviceError),

  // GL errors

  @KeepBasicSDK EGL_2_REQUIRED("GLES version not supported. Require GLES 2.0", false, RentatixErrorCategory.EGLError),
  /**
   * Every GL constant is EGLError, and none is retryable.
   */
  @KeepBasicSDK EGL_NOT_INITIALISED("egl not initialized", false, RentatixErrorCategory.EGLError),
  @KeepBasicSDK EGL_DISPLAY_NOT_INITIALISED("eglDisplay not initialized", false, RentatixErrorCategory.EGLError),
  @KeepBasicSDK EGL_CONFIG_NOT_INITIALISED("rentatixEglConfig not initialized", false, RentatixErrorCategory.EGLError),
  @KeepBasicSDK EGL_GET_DISPLAY_FAILED("eglGetDisplay failed", false, RentatixErrorCategory.EGLError),
  @KeepBasicSDK EGL_INITIALIZE("eglInitialize failed", false, RentatixErrorCategory.EGLError),
  @KeepBasicSDK EGL_ERROR("eglError", false, RentatixErrorCategory.EGLError),

  // Video recording

  @KeepBasicSDK VIDEO_RECORD_CODEC_EXCEPTION("Video Codec Error", false, RentatixErrorCategory.VideoError),
  /**
   * Each video recording constant is VideoError, including the one raised when the Android version
   * is too old for recording.
   */
  @KeepBasicSDK VIDEO_RECORD_NOT_SUPPORTED_ANDROID_VERSION("Video recording requires Android API 18 (JELLY_BEAN_MR2)", false, RentatixErrorCategory.VideoError),
  @KeepBasicSDK VIDEO_RECORD_EXCEPTION("Video Recording failed", false, RentatixErrorCategory.VideoError),

  // RentatixDiscovery

  @KeepBasicSDK CANNOT_GET_DISCOVERY("Cannot get discovery server.", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  /**
   * Discovery failures and missing tokens are all ServerErrorWillNotRecover with shouldRetry
   * false.
   */
  @KeepBasicSDK DID_NOT_GET_CORRECT_SERVER("Discovery did not return the required server!", false, RentatixErrorCategory.ServerErrorWillNotRecover),

  @KeepBasicSDK REFRESH_TOKEN_IS_NULL("Refresh Token is null", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  @KeepBasicSDK ACCESS_TOKEN_IS_NULL("Access Token is null", false, RentatixErrorCategory.ServerErrorWillNotRecover),

  // Rentatix Discovery/SDK generated errors

  @KeepBasicSDK CANNOT_CONNECT("Cannot connect", true, RentatixErrorCategory.ServerErrorMayRecover),
  /**
   * RETRY_AFTER is in ServerErrorMayRecover yet shouldRetry returns false for it, while
   * CANNOT_CONNECT above returns true, which shows that the category does not fix the flag.
   */
  @KeepBasicSDK RETRY_AFTER("Server returned retry after header", false, RentatixErrorCategory.ServerErrorMayRecover),
  @KeepBasicSDK CREATE_FAILED("Create failed", false, RentatixErrorCategory.ServerErrorWillNotRecover),
  /**
   * INTERNAL_ERROR is a separate constant from the InternalError category, though it belongs to
   * that category.
   */
  @KeepBasicSDK INTERNAL_ERROR("This should never be reached", false, RentatixErrorCategory.InternalError),

  // LinkReader errors

  @KeepBasicSDK LINK_READER_ERROR("LinkReader SDK error", false, RentatixErrorCategory.LinkReaderError),

  // Watermark error

  @KeepBasicSDK WATERMARK_ERROR("Watermark error", false, RentatixErrorCategory.WatermarkError),

  // IO

  @KeepBasicSDK GENERAL_IO_EXCEPTION("IOException reading file", false, RentatixErrorCategory.InputError),

  // Unknown

  @KeepBasicSDK UNDEFINED("Undefined", false, RentatixErrorCategory.OtherError);

  /**
   * The only field that is not final; it starts null, holds the last value given to setExtras
   * until it is set again, and is shared by every use of the constant.
   */
  private String extras;
  private final String message;
  private final boolean retryable;

  private final RentatixErrorCategory category;

  /**
   * Enum constructors run once per constant during class initialisation, so message, retryable and
   * category are fixed for all uses.
   */
  RentatixErrorType(String message, boolean retryable, RentatixErrorCategory category) {
    this.message = message;
    this.retryable = retryable;
    this.category = category;
  }

  @KeepBasicSDK
  public final String getMessage() {
    return message;
  }

  @KeepBasicSDK
  public final boolean shouldRetry() {
    return retryable;
  }

  @KeepBasicSDK
  public final RentatixErrorCategory getRentatixErrorCategory() {
    return category;
  }

  /**
   * Writes onto the shared constant, so extras set for one report stay attached to later reports
   * of the same type until overwritten; passing null clears them.
   */
  public final void setExtras(String extras) {
    this.extras = extras;
  }

  /**
   * Given an error code from the Rentatix service, find the {@code RentatixErrorType} that
   * represents it in the SDK.
   *
   * @param code the error code from the server
   *
   * @return a corresponding {@code com.rentatix.aurasmasdk.errors.RentatixErrorType}, or
   * {@code UNDEFINED} if the code is not recognised
   */
  public static RentatixErrorType fromErrorCode(String code) {
    // Putting the literal first means a null code falls through to UNDEFINED without an exception.
    // Matching is exact and case-sensitive, so NOT_FOUND or not-found also give UNDEFINED. Only
    // the 18 server constants can come back from here; SDK-side constants such as CANNOT_CONNECT
    // never do.
    if ("unauthorised_request".equals(code)) {
      return RentatixErrorType.UNAUTHORISED_REQUEST;
    } else if ("not_found".equals(code)) {
      return RentatixErrorType.NOT_FOUND;
    } else if ("conflict".equals(code)) {
      return RentatixErrorType.CONFLICT;
    } else if ("server_error".equals(code)) {
      return RentatixErrorType.SERVER_ERROR;
    } else if ("temporarily_unavailable".equals(code)) {
      return RentatixErrorType.TEMPORARILY_UNAVAILABLE;
    } else if ("invalid_request".equals(code)) {
      return RentatixErrorType.INVALID_REQUEST;
    } else if ("insufficient_scope".equals(code)) {
      return RentatixErrorType.INSUFFICIENT_SCOPE;
    } else if ("unsupported_response_type".equals(code)) {
      return RentatixErrorType.UNSUPPORTED_RESPONSE_TYPE;
    } else if ("unauthorized_client".equals(code)) {
      return RentatixErrorType.UNAUTHORIZED_CLIENT;
    } else if ("invalid_client".equals(code)) {
      return RentatixErrorType.INVALID_CLIENT;
    } else if ("invalid_scope".equals(code)) {
      return RentatixErrorType.INVALID_SCOPE;
    } else if ("unsupported_grant_type".equals(code)) {
      return RentatixErrorType.UNSUPPORTED_GRANT_TYPE;
    } else if ("invalid_grant".equals(code)) {
      return RentatixErrorType.INVALID_GRANT;
    } else if ("access_denied".equals(code)) {
      return RentatixErrorType.ACCESS_DENIED;
    } else if ("invalid_type".equals(code)) {
      return RentatixErrorType.INVALID_TYPE;
    } else if ("invalid_token".equals(code)) {
      return RentatixErrorType.INVALID_TOKEN;
    } else if ("expired_token".equals(code)) {
      return RentatixErrorType.EXPIRED_TOKEN;
    } else if ("bad_authentication".equals(code)) {
      return RentatixErrorType.BASIC_AUTH;
    }
    // Any unmatched code, or null, ends here.
    return RentatixErrorType.UNDEFINED;
  }

  /**
   * Overrides the default name-only form so logs show the message, category, retry flag and
   * extras; Enum.valueOf still parses by name(), so this output cannot be passed back to valueOf.
   */
  @Override
  public final String toString() {
    // Example: NOT_FOUND with no extras prints "NOT_FOUND: not_found, RentatixErrorCategory:
    // ServerErrorWillNotRecover, shouldRetry: false, extras: null".
    return name() + ": " + message + ", RentatixErrorCategory: " + category.name() + ", shouldRetry: " + retryable + ", extras: " + extras;
  }
}
