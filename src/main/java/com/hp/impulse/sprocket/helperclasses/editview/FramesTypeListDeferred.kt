/*
 * Returns the activity view model's frame type list, or null when the activity has no view model.
 */
package com.hp.impulse.sprocket.helperclasses.editview

import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.FramesType

/**
 * Retrieve framesTypeList from EditViewModel
 */
suspend fun framesTypeListDeferred(activity: CAEditViewActivity): ArrayList<FramesType>? {
    return activity.viewModel?.framesTypeList(activity)
}
