/*
 * Frame layout that measures to the largest box of a fixed width:height ratio that fits the given
 * size. The attribute-set constructors read the ratio from XML, and setRatio reads it from integer
 * resources. onMeasure reads both fields on each pass.
 */
package com.cyvotia.inapp.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cyvotia.core.R

internal class FixedAspectRatioFrameLayout : FrameLayout {
    /**
     * A value of -1 in either field turns the ratio off, and measuring then works as in a plain
     * FrameLayout.
     */
    var mAspectRatioWidth = 0
    var mAspectRatioHeight = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout)
        mAspectRatioWidth = typedArray.getInt(R.styleable.FixedAspectRatioFrameLayout_aspectRatioWidth, -1)
        mAspectRatioHeight = typedArray.getInt(R.styleable.FixedAspectRatioFrameLayout_aspectRatioHeight, -1)
        typedArray.recycle()
    }

    /**
     * Does not request a layout, so the new ratio only applies on the next measure pass.
     */
    fun setRatio() {
        mAspectRatioWidth = resources.getInteger(R.integer.inapp_width_ratio)
        mAspectRatioHeight = resources.getInteger(R.integer.inapp_height_ratio)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        if (mAspectRatioWidth == -1 || mAspectRatioHeight == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // With a 4:3 ratio and a 400x600 size, newHeight is 300 and fits. With 400x200, 300 is
            // too tall, so width becomes 200*4/3 = 266.
            val newHeight = width * mAspectRatioHeight / mAspectRatioWidth
            if (newHeight > height) {
                width = height * mAspectRatioWidth / mAspectRatioHeight
            } else {
                height = newHeight
            }
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height + 1, MeasureSpec.EXACTLY)
            )
        }
    }
}
