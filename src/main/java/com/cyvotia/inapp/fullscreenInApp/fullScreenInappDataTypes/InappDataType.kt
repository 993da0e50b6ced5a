/*
 * Empty open base class extended by the button, image and text view types.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes

internal open class InappDataType
