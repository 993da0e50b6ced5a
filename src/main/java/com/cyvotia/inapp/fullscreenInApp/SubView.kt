/*
 * Pairs a view with an optional string id so findViewBy can look it up.
 */
package com.cyvotia.inapp.fullscreenInApp

import android.view.View

class SubView(
    var view: View,
    var viewId: String?
)
