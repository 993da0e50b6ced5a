/*
 * Declares four capture state constants, with no fields or methods of their own.
 */
package com.hp.linkreadersdk.enums;

public enum CaptureStates {
    CAMERA_NOT_AVAILABLE,
    CAMERA_STOPPED,
    CAMERA_RUNNING,
    SCANNER_RUNNING
}
