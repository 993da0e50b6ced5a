/*
 * Callback interface with one no-argument method for implementers to override.
 */
package com.hp.impulse.sprocket.helperclasses.interfaces

interface PrintHpCallBack {
    fun onPrinterCallBack()
}
