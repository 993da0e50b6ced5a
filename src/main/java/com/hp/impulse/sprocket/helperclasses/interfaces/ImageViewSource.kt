/*
 * Read-only rotated, resized and reset flags plus a base rotation hint.
 */
package com.hp.impulse.sprocket.helperclasses.interfaces

interface ImageViewSource {
    val isRotated: Boolean
    val isResized: Boolean
    val isReset: Boolean
    val baseRotationHint: Int
}
