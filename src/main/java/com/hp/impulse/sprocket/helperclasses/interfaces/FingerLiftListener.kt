/*
 * Callback interface whose single method receives a view type string.
 */
package com.hp.impulse.sprocket.helperclasses.interfaces

interface FingerLiftListener {
    fun onFingerLifter(viewType: String)
}
