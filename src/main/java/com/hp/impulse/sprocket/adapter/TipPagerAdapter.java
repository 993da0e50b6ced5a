/*
 * Creates one TipFragment per entry of the given int array, passing that entry in the fragment's
 * arguments under ARG_TEXT. The page count is the array length.
 */
package com.hp.impulse.sprocket.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.sprocket.fragment.TipFragment;

/**
 * This is an adapter class for the tip fragments.
 */
public class TipPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Stored by reference, so changes to the caller's array change the pages.
     */
    private final int[] mTabItems;

    public static final String ARG_TEXT = "text";

    public TipPagerAdapter(FragmentManager fm, int[] tabItems) {
        super(fm);
        this.mTabItems = tabItems;
    }

    @Override
    public Fragment getItem(int position) {
        TipFragment instance = new TipFragment();
        Bundle bundle = new Bundle();
        // The position must lie within the array, which holds because getCount returns its length.
        bundle.putInt(ARG_TEXT, mTabItems[position]);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public int getCount() {
        return mTabItems.length;
    }
}
