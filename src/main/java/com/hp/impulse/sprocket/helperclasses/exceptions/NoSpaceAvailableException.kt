package com.hp.impulse.sprocket.helperclasses.exceptions

import java.io.IOException

/**
 * When a exception of space available in the file system
 * This exception extends from IOException.
 */
class NoSpaceAvailableException(cause: Throwable?) : IOException(cause)
