/*
 * Two-value on/off switch: Enabled or Disabled.
 */
package com.cyvotia.inapp

enum class InAppStatus {
    Enabled,
    Disabled
}
