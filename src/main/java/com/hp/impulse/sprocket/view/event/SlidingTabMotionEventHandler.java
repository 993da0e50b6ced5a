/*
 * Turns horizontal drags on a pager into gradual scrolling of a tab strip, then keeps or reverts
 * the pager page when the finger lifts. A down event records the start point, the current page and
 * a release threshold. Move events fix the swipe direction once and add up travel, clamped to the
 * gap between two tab centres. Up or cancel moves to the neighbouring page only if that travel
 * exceeded half the current tab's width. State carries over between calls, so each gesture's
 * events must arrive in order, starting with a down.
 */
package com.hp.impulse.sprocket.view.event;

import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.SlidingTabLayout;
import com.hp.impulse.sprocket.view.SlidingTabStrip;

/**
 * SlidingTabMotionEventHandler handles motion events of pager and
 * emulates fling/scroll events to menu buttons.
 * So that dragging images inside pager doesn't impact menu buttons.
 */

public class SlidingTabMotionEventHandler {

    /**
     * Pixels a move must travel from the down point before the swipe direction is fixed.
     */
    private static final int MINIMAL_DISTANCE = 5;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mDownTouchX;
    private float mLastEventX;

    private boolean mIsSwipeToRight;
    private boolean mShouldCheckTouchSide;
    private float mMovedDistanceSum;
    private int mInitialTabSelectedIndex;
    private float mSelectedTabItemThreshold;


    /**
     * sets pager's MotionEvents to SlidingTabsView.
     * @param ev Motion event of pager.
     * @param sts - instance of SlidingTabLayout.
     */
    public void handleMotionEvent(final MotionEvent ev, SlidingTabLayout sts) {
        ViewPager mViewPager = sts.getViewPager();
        SlidingTabStrip mTabStrip = sts.getTabStrip();
        if (mViewPager == null || mTabStrip == null){
            return;
        }
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMovedDistanceSum = 0;
                mDownTouchX = x;
                mShouldCheckTouchSide = true;
                mInitialTabSelectedIndex = sts.getViewPager().getCurrentItem();
                // The strip child for page i sits at index i + 1. Half its width is the travel a
                // release must exceed to change page; a missing child keeps the previous
                // threshold.
                View currentTabItem = sts.getTabStrip().getChildAt(mInitialTabSelectedIndex + 1);
                if (currentTabItem != null) {
                    mSelectedTabItemThreshold = ((float)currentTabItem.getWidth()) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mShouldCheckTouchSide) {
                    // Early small moves break out but still update mLastEventX below, so their
                    // travel never enters the sum.
                    boolean smallMove = Math.abs(x - mDownTouchX) < MINIMAL_DISTANCE;
                    if (smallMove) {
                        break;
                    } else {
                        mIsSwipeToRight = x > mDownTouchX;
                        mShouldCheckTouchSide = false;
                    }
                }

                // This is zero when no tab lies on that side, which clamps travel to 0, so a
                // release always returns to the initial page.
                float centersDistance = centersDistance(mTabStrip, mInitialTabSelectedIndex, mIsSwipeToRight);
                float movedDistance = mLastEventX - x;
                mMovedDistanceSum += movedDistance;
                // Travel against the chosen direction resets the sum instead of flipping its sign.
                if (mIsSwipeToRight && mMovedDistanceSum > 0 || !mIsSwipeToRight && mMovedDistanceSum < 0) {
                    mMovedDistanceSum = 0;
                }
                float movedDistanceAbs = Math.abs(mMovedDistanceSum);
                // Example: neighbouring tabs 100 and 120 px wide give a gap of 110, so a 150 px
                // drag is capped at 110.
                if (movedDistanceAbs > centersDistance){
                    movedDistanceAbs = centersDistance;
                    mMovedDistanceSum = ((mMovedDistanceSum < 0) ? -1 : 1 ) * movedDistanceAbs;
                }
                // Example: a 40 px right drag with a 110 gap scrolls to the previous page's strip
                // child at offset 70, which reaches 0 at full travel; a left drag grows from 0 on
                // the current child.
                if (mIsSwipeToRight) {
                    sts.scrollToTab(mInitialTabSelectedIndex, (int) (centersDistance - movedDistanceAbs));
                } else {
                    sts.scrollToTab(mInitialTabSelectedIndex + 1, (int) movedDistanceAbs);
                }
                setScrollState(sts, ViewPager.SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a 100 px tab gives a threshold of 50, so a 60 px drag moves one page
                // and a 40 px drag snaps back.
                if (Math.abs(mMovedDistanceSum) > mSelectedTabItemThreshold) {
                    int newViewPagerItemIndex = mInitialTabSelectedIndex + (mIsSwipeToRight? -1 : 1);
                    sts.scrollToTab(newViewPagerItemIndex + 1, 0);
                    mViewPager.setCurrentItem(newViewPagerItemIndex, false);
                    setScrollState(sts, ViewPager.SCROLL_STATE_IDLE);
                } else {
                    mViewPager.setCurrentItem(mInitialTabSelectedIndex, false);
                    sts.scrollToTab(mInitialTabSelectedIndex + 1, 0);
                    setScrollState(sts, ViewPager.SCROLL_STATE_IDLE);
                }
                break;
        }
        mLastEventX = x;
    }

    /** Returns the distance between the center of two consequence tabs.
     */
    private float centersDistance(final SlidingTabStrip tabStrip, final int viewPagerSelectedIndex, final boolean swipeToRight) {
        // Half the summed widths of the page's strip child (page + 1) and its neighbour on the
        // swipe side. It is 0 when either index falls outside the strip or the neighbour would be
        // child 0.
        int rightClickableItem = viewPagerSelectedIndex + 1;
        int leftClickableItem = rightClickableItem + (swipeToRight ? -1: 1);

        final int childCount = tabStrip.getChildCount();
        if (childCount <= rightClickableItem || leftClickableItem <= 0 || childCount <= leftClickableItem) {
            return 0;
        }

        View leftTab = tabStrip.getChildAt(rightClickableItem);
        View rightTab = tabStrip.getChildAt(leftClickableItem);

        return (leftTab.getWidth() + rightTab.getWidth()) / (float)2;
    }

    /**
     *  notify ViewPager.OnPageChangeListener at scroll state changes.
     * @param sts - instance of SlidingTabLayout.
     * @param newState -  new scroll state.
     */
    private void setScrollState(SlidingTabLayout sts, int newState) {
        // Only real changes are forwarded, so a drag reports DRAGGING once.
        if (scrollState != newState) {
            Log.d("SPROCKET_LOG", "setScrollState - previous " + scrollState + " new - " + newState);
            sts.onPageScrollStateChanged(newState);
            scrollState = newState;
        }
    }
}
