/*
 * Draws a coloured bar along the bottom of a row of tab views and moves it as the pager scrolls.
 * The pager reports its position and offset through onViewPagerPageChanged, which stores them and
 * asks for a redraw. onDraw then reads the stored pair to place the bar between the current tab
 * and the next one and to pick its colour. Colours come from a list that repeats by tab position
 * and is never empty.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside a SlidingTabLayout / OptionBarSwipeableView. Draws a bar under the
 * selected tab; while the pager scrolls, the bar slides towards the next tab and its colour
 * blends into the next tab's colour.
 */
public class SlidingTabStrip extends LinearLayout {

    /**
     * Thickness in density-independent pixels; the constructor converts it to real pixels once.
     */
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

    private final Paint selectedIndicatorPaint = new Paint();
    private final int selectedIndicatorThickness;

    /**
     * Never empty, because the setter replaces a null or empty array with the default, so the
     * modulo in colorAt can't divide by zero.
     */
    private int[] indicatorColors = {DEFAULT_SELECTED_INDICATOR_COLOR};
    private int selectedPosition;
    private float selectionOffset;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so without this call the bar would never be
        // drawn.
        setWillNotDraw(false);
        // The conversion truncates: at density 1.5, 3 * 1.5 = 4.5 gives a 4-pixel bar; at density
        // 2 it gives 6.
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
    }

    /** Colours of the bar, by tab position (repeating); at least one. */
    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors == null || colors.length == 0 ? new int[]{DEFAULT_SELECTED_INDICATOR_COLOR} : colors;
        invalidate();
    }

    /** The pager is at position, offset (0..1) of the way to the next one. */
    public void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int childCount = getChildCount();
        // A position outside the current children, such as a stale one after tabs were removed,
        // draws nothing.
        if (childCount == 0 || selectedPosition < 0 || selectedPosition >= childCount) {
            return;
        }
        View selectedTitle = getChildAt(selectedPosition);
        int left = selectedTitle.getLeft();
        int right = selectedTitle.getRight();
        int color = colorAt(selectedPosition);
        // A blend is only needed mid-scroll, and only when a next tab exists; on the last tab the
        // bar stays where it is.
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            int nextColor = colorAt(selectedPosition + 1);
            if (color != nextColor) {
                // The next colour gets weight selectionOffset, so offset 0 keeps the current
                // colour and offset near 1 gives almost the next one.
                color = blendColors(nextColor, color, selectionOffset);
            }
            View nextTitle = getChildAt(selectedPosition + 1);
            // Linear interpolation between the edges: current left 0, next left 100 and offset
            // 0.25 give 25.
            left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
            right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
        }
        selectedIndicatorPaint.setColor(color);
        int height = getHeight();
        // The rectangle spans the bottom selectedIndicatorThickness pixels of the strip.
        canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
    }

    private int colorAt(int position) {
        // Positions wrap around the list: with 3 colours, tab 4 uses colour index 1.
        return indicatorColors[position % indicatorColors.length];
    }

    /** ratio of color1 plus (1 - ratio) of color2. */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverse = 1f - ratio;
        // Each channel is mixed separately and truncated, so red 255 and 0 at ratio 0.5 give 127.
        // Color.rgb returns an opaque colour, so any alpha in the inputs is dropped.
        return Color.rgb((int) (Color.red(color1) * ratio + Color.red(color2) * inverse),
                (int) (Color.green(color1) * ratio + Color.green(color2) * inverse),
                (int) (Color.blue(color1) * ratio + Color.blue(color2) * inverse));
    }
}
