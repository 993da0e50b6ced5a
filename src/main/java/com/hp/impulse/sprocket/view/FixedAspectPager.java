/*
 * Sizes an RtlViewPager from the height it is offered, and lets callers turn off its touch
 * interception. onMeasure trims the height to a multiple of three and derives the width from it.
 * It hands both to the superclass as exact specs, and each onInterceptTouchEvent call checks the
 * flag that setAbleToSwipe sets.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedAspectPager extends RtlViewPager {

    private boolean isAbleToSwipe = true;

    public FixedAspectPager(Context context) {
        super(context);
    }

    public FixedAspectPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0 || height == 0) {
            // Size is unspecified; we can do nothing.
        } else {
            double aspect = 3.2;
            // Make height divisible by three
            int extraHeight = height % 3;
            height -= extraHeight;
            // The offered width is dropped. For example, height 1000 loses 1 to become 999, and
            // 999*2/3.2 = 624.375 truncates to a width of 624.
            width = (int) (height * 2 / aspect);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAbleToSwipe(boolean ableToSwipe) {
        isAbleToSwipe = ableToSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // With swiping off, no event is intercepted here.
        if(!isAbleToSwipe){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
