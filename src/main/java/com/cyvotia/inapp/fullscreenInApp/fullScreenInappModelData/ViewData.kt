/*
 * Declares an open class with no members, so other classes can extend it.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

open class ViewData
