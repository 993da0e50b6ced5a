/*
 * Shows a text tooltip with a downward pointer, added as a child of the activity's content frame
 * and placed over a point given in another view's coordinates. showIn creates the tooltip,
 * attaches it and records the anchor view. update or updatePos must then be called to place it.
 * updatePos keeps the bubble on screen horizontally and passes the leftover shift to offsetThumbX,
 * whose setter rebuilds the background path so the pointer still aims at the requested point.
 * onDraw paints that path under the text, and remove detaches the view.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.utils.clamp

class ImgLyTooltip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr), StateHandlerBindable {

    override var stateHandler: StateHandler
    private var uiDensity = resources.displayMetrics.density

    init {
        stateHandler = if (isInEditMode) {
            StateHandler(context)
        } else {
            StateHandler.findInViewContext(context)
        }
    }

    private val backgroundPath = Path()
    private var backgroundPaint: Paint = Paint().apply {
        isAntiAlias = true
        color = resources.getColor(BACKGROUND_COLOR_RES)
    }

    init {
        setWillNotDraw(false)
        // The larger bottom padding leaves room for the 10dp pointer drawn below the text area.
        setPadding(
            (uiDensity * 10).roundToInt(),
            (uiDensity*5).roundToInt(),
            (uiDensity*10).roundToInt(),
            (uiDensity*15).roundToInt()
        )
    }

    private var hangIn: ViewGroup? = null
    private var relativeTo: View? = null
    private var relativeX: Float = 0f

    private var relativeY: Float = 0f
    private val relativeToScreenPosition = intArrayOf(0, 0)
    private val thisScreenPosition = intArrayOf(0, 0)
    /**
     * Each read refills one reused array from the display metrics, so the screen size stays
     * current without allocating.
     */
    private val screenMaxPos: IntArray
        get() {
            val screenMaxPos = screenMaxPosCache
            val metrics = context.resources.displayMetrics
            screenMaxPos[0] = metrics.widthPixels
            screenMaxPos[1] = metrics.heightPixels
            return screenMaxPosCache
        }

    private val screenMaxPosCache = intArrayOf(0, 0)

    /**
     * This is the horizontal shift of the pointer tip from the bubble's center, and the path is
     * rebuilt only when the value actually changes.
     */
    private var offsetThumbX = 0f
        set(value) {
            if (value != field) {
                field = value
                updateBackground()
            }
        }

    /**
     * Detaches from the previous parent first so the view never has two parents; passing null only
     * detaches.
     */
    private fun setHangIn(value: ViewGroup?) {
        hangIn?.removeView(this)
        hangIn = value
        value?.addView(
            this,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(backgroundPath, backgroundPaint)
        super.onDraw(canvas)
    }


    fun update(text: String, x: Float = relativeX, y: Float = relativeY) {
        this.text = text
        updatePos(x, y)
    }

    fun updatePos(xPos: Float, yPos: Float) {
        relativeTo?.getLocationOnScreen(relativeToScreenPosition)
        this.getLocationOnScreen(thisScreenPosition)
        // Limits the bubble center so its whole width stays on screen; with width 200, anchor at
        // screen x 0 and xPos 50, the minimum 100 wins and offsetThumbX becomes -50.
        val x = clamp(
            xPos,
            0F - relativeToScreenPosition[0] + width / 2f,
            screenMaxPos[0] - width / 2f - relativeToScreenPosition[0].toFloat()
        )
        relativeX = x
        relativeY = yPos
        offsetThumbX = xPos - x

        // this.x minus this view's screen position gives the parent's screen origin negated, so
        // adding the anchor's screen position converts anchor-relative coordinates into parent
        // coordinates.
        val offsetX = (this.x - thisScreenPosition[0] + relativeToScreenPosition[0])
        val offsetY = (this.y - thisScreenPosition[1] + relativeToScreenPosition[1])
        // Centers the bubble on x and puts its bottom edge, where the pointer tip sits, at yPos.
        translationX = offsetX + x - width / 2f
        translationY = offsetY + yPos - height
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBackground()
    }

    // Rectangle with a triangular pointer at the bottom, shifted by offsetThumbX
    @Synchronized
    private fun updateBackground() {
        val bowHeight = 10 * uiDensity
        val thumbXCenter = width / 2f + offsetThumbX
        backgroundPath.apply {
            reset()
            moveTo(0f, 0f)
            lineTo(width.toFloat(), 0f)
            lineTo(width.toFloat(), height - bowHeight)
            // The pointer base is 20dp wide, and its corners are clamped so a shifted tip never
            // pulls the base outside the bubble.
            lineTo(clamp(thumbXCenter + uiDensity * 20 / 2, 0F, width.toFloat()), height - bowHeight)
            lineTo(thumbXCenter, height.toFloat())
            lineTo(clamp(thumbXCenter - uiDensity * 20 / 2, 0F, width.toFloat()), height - bowHeight)
            lineTo(0f, height - bowHeight)
            lineTo(0f, 0f)
            close()
        }
    }

    fun remove() {
        setHangIn(null)
        relativeTo = null
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun showIn(view: View, text: String? = null): ImgLyTooltip {
            val group = view.rootView.findViewById<ViewGroup>(android.R.id.content)
            return ImgLyTooltip(view.context).apply {
                this.text = text ?: ""
                setHangIn(group)
                relativeTo = view

            }
        }

        @JvmField
        var BACKGROUND_COLOR_RES = R.color.imgly_tooltip_background_color
    }
}
