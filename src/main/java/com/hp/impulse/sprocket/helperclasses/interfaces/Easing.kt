/*
 * Implementations give three curve shapes, ease-out, ease-in and both, through the same four
 * arguments, so a caller can swap one curve for another.
 */
package com.hp.impulse.sprocket.helperclasses.interfaces

/**
 * An easing curve: the value at a time of an animation that runs from start by end over duration.
 */
interface Easing {
    fun easeOut(time: Double, start: Double, end: Double, duration: Double): Double
    fun easeIn(time: Double, start: Double, end: Double, duration: Double): Double
    fun easeInOut(time: Double, start: Double, end: Double, duration: Double): Double
}
