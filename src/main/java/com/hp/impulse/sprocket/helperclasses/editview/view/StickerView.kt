/*
 * onTouchEvent decides what a gesture does. On a press it picks a handle of the selected sticker,
 * or else the topmost sticker under the finger. On a move it passes the finger's step to that
 * StickerItem. onDraw then paints every sticker not taken off. The selection and the rotate mode
 * live in this view, while the stickers themselves live in the shared bank.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The stickers laid over the editor's picture. A touch on a sticker selects and moves it; its rotate
 * handle turns and scales it, its delete handle takes it off. The stickers of the open editor are
 * kept by id in bank.
 */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * As a companion field, bank is shared by every StickerView and outlives any one view.
     */
    companion object {
        @JvmField
        val bank = LinkedHashMap<Int, StickerItem>()
    }

    private var nextId = 0
    private var current: StickerItem? = null
    private var rotating = false
    private var lastX = 0f
    private var lastY = 0f

    /** Adds a sticker in the middle of the view and selects it; returns its id in bank. */
    fun addBitImage(bitmap: Bitmap): Int {
        hideAllItemsHelpTool()
        // Taken-off stickers stay in bank flagged as deleted, so their ids are never handed out
        // again.
        while (bank.containsKey(nextId)) nextId++
        val item = StickerItem(context)
        item.init(bitmap, this)
        bank[nextId] = item
        current = item
        invalidate()
        return nextId
    }

    fun hideAllItemsHelpTool() {
        for (item in bank.values) item.setDrawHelpTool(false)
        invalidate()
    }

    /** The stickers not taken off, in the order they were added. */
    private fun shown() = bank.values.filter { !it.isItemDeleted && it.bitmap != null && it.matrix != null }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (item in shown()) item.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val selected = current
                rotating = false
                // The delete handle is checked first, so it wins over the rotate handle and the
                // body.
                if (selected != null && selected.deleteRect?.contains(x, y) == true) {
                    selected.setItemDeleted(true)
                    current = null
                    invalidate()
                    return true
                }
                if (selected != null && selected.detectRotateRect?.contains(x, y) == true) {
                    rotating = true
                } else {
                    // The last match is the one added latest, which is also drawn on top.
                    current = shown().lastOrNull { it.contains(x, y) }
                    hideAllItemsHelpTool()
                    current?.setDrawHelpTool(true)
                    // With nothing hit, the touch is declined so it can go elsewhere.
                    if (current == null) return false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val selected = current ?: return false
                // lastX and lastY hold the previous event's point, so each move applies only the
                // step since then.
                if (rotating) selected.updateRotateAndScale(lastX, lastY, x, y) else selected.updatePos(x - lastX, y - lastY)
            }
        }
        lastX = x
        lastY = y
        invalidate()
        return true
    }
}
