/*
 * Turns a nullable Float into text: null gives "0", 3.0f gives "3", 2.50f gives "2.5".
 */
package com.hp.impulse.sprocket.helperclasses.utils

object NumberUtil {
    fun removeTrailingZeros(number:Float?):String{
        if(number == null){
            return "0"
        }
        var s = number.toString()
        if (s.contains(".")) {
            s = s.replace(Regex("0*$"), "").replace(Regex("\\.$"), "")
        }
        return s
    }
}
