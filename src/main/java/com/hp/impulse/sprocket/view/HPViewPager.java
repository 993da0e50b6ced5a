/*
 * ViewPager whose touch handling is gated by one flag. When paging is off, it neither intercepts
 * touches meant for its children nor handles its own, so swipes don't change pages. setCurrentItem
 * still moves the pager.
 */
package com.hp.impulse.sprocket.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (pages then change only from code).
 */
public class HPViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public HPViewPager(Context context) {
        super(context);
    }

    public HPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled means the pager does not consume the gesture, so it goes
        // on to parent views.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves every touch to the current page's child views.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
