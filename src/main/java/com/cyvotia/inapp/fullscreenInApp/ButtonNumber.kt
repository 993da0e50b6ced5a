/*
 * Names the single- and dual-button layouts, each carrying a matching raw string.
 */
package com.cyvotia.inapp.fullscreenInApp

enum class ButtonNumber(val rawValue: String) {
    Single("Single"),
    Dual("Dual")

}
