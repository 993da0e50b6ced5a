/*
 * Feeds a ViewPager with one page per OptionBarItem. Each page's fragment comes from its item, and
 * its tab title from the item's icon text. add grows the list by one and keeps every page alive
 * offscreen.
 */
package com.hp.impulse.sprocket.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.sprocket.model.OptionBarItem;

import java.util.ArrayList;
import java.util.List;

public class OptionBarAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;
    /**
     * Starts empty with the two-argument constructor. The three-argument constructor stores the
     * given list as is, until add replaces it with a copy.
     */
    private List<OptionBarItem> mOptionList = new ArrayList<>();

    public OptionBarAdapter(Context appContext, FragmentManager fm) {
        super(fm);
        mContext = appContext;
    }

    public OptionBarAdapter(Context appContext, FragmentManager fm, List<OptionBarItem> transformers) {
        super(fm);
        mContext = appContext;
        this.mOptionList = transformers;
    }

    @Override
    public Fragment getItem(int position) {
        OptionBarItem optionBarItem = mOptionList.get(position);
        return optionBarItem.getFragment();
    }

    @Override
    public int getCount() {
        return mOptionList.size();
    }

    /** A page's tab shows its item's icon text, where it has one. */
    @Override
    public CharSequence getPageTitle(int position) {
        int iconText = mOptionList.get(position).getIconText();
        return iconText == 0 ? null : mContext.getString(iconText);
    }

    public void add(OptionBarItem transformer, ViewPager viewPager) {
        // Builds a new list instead of appending in place, so a list handed to the constructor is
        // left unchanged. The offscreen limit then equals the page count, e.g. 3 after a third
        // item, so all pages stay created.
        List<OptionBarItem> optionlist = new ArrayList<>(mOptionList);
        optionlist.add(transformer);
        mOptionList =  new ArrayList<>(optionlist);
        viewPager.setOffscreenPageLimit(mOptionList.size());
        // refresh the pager now that an item was added
        notifyDataSetChanged();
    }

}
