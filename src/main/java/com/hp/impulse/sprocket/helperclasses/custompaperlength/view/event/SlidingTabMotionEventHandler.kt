/*
 * Turns touch events on a sliding tab layout into tab scrolling and page selection. A down event
 * records the start position and the current pager item. Each move adds horizontal travel toward
 * one neighbouring tab and scrolls the strip by it, and an up or cancel event either moves to that
 * neighbour or snaps back. The fields carry state between calls, so events must arrive in gesture
 * order.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.view.event

import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.hp.impulse.sprocket.view.SlidingTabLayout
import com.hp.impulse.sprocket.view.SlidingTabStrip

/**
 * This class is to handle the touch event on the sliding tab view so the selected tab follows the user's finger
 */

class SlidingTabMotionEventHandler {

    private var mLastEventX: Float = 0f
    /**
     * Net travel since the down event, positive when the finger has moved left; it is reset
     * whenever it points against the swipe direction.
     */
    private var mMovedDistanceSum: Float = 0f
    private var mDownTouchX: Float = 0f
    private var mIsSwipeToRight: Boolean = false
    private var mSelectedTabItemThreshold: Float = 0f
    private var mInitialTabSelectedIndex: Int = 0
    private var mShouldCheckTouchSide: Boolean = false
    private var scrollState: Int = 0

    fun handleMotionEvent(e: MotionEvent, layout: SlidingTabLayout) {
        val viewPager = layout.getViewPager()
        val tabStrip = layout.getTabStrip()
        if (viewPager != null && tabStrip != null) {
            when (e.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    mMovedDistanceSum = 0f
                    mDownTouchX = e.x
                    mShouldCheckTouchSide = true
                    mInitialTabSelectedIndex = layout.getViewPager().getCurrentItem()
                    val selectedTab = layout.getTabStrip().getChildAt(mInitialTabSelectedIndex + 1)
                    selectedTab?.let {
                        // Release travel must exceed half the selected tab's width; a 120px tab
                        // gives a 60px threshold.
                        mSelectedTabItemThreshold = selectedTab.width / 2f
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // The swipe direction is fixed by the first move away from the down position
                    // and kept until the next down.
                    if (mShouldCheckTouchSide && e.x != mDownTouchX) {
                        mIsSwipeToRight = e.x > mDownTouchX
                        mShouldCheckTouchSide = false
                    }
                    val centersDistance = centersDistance(
                        tabStrip, mInitialTabSelectedIndex,
                        mIsSwipeToRight
                    )
                    // Previous x minus current x, so a finger moving right from 200 to 230 adds
                    // -30.
                    mMovedDistanceSum += (mLastEventX - e.x)

                    //Movement against the swipe direction is ignored until the direction changes
                    if (mIsSwipeToRight && mMovedDistanceSum > 0
                        || (!mIsSwipeToRight && mMovedDistanceSum < 0)
                    ) {
                        mMovedDistanceSum = 0f
                    }

                    var absSum = Math.abs(mMovedDistanceSum)
                    // Travel is capped at the gap between the two tab centers: with tabs 100px and
                    // 80px wide the cap is 90, so 120px of travel becomes 90.
                    if (absSum > centersDistance) {
                        mMovedDistanceSum = (if (mMovedDistanceSum < 0) -1 else 1) * centersDistance
                        absSum = centersDistance
                    }

                    // Swiping right scrolls from the previous tab, so the offset shrinks as travel
                    // grows: 30px of travel with a 90px gap gives scrollToTab(initial, 60).
                    if (mIsSwipeToRight) {
                        layout.scrollToTab(mInitialTabSelectedIndex, (centersDistance - absSum).toInt())
                    } else {
                        layout.scrollToTab(mInitialTabSelectedIndex + 1, absSum.toInt())
                    }
                    setScrollState(layout, ViewPager.SCROLL_STATE_DRAGGING)
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {

                    // At either end of the strip centersDistance is 0, which keeps travel at 0, so
                    // the gesture always snaps back.
                    if (Math.abs(mMovedDistanceSum) > mSelectedTabItemThreshold) {
                        val futureSelectedIndex =
                            mInitialTabSelectedIndex + (if (mIsSwipeToRight) -1 else 1)
                        layout.scrollToTab(futureSelectedIndex + 1, 0)
                        viewPager.setCurrentItem(futureSelectedIndex, false)
                        setScrollState(layout, ViewPager.SCROLL_STATE_IDLE)
                    } else {
                        viewPager.setCurrentItem(mInitialTabSelectedIndex, false)
                        layout.scrollToTab(mInitialTabSelectedIndex + 1, 0)
                        setScrollState(layout, ViewPager.SCROLL_STATE_IDLE)
                    }
                }

                else -> {}
            }

            // Updated after every action, including down, so the first move is measured from the
            // down position.
            mLastEventX = e.x
        }
    }

    private fun centersDistance(
        slidingTabStrip: SlidingTabStrip, viewPagerSelectedIndex: Int,
        isStartTouchOnLeft: Boolean
    ): Float {
        //Tab strip children are offset by one relative to the pager items
        val touchedTabIndex = viewPagerSelectedIndex + 1
        // The neighbour is the tab to the left when the finger moves right, and the tab to the
        // right otherwise.
        val outerTabIndex = (if (isStartTouchOnLeft) -1 else 1) + touchedTabIndex
        val tabsCount = slidingTabStrip.getChildCount()

        if (tabsCount <= touchedTabIndex || outerTabIndex <= 0 || tabsCount <= outerTabIndex) {
            //Out of range: no distance to move
            return 0f
        }

        // Half the sum of both widths is the distance between their centers.
        return (slidingTabStrip.getChildAt(touchedTabIndex).getWidth()
                + slidingTabStrip.getChildAt(outerTabIndex).getWidth()) / 2f
    }

    /**
     * Forwards only changes; scrollState starts at 0, ViewPager.SCROLL_STATE_IDLE, so a drag
     * reports dragging once rather than on every move.
     */
    private fun setScrollState(ctx: SlidingTabLayout, state: Int) {
        if (scrollState != state) {
            ctx.onPageScrollStateChanged(state)
            scrollState = state
        }
    }
}
