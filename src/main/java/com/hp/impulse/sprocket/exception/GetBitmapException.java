/*
 * Marker I/O exception with no message or cause of its own.
 */
package com.hp.impulse.sprocket.exception;

import java.io.IOException;

public class GetBitmapException extends IOException {

}
