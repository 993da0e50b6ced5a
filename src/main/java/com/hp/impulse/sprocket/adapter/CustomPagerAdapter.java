/*
 * Supplies tab titles, given as string resource ids, and optional tags for a pager whose pages are
 * all EmptyFragment instances. hasSameItems lets a caller check whether a new item list would give
 * the same titles in the same order.
 */
package com.hp.impulse.sprocket.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.sprocket.fragment.EmptyFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * From the first constructor every tag is null; the second stores the caller's list itself, so
     * later changes to that list show through here.
     */
    private final List<CustomPagerAdapterItem> mTabItems;
    private final Context mContext;

    public CustomPagerAdapter(Context context, FragmentManager fm, List<Integer> tabTitles) {
        super(fm);
        mTabItems = new ArrayList<>();
        for (Integer tabTitle : tabTitles) {
            mTabItems.add(new CustomPagerAdapterItem(tabTitle, null));
        }
        mContext = context;
    }

    public CustomPagerAdapter(Context context, List<CustomPagerAdapterItem> tabItems, FragmentManager fm) {
        super(fm);
        mContext = context;
        mTabItems = tabItems;
    }

    /**
     * Example: titles [A, B] against [A, C] give true, then false. Once result is false the loop
     * keeps running, but result stays false. Tags are ignored, and a null title throws.
     */
    public boolean hasSameItems(List<CustomPagerAdapterItem> newItems) {
        if (mTabItems.size() != newItems.size()) {
            return false;
        }

        boolean result = true;
        for (int i = 0; i < mTabItems.size(); i++) {
            if (result && mTabItems.get(i).compareTo(newItems.get(i)) == 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public Fragment getItem(int position) {
        return new EmptyFragment();
    }

    @Override
    public int getCount() {
        return mTabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are resource ids, resolved through the context on each call.
        return mContext.getString(mTabItems.get(position).getTitle());

    }

    public String getTag(int position) {
        // Null for items created by the title-only constructor.
        return mTabItems.get(position).getTag();
    }

    public static class CustomPagerAdapterItem implements Comparable<CustomPagerAdapterItem> {
        private Integer title;
        private String tag;

        public CustomPagerAdapterItem(Integer title, String tag) {
            this.title = title;
            this.tag = tag;
        }

        public Integer getTitle() {
            return title;
        }

        public void setTitle(Integer title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public int compareTo(CustomPagerAdapterItem o) {
            // Orders by title id alone, so items with equal titles compare as 0 whatever their
            // tags.
            return title.compareTo(o.title);
        }
    }
}
