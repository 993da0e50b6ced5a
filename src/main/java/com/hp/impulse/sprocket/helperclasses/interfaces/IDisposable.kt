/*
 * Single-method contract for objects that expose a dispose operation.
 */
package com.hp.impulse.sprocket.helperclasses.interfaces

interface IDisposable {
    fun dispose()
}
