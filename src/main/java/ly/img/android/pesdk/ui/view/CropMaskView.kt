/*
 * Draws a filled circle with a thin outline in the middle of the view, using fill and stroke
 * colors taken from color state lists. drawableStateChanged resolves the colors for the view's
 * current state, and onDraw paints the fill first, inset by the stroke width, and then draws the
 * outline over it.
 */
package ly.img.android.pesdk.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import ly.img.android.pesdk.ui.transform.R

/**
 * @suppress
 */
internal class CropMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    internal var strokeColorStateList: ColorStateList? = null
    internal var fillColorStateList: ColorStateList? = null

    private var currentStrokeColor = 0
    private var currentFillColor = 0

    private val uiDensity: Float

    val paint: Paint by lazy { Paint() }

    init {
        uiDensity = resources.displayMetrics.density

        setWillNotDraw(false)
        // Attributes are read only when attrs is given; otherwise both state lists stay null and
        // both colors stay 0.
        val ta = if (attrs != null) context.theme
                .obtainStyledAttributes(attrs, R.styleable.CropAspectView, defStyleAttr, 0) else null

        strokeColorStateList = ta?.getColorStateList(R.styleable.CropAspectView_strokeColor)
        fillColorStateList = ta?.getColorStateList(R.styleable.CropAspectView_fillColor)

        // Called once here so the colors are resolved before the first draw.
        drawableStateChanged()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val drawableState = getDrawableState()

        val strokeList = strokeColorStateList
        if (strokeList != null) {
            // getColorForState falls back to the color resolved earlier when no state matches.
            currentStrokeColor = strokeList.getColorForState(drawableState, currentStrokeColor)
        }

        val fillList = fillColorStateList
        if (fillList != null) {
            currentFillColor = fillList.getColorForState(drawableState, currentFillColor)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val circlePaint = paint
        circlePaint.color = currentFillColor
        circlePaint.style = Paint.Style.FILL
        circlePaint.strokeWidth = 0f

        val strokeWidth = STROKE_WIDTH_IN_DP * uiDensity
        val cx = width / 2.0f
        val cy = height / 2.0f
        // For example, a view 100 px wide whose largest left, top or bottom padding is 10 gives cx
        // 50 and r = (50 - 10) * 0.65 = 26; at density 2 the stroke is 1 px, so the fill radius is
        // 25.
        val r = (cx - Math.max(paddingLeft, Math.max(paddingTop, paddingBottom))) * 0.65f
        canvas?.drawCircle(cx, cy, r - strokeWidth, circlePaint)

        circlePaint.color = currentStrokeColor
        circlePaint.style = Paint.Style.STROKE
        circlePaint.strokeWidth = strokeWidth

        canvas?.drawCircle(cx, cy, r, circlePaint)
    }

    companion object {
        private const val STROKE_WIDTH_IN_DP = 0.5f
    }
}
