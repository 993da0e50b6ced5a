/*
 * Contract for data that builds its views inside an AnchoredContentView, optionally given
 * no-argument callbacks.
 */
package com.cyvotia.inapp.fullscreenInApp

import android.content.Context

interface ViewTypeConvertible {
    fun setupUI(context: Context, container: AnchoredContentView, actions: List<() -> Unit>? = null)
}
