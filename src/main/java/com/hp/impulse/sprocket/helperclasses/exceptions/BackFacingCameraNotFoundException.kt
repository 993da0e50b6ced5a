package com.hp.impulse.sprocket.helperclasses.exceptions

import java.io.IOException

/**
 * This exception is thrown when there is no back facing camera in the device.
 *
 * This exception extends from IOException.
 */
class BackFacingCameraNotFoundException : IOException("There isn't a available back facing camera in this device.")
