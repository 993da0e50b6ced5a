/*
 * Shows pages right to left when LanguageUtils.isRTL() holds by hiding the caller's adapter behind
 * a ReversingAdapter and passing every position through convert. setCurrentItem and getCurrentItem
 * map between the caller's numbers and the shown ones. Each page listener the caller adds is
 * registered wrapped in a ReversingListener that maps positions back. userAdapter is the state
 * these parts share: convert reads its count, and getAdapter returns it in place of the wrapper.
 * Outside RTL, or with no adapter, convert returns positions unchanged, so the pager behaves as a
 * plain ViewPager.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.sprocket.util.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that reads right to left in right-to-left languages: page 0 is then the rightmost
 * page. Callers keep using their own page numbers (adapter, current item, page listeners); the
 * pager shows the pages in reverse order.
 */
public class RtlViewPager extends ViewPager {

    /**
     * Keyed by the caller's listener, so removeOnPageChangeListener can find and unregister the
     * wrapper that the superclass actually holds.
     */
    private final Map<OnPageChangeListener, ReversingListener> listeners = new HashMap<>();
    /**
     * The adapter exactly as the caller passed it, never the wrapper; convert takes its count from
     * here.
     */
    private PagerAdapter userAdapter;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        return LanguageUtils.isRTL();
    }

    /** Turns the caller's page number into the shown one, and back. */
    private int convert(int position) {
        if (!isRtl() || userAdapter == null) {
            return position;
        }
        // Mirrors the index and is its own inverse: with 4 pages, 0 becomes 3 and 3 becomes 0, so
        // the same call maps both ways.
        return userAdapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        userAdapter = adapter;
        // The wrapper is used only in RTL with a real adapter; null passes straight through so the
        // superclass can clear its pages.
        super.setAdapter(adapter == null || !isRtl() ? adapter : new ReversingAdapter(adapter));
        if (adapter != null && isRtl()) {
            // ViewPager starts on shown index 0, which is the caller's last page here, so it jumps
            // without animation to the shown index of caller page 0, the rightmost one.
            super.setCurrentItem(convert(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get back their own adapter, so their page numbers and counts stay unreversed.
        return userAdapter;
    }

    @Override
    public int getCurrentItem() {
        // The superclass holds the shown index; convert turns it back into the caller's number.
        return convert(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(convert(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(convert(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = new ReversingListener(listener);
        listeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = listeners.remove(listener);
        if (reversing != null) {
            super.removeOnPageChangeListener(reversing);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        // The map is emptied as well, so no wrapper stays behind for a listener that is no longer
        // registered.
        listeners.clear();
        super.clearOnPageChangeListeners();
    }

    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReversingListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the left page of the pair in view, with the offset measured toward
            // the next shown page, and that next shown page has the lower caller number. So the
            // pair is reported from convert(position + 1) with the remaining fraction. With 5
            // pages, shown page 1 and offset 0.25 become caller page 3 with offset 0.75, and the
            // pixels are measured from the other edge. When the offset is 0, the page sits exactly
            // in place and needs only convert.
            if (isRtl() && userAdapter != null && positionOffset > 0f) {
                listener.onPageScrolled(convert(position + 1), 1f - positionOffset, getWidth() - positionOffsetPixels);
            } else {
                listener.onPageScrolled(convert(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(convert(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Shows the wrapped adapter's pages in reverse order. The pager listens to this adapter only, so
     * a change that the wrapped adapter announces is announced again here.
     */
    private class ReversingAdapter extends PagerAdapter {
        private final PagerAdapter adapter;
        /** The wrapped adapter's position of each page made and not yet destroyed. */
        private final Map<Object, Integer> positions = new HashMap<>();
        /**
         * The count as last seen, so onChanged can still turn the shown item back into the
         * caller's number under the old count before it reads the new one.
         */
        private int count;

        ReversingAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            count = adapter.getCount();
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // The caller's current page keeps its number under the new count; an empty
                    // pager stands on page 0.
                    int item = Math.max(0, count - 1 - RtlViewPager.super.getCurrentItem());
                    // Read only after item is computed. Example: old count 3 and shown item 0 give
                    // caller item 2; with a new count of 4, convert(2) puts the pager on shown
                    // item 1.
                    count = adapter.getCount();
                    // Announces the change on this wrapper, which the pager listens to, so it
                    // recounts and asks getItemPosition about each page it holds.
                    notifyDataSetChanged();
                    // Runs after the pager has recounted, so convert already sees the new count
                    // from userAdapter.
                    RtlViewPager.super.setCurrentItem(convert(item), false);
                }
            });
        }

        private int reverse(int position) {
            // Uses the wrapped adapter's live count rather than the count field, so positions
            // follow the latest data.
            return adapter.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = adapter.instantiateItem(container, reverse(position));
            // The wrapped position is recorded so getItemPosition can move a page that the wrapped
            // adapter reports unchanged.
            positions.put(object, reverse(position));
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is dropped before delegating, so a destroyed page is never relocated
            // later.
            positions.remove(object);
            adapter.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = adapter.getItemPosition(object);
            // A page the wrapped adapter keeps in place moves here when the page count changes.
            if (position == POSITION_UNCHANGED && positions.containsKey(object)) {
                // The page's wrapped position at creation. It is reversed under the current count
                // below: a page made at wrapped 0 with 3 pages was shown at 2, and with 4 pages it
                // moves to 3.
                position = positions.get(object);
            }
            // Negative answers are the POSITION_UNCHANGED and POSITION_NONE codes and pass through
            // unreversed.
            return position < 0 ? position : reverse(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return adapter.getPageWidth(reverse(position));
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers that register on the wrapper are placed on the wrapped adapter, so they
            // hear its own announcements directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
