/*
 * Checked I/O exception thrown with a fixed message when no back-facing camera is found.
 */
package com.hp.impulse.sprocket.exception;

import java.io.IOException;

public class BackFacingCameraNotFoundException extends IOException {

    public BackFacingCameraNotFoundException() {
        super("There isn't a available back facing camera in this device.");
    }
}
