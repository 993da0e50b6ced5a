package com.talbemex.dis;

/**
 * Identifies values for various statuses and error codes
 */
@Deprecated
public class DISStatus {
  // no status
  public static final int kStatusNone = 0;
  // where the real status messages are used
  public static final int DISSystemStatus = 1;
  // DIS SDK Statuses (DIS AppInfo)
    public static final int DISStatusClosed                     = DISSystemStatus + 199;   //  "DIS SDK Closed";
    /**
     * Codes are offsets from DISSystemStatus, so the SDK group runs 200 to 203 (for example 1 +
     * 199 = 200).
     */
    public static final int DISStatusOpen                       = DISSystemStatus + 200;   //  "DIS SDK Open";
    public static final int DISStatusMissingLibrary             = DISSystemStatus + 201;   //  "Missing Native Library"
    public static final int DISStatusInvalidConfiguration       = DISSystemStatus + 202;   //  "Invalid Configuration file"
  // DISAudio Statuses
    public static final int DISAudioStatusOpen                  = DISSystemStatus + 299;   //  "DISAudio Source Open"
    /**
     * Audio statuses are 300 and 301 once the base of 1 is added.
     */
    public static final int DISAudioStatusClosed                = DISSystemStatus + 300;   //  "DISAudio Source Closed"
  // Image Source Statuses
  public static final int DISImageStatusOpen                  = DISSystemStatus + 399;   //  "DIS SDK Image Source Open"
  /**
   * Image source statuses are 400 and 401.
   */
  public static final int DISImageStatusClosed                = DISSystemStatus + 400;   //  "DIS SDK Image Source Closed"
  // Failures
  public static final int DISFailedToStartImageSource         = DISSystemStatus + 499;   //  "DIS SDK Failed to Start Image Source"
  public static final int DISFailedToStartAudioSource         = DISSystemStatus + 500;   //  "DIS SDK Failed to Start Audio Source"
  public static final int DISFailedToAttachImageSource        = DISSystemStatus + 501;   //  "DIS SDK Failed to Attach Image Source"
  public static final int DISFailedToAttachAudioSource        = DISSystemStatus + 502;   //  "DIS SDK Failed to Attach Audio Source"
  public static final int DISFailedToDetachImageSource        = DISSystemStatus + 503;   //  "DIS SDK Failed to Detach Image Source"
  /**
   * Failure codes are contiguous from 500 to 505; a new one must not collide with another group.
   */
  public static final int DISFailedToDetachAudioSource        = DISSystemStatus + 504;   //  "DIS SDK Failed to Detach Audio Source"
  // DIS Server Statuses
  public static final int DISResolveFailure                   = DISSystemStatus + 599;   //  "Unable to resolve. "
  /**
   * Server statuses are 600 and 601.
   */
  public static final int DISResolveUnknownID                 = DISSystemStatus + 600;   //  "Payload is inactive or not registered"

  /**
   * DISInternal_Error (700) and kStatusNone have no case below and fall to the default text.
   */
  public static final int DISInternal_Error                   = DISSystemStatus + 699;


  // convert a status code to a human-readable message
  public static String getStatusDescription(int statusCode) {
    String statusMsg;
    // Every case value must be a distinct compile-time constant or the switch will not compile.
    switch (statusCode) {
      case DISStatusClosed:
        statusMsg = "DIS SDK Closed";
        break;
      case DISStatusOpen:
        statusMsg = "DIS SDK Open";
        break;
      case DISStatusMissingLibrary:
        statusMsg = "Missing Native Library";
        break;
      case DISStatusInvalidConfiguration:
        statusMsg = "Invalid Configuration file";
        break;
      case DISAudioStatusOpen:
        statusMsg = "DISAudio Source Open";
        break;
      case DISAudioStatusClosed:
        statusMsg = "DISAudio Source Closed";
        break;
      case DISImageStatusOpen:
        statusMsg = "DIS SDK Image Source Open";
        break;
      case DISImageStatusClosed:
        statusMsg = "DIS SDK Image Source Closed";
        break;
      case DISFailedToStartImageSource:
        statusMsg = "DIS SDK Failed to Start Image Source";
        break;
      case DISFailedToStartAudioSource:
        statusMsg = "DIS SDK Failed to Start Audio Source";
        break;
      case DISFailedToAttachImageSource:
        statusMsg = "DIS SDK Failed to Attach Image Source";
        break;
      case DISFailedToAttachAudioSource:
        statusMsg = "DIS SDK Failed to Attach Audio Source";
        break;
      case DISFailedToDetachImageSource:
        statusMsg = "DIS SDK Failed to Detach Image Source";
        break;
      case DISFailedToDetachAudioSource:
        statusMsg = "DIS SDK Failed to Detach Audio Source";
        break;
      // DIS Server Statuses
      case DISResolveFailure:
        // This text is longer than the short label beside the constant.
        statusMsg = "Unable to resolve.  Check connectivity or credentials";
        break;
      case DISResolveUnknownID:
        statusMsg = "Payload is inactive or not registered";
        break;
      default:
        // Unmapped codes still return a message that includes the numeric value, so this method
        // never returns null.
        statusMsg = "Unknown Status/Error Code: " + String.valueOf(statusCode);
        break;
    }
    return statusMsg;
  }



}
