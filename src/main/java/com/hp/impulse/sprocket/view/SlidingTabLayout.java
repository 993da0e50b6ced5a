/*
 * Horizontal scroll view holding a SlidingTabStrip of tab views built from a ViewPager's adapter,
 * with an empty spacer view at each end. The spacers' padding lets the first and last real tabs
 * sit in the centre. InternalViewPagerListener scrolls the strip as the pager moves, marks the
 * selected tab and forwards events to one outside PageChangeListener. TabClickListener turns a tab
 * tap back into a pager index. Spacer widths depend on this view's measured width, so they are set
 * in global layout callbacks. Custom tab views, content descriptions and the adapter must all be
 * in place before setViewPager builds the tabs.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.sprocket.adapter.CustomPagerAdapterImages;
import com.hp.impulse.sprocket.util.LanguageUtils;

/**
 * The tab bar above a ViewPager (the camera's modes and experiences): one tab per page between
 * two spacer tabs, so tab child i+1 belongs to page i. The strip follows the pager while it
 * scrolls, a tab click selects its page, and the selected page's tab is centred. Same workings as
 * OptionBarSwipeableView (the Android sample SlidingTabLayout), with the pager and tab strip
 * open to the swipe handler (SlidingTabMotionEventHandler).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * The last state from onPageScrollStateChanged. It starts at 0, which is
         * SCROLL_STATE_IDLE, so a selection before any scroll counts as idle.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = mTabStrip.getChildCount();

            // Returns early while the strip has no tabs, for example when the pager scrolls before
            // populateTabStrip has run.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount) ) {
                return;
            }

            // Pager positions count from 0 but strip child 0 is the left spacer, so the index is
            // shifted by one before the strip and scroll math use it. The outside listener also
            // receives this shifted value.
            position = position + 1; // because of spacer on left
            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            // Scrolling from one tab to the next moves by half of each tab's width. With tabs 100
            // and 60 px wide and an offset of 0.5, the extra scroll is round(0.5 * 80) = 40 px.
            float average = mTabStrip.getChildAt(position).getWidth() / 2.0f + mTabStrip.getChildAt(position+1).getWidth() / 2.0f;
            int extraOffset = Math.round(positionOffset * average);
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Recorded so onPageSelected can tell a jump made from code from the end of a drag.
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only a selection made while the pager is idle, such as a call to setCurrentItem,
            // moves the strip here. During a drag or settle, onPageScrolled already tracks the
            // position.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position + 1, 0f);
                scrollToTab(position + 1, 0);
            }

            int adjustedPosition = position;

            // Mirroring applies only when the view's resolved layout direction is not LTR and the
            // app language is RTL as well.
            if (getLayoutDirection() != View.LAYOUT_DIRECTION_LTR) {
                if (LanguageUtils.isRTL()) {
                    // Under RTL the position is mirrored against the real tab count, which is
                    // child count minus the two spacers. With 5 tabs (7 children), position 0 maps
                    // to 4.
                    adjustedPosition = (mTabStrip.getChildCount() - 2) - (position + 1);
                }
            }

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // The +1 skips the left spacer, so only the matching real tab is marked selected.
                mTabStrip.getChildAt(i).setSelected(adjustedPosition+1 == i);
            }

            if (mViewPagerPageChangeListener != null) {
                // The outside listener gets the mirrored index here, unlike onPageScrolled, which
                // passes the spacer-shifted one.
                mViewPagerPageChangeListener.onPageSelected(adjustedPosition);
            }
        }
    }

    /**
     * Default tab padding in dp and text size in sp, converted when a default tab is built.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * Measured widths of the first and last real tabs, cached after the first layout so later
     * populations can size the spacers at once. A value of 0 means not measured yet.
     */
    private int mLastChildMeasuredWidth;
    private int mFirstChildMeasuredWidth;

    private final SlidingTabStrip mTabStrip;

    /**
     * When true, each tab gets zero width and weight 1, so the tabs share the strip's width
     * equally.
     */
    private boolean mDistributeEvenly;

    /**
     * The only outside listener. Setting a new one replaces the old one, and reset clears it.
     */
    private PageChangeListener mViewPagerPageChangeListener;

    /**
     * Content descriptions keyed by pager index. They are applied only as tabs are created, so
     * they must be set before setViewPager.
     */
    private final SparseArray<String> mContentDescriptions = new SparseArray<>();
    private ViewPager mViewPager;

    /**
     * 0 means no custom layout, so createDefaultTabView is used for every tab.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mTabViewImageViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        mTabStrip = new SlidingTabStrip(context);
        // The strip is the scroll view's only child, which HorizontalScrollView requires; every
        // tab and spacer lives inside it.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Runs once, after the first layout pass that has tabs. It centres the first real tab by
        // padding the left spacer with half of the space that tab leaves free.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mTabStrip.getChildCount() == 0){
                    return;
                }

                // set the padding of the first view to be half of the width of the view minus the actual width of
                // the Tab in the TabHost
                View firstTab = mTabStrip.getChildAt(0);
                // Child 1 is the first real tab. With a 1080 px view and a 200 px tab, the left
                // spacer gets (1080 - 200) / 2 = 440 px of left padding.
                firstTab.setPadding((getWidth()-mTabStrip.getChildAt(1).getMeasuredWidth())/2, firstTab.getPaddingTop(),
                        firstTab.getPaddingRight(), firstTab.getPaddingBottom());

                // pad the trailing spacer on both sides by a quarter of the remaining width
                View lastTab = mTabStrip.getChildAt(mTabStrip.getChildCount() - 1);
                // The trailing spacer takes a quarter of the free width on each side, half in
                // total, so the last real tab can also be scrolled to the centre.
                lastTab.setPadding(((getWidth()-mTabStrip.getChildAt(mTabStrip.getChildCount()-2).getMeasuredWidth())/4), 0, ((getWidth()-mTabStrip.getChildAt(mTabStrip.getChildCount()-2).getMeasuredWidth())/4), 0);

                // Removed so the padding is set only once. While the strip is empty, the early
                // return keeps the listener attached for later layouts.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public boolean performClick(){
        return super.performClick();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches on the tab bar are also passed to the pager, so swiping the bar swipes the
        // pages.
        if (mViewPager != null) {
            // The pager sees every event, taps included, before the tabs do. Its return value is
            // ignored, so the tab views still receive the touch.
            mViewPager.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears the tabs and detaches the adapter. The listener and content descriptions are dropped
     * too, so they must be set again before the next setViewPager.
     */
    public void reset() {
        mTabStrip.removeAllViews();

        if (mViewPager != null) {
            PagerAdapter pagerAdapter = mViewPager.getAdapter();
            // Only the adapter is detached. The internal page listener stays on the pager until a
            // later setViewPager clears it.
            mViewPager.setAdapter(null);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
        mViewPagerPageChangeListener = null;
        mContentDescriptions.clear();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        mViewPagerPageChangeListener = pageChangeListener;
    }


    /**
     * Also records the id of an image view in the custom layout, which receives the page icon when
     * the adapter is a CustomPagerAdapterImages.
     */
    public void setCustomTabView(int layoutResId, int imageViewId, int textViewId) {
        mTabViewImageViewId = imageViewId;
        setCustomTabView(layoutResId, textViewId);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        // Takes effect only for tabs built by the next setViewPager; existing tabs keep their
        // views.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setCustomTabColorizer(TabColorizer tabColorizer) {


    }

    /**
     * Passes a scroll state straight to the outside listener, apart from the pager's own
     * callbacks.
     */
    public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }


    public ViewPager getViewPager() {
        return mViewPager;
    }

    public SlidingTabStrip getTabStrip() {
        return mTabStrip;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so each call rebuilds the strip. A null pager leaves the
        // strip empty and detached.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // Removes every page listener on the pager, including any that were not added by this
            // view. Outside code should register through setOnPageChangeListener instead.
            viewPager.clearOnPageChangeListeners();
            // Each call registers a fresh internal listener, whose scroll state starts idle.
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
        );

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground so default tabs show the platform's touch
        // feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        textView.setAllCaps(true);

        // 16 dp converted to pixels and truncated; a density of 2.5 gives 40 px on every side.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        // The adapter must be attached before setViewPager is called, because its count and titles
        // are read here.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            ImageView tabImageView = null;
            TextView tabTextView = null;

            // With a custom layout, the image and text views are looked up by the configured ids.
            // Either may be missing, which leaves that part of the tab unset.
            if (mTabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip,
                        false);

                tabImageView = tabView.findViewById(mTabViewImageViewId);
                tabTextView = tabView.findViewById(mTabViewTextViewId);
            }

            // In practice this is reached only when no custom layout id is set.
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // The default tab is itself the TextView. A custom root that is a TextView is also
            // used for the title when the id lookup found nothing.
            if (tabTextView == null && tabView instanceof TextView) {
                tabTextView = (TextView) tabView;
            }

            if (mDistributeEvenly) {
                // The weight setting assumes the tab has LinearLayout params. Both inflation
                // against the strip and createDefaultTabView supply them.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if (tabImageView != null) {
                // Icons come only from CustomPagerAdapterImages. With other adapters, the image
                // view keeps whatever visibility and image the layout gives it.
                if (adapter instanceof CustomPagerAdapterImages){
                    tabImageView.setVisibility(VISIBLE);
                    tabImageView.setImageDrawable(((CustomPagerAdapterImages)adapter).getPageIcon(i));
                }
            }

            if (tabTextView != null) {
                // The title comes from the adapter and may be null, which shows an empty tab.
                tabTextView.setText(adapter.getPageTitle(i));
            }

            // One shared listener serves all tabs and finds the tapped tab by identity.
            tabView.setOnClickListener(tabClickListener);
            // Looked up by pager index i, which matches the tab's own index here because the
            // spacer is not inserted until after the loop.
            String desc = mContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            mTabStrip.addView(tabView);
            // Pre-selects the tab for the pager's current item, comparing raw pager indices before
            // the spacer shift.
            if (i == mViewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
        // The spacers are added after the loop, one at index 0 and one at the end, which gives
        // every real tab its index + 1 layout.
        final TextView spacerPre = new TextView(getContext());
        mTabStrip.addView(spacerPre, 0);

        final TextView spacerPost = new TextView(getContext());
        mTabStrip.addView(spacerPost);

        // Widths measured on an earlier population are reused. This assumes the first and last
        // tabs are the same size as before.
        if ((mFirstChildMeasuredWidth > 0) && (mLastChildMeasuredWidth > 0)){
            setSpacerTabWidths(mFirstChildMeasuredWidth, mLastChildMeasuredWidth);
        }
        else {
            // wait for layout so the first and last tabs have been measured
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // Skips layouts that happen while the strip is empty, staying
                            // registered until one has tabs.
                            if (mTabStrip.getChildCount() == 0){
                                return;
                            }

                            // Children 1 and count - 2 are the first and last real tabs, just
                            // inside the spacers.
                            mFirstChildMeasuredWidth = mTabStrip.getChildAt(1).getMeasuredWidth();
                            // These widths are cached, so later calls to populateTabStrip size the
                            // spacers without waiting for layout.
                            mLastChildMeasuredWidth = mTabStrip.getChildAt(mTabStrip.getChildCount() - 2).getMeasuredWidth();

                            setSpacerTabWidths(mFirstChildMeasuredWidth, mLastChildMeasuredWidth);

                            // Removed after the first measurement; later populations take the
                            // cached branch instead.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    private void setSpacerTabWidths(int firstChildMeasuredWidth, int lastChildMeasuredWidth) {
        // set the padding of the first view to be half of the width of the view minus the actual width of
        // the Tab in the TabHost
        View firstTab = mTabStrip.getChildAt(0);
        // This is the same centring as the constructor's one-time listener, but it uses the given
        // widths instead of measuring the tabs again.
        final int firstTabPaddingLR = (getWidth() - firstChildMeasuredWidth) / 2;
        firstTab.setPadding(firstTabPaddingLR, firstTab.getPaddingTop(),
                firstTab.getPaddingRight(), firstTab.getPaddingBottom());


        // pad the trailing spacer on both sides by a quarter of the remaining width
        View lastTab = mTabStrip.getChildAt(mTabStrip.getChildCount() - 1);
        // The trailing spacer gets a quarter of the free width on each side. With a 1080 px view
        // and a 160 px last tab, each side gets 230 px.
        int lastTabPaddingLR = (getWidth() - lastChildMeasuredWidth) / 4;
        lastTab.setPadding(lastTabPaddingLR, 0, lastTabPaddingLR, 0);

        // Scrolling has to wait until the new spacer padding is laid out. Tab 0 needs no scroll,
        // since the view already starts at the left. The index passed here is shifted past the
        // left spacer.
        if (mViewPager.getCurrentItem() != 0) {
            // scroll to the current tab once the new padding has been laid out
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener(){
                        @Override
                        public void onGlobalLayout() {
                            // Reads the current item when the layout happens, not when the
                            // listener was scheduled.
                            scrollToTab(mViewPager.getCurrentItem() + 1, 0);
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    public void setContentDescription(int i, String desc) {
        mContentDescriptions.put(i, desc);
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tab marked selected before this tap. It is used only to decide below whether the
            // pager jumps or scrolls smoothly.
            View selectedChild = null;
            int selectedIndex = 0;
            // Only real tabs are scanned, skipping both spacers. selectedIndex stays 0 for the
            // first tab, so the loop cannot stop early in that case.
            for (int i = 1; i < mTabStrip.getChildCount() - 1; i++) {
                View view = mTabStrip.getChildAt(i);
                if (view.isSelected()) {
                    selectedChild = view;
                }
                // The tapped view is matched by identity among the real tabs.
                if (v == view) {
                    if (getLayoutDirection() != View.LAYOUT_DIRECTION_LTR && LanguageUtils.isRTL()) {
                        // This mirrors the pager index under RTL. With 7 children, strip child 1
                        // maps to 4.
                        selectedIndex = (mTabStrip.getChildCount() - i) - 2;
                    } else {
                        // Outside RTL, strip index 3 is pager index 2.
                        selectedIndex = i - 1;
                    }
                }

                if (selectedChild != null && selectedIndex != 0) {
                    break;
                }
            }
            if (mViewPagerPageChangeListener != null) {
                // The outside listener hears the target pager index before the pager moves.
                mViewPagerPageChangeListener.onPageClick(selectedIndex);
            }

            Rect scrollBounds = new Rect();
            Rect selectedChildBounds = new Rect();
            // getDrawingRect includes the current horizontal scroll, so it can be compared with
            // tab positions inside the strip, which starts at the scroll view's origin.
            getDrawingRect(scrollBounds);
            // This relies on one real tab being marked selected. If none is, selectedChild stays
            // null at this point.
            selectedChild.getHitRect(selectedChildBounds);
            // When the currently selected tab is visible, the pager jumps with its default smooth
            // setting. Otherwise it is asked for a smooth scroll explicitly.
            if (Rect.intersects(scrollBounds, selectedChildBounds)){
                mViewPager.setCurrentItem(selectedIndex);
            }
            else {
                mViewPager.setCurrentItem(selectedIndex, true);
            }
        }
    }

    /**
     * tabIndex is a strip index that includes the left spacer, so 1 is the first real tab. An
     * extraOffset of -1 means a settled tab with no drag in progress.
     */
    public void scrollToTab(int tabIndex, int extraOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();

        // Indices outside the strip are ignored, as is any call while the strip is empty.
        if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        if (extraOffset == -1) {
            int offset = 0;

            if (tabIndex == 1) { // we have to do this to offset the spacer tab on the left
                offset = 0;
            } else {
                // For a settled tab, the default offset is half of this tab's width plus half of
                // the next one's.
                offset = mTabStrip.getChildAt(tabIndex).getWidth() / 2 + mTabStrip.getChildAt(tabIndex + 1).getWidth() / 2;
            }

            extraOffset = offset;
        }

        if (tabIndex == 1) { // first real tab, right after the left spacer
            // The left spacer's padding already centres the first real tab at scroll 0, so only
            // extraOffset moves it.
            scrollTo(extraOffset, 0);
        } else {
            int offset = 0;

            // Adds up the half-widths of each pair of neighbouring tabs from the first real tab up
            // to tabIndex. With tabs 100, 60 and 80 wide and tabIndex 3, this gives 80 + 70 = 150.
            for (int i = 1; i < tabIndex; i++) {
                offset += mTabStrip.getChildAt(i).getWidth() / 2 + mTabStrip.getChildAt(i + 1).getWidth() / 2;
            }
            // The sum is the distance from the centre of tab 1 to the centre of tabIndex. Because
            // tab 1 is centred at scroll 0, scrolling by that sum centres tabIndex, and
            // extraOffset adds the drag toward the next tab.
            scrollTo(offset + extraOffset, 0);
        }
    }

    /**
     * Adds tab clicks to the pager callbacks. The index passed is the pager index, mirrored under
     * RTL.
     */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
        /**
         * Called from TabClickListener with the index the tap selects, before setCurrentItem moves
         * the pager.
         */
        void onPageClick(int position);
    }
}
