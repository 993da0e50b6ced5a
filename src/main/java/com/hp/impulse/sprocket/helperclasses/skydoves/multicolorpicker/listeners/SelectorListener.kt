/*
 * Callbacks that receive a Selector: two onSelect overloads (one with x and y), onMove with
 * coordinates, and onMoveCenter.
 */
package com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker.listeners

import com.hp.impulse.sprocket.helperclasses.skydoves.multicolorpicker.Selector

interface SelectorListener {

    fun onSelect(selector: Selector)

    fun onSelect(selector: Selector, x: Int, y: Int)

    fun onMove(selector: Selector, x: Int, y: Int)

    fun onMoveCenter(selector: Selector)
}
