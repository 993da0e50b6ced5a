/*
 * Changes Android rectangles in place. The helpers grow a rect about its center, move a rect so
 * its center turns about a pivot, and stretch a Rect to make room for another one below it.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

object RectUtil {

    /**
     * Each side moves by half the size change, so the center stays put. For example, width 100 at
     * scale 1.2 moves left and right out by 10.
     */
    fun scaleRect(rect : RectF, scale : Float){
        val bw = (rect.width() * scale - rect.width()) / 2;
        val bh =  (rect.height() * scale - rect.height()) / 2;
        rect.left -= bw;
        rect.top -= bh;
        rect.right += bw;
        rect.bottom += bh;
    }

    /**
     * Moves only the center, leaving size unchanged; the angle is in degrees. For example, a
     * center at (10,0) turned 90 about (0,0) gives dx -10 and dy 10, ending at (0,10).
     */
    fun rotateRect(rect :RectF, centerX : Float, centerY : Float,roatetAngle : Float){
        val rectCenterX = rect.centerX()
        val rectCenterY= rect.centerY()
        val rsin =  sin(Math.toRadians(roatetAngle.toDouble())).toFloat()
        val rcos = cos(Math.toRadians(roatetAngle.toDouble())).toFloat()
        val dx = (rectCenterX-centerX) * rcos - (rectCenterY-centerY) * rsin + centerX-rectCenterX;
        val dy = (rectCenterX-centerX) * rsin + (rectCenterY-centerY) * rcos + centerY-rectCenterY;
        rect.offset(dx, dy)
    }

    /**
     * Left and top stay fixed. The right edge is widened to addRect's width only when srcRect is
     * no wider, and the bottom grows by addRect's height (at least 60) plus padding.
     */
    fun rectAddV(srcRect : Rect?, addRect : Rect?, padding : Int){
        if(srcRect == null || addRect == null) return
        val rectLeft = srcRect.left
        val rectTop = srcRect.top
        val rectRight = srcRect.right
        val rectBottom = srcRect.bottom
        srcRect.set(rectLeft,rectTop,if(srcRect.width() <= addRect.width()) rectLeft + addRect.width() else rectRight, rectBottom + max(addRect.height(),60) + padding)


    }
}
