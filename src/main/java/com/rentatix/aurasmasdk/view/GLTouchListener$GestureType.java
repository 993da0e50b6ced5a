/*
 * Gesture states that GLTouchListener steps through as fingers go down, move and lift.
 */
package com.rentatix.aurasmasdk.view;

public enum GLTouchListener$GestureType
{
	NONE,
	PRESS,
	PAN,
	MULTI,
	ZOOM,
	ROTATE
}
