/*
 * Gives a tabbed pager one EmptyFragment page per icon; getPageIcon returns the drawable for a
 * tab's position.
 */
package com.hp.impulse.sprocket.adapter;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.sprocket.fragment.EmptyFragment;

import java.util.List;

public class CustomPagerAdapterImages extends FragmentStatePagerAdapter {
    private final List<Drawable> mTabIcons;

    /**
     * The single-argument FragmentStatePagerAdapter constructor is deprecated; the annotation
     * silences that warning.
     */
    @SuppressWarnings("deprecation")
    public CustomPagerAdapterImages(FragmentManager fm, List<Drawable> tabIcons) {
        super(fm);
        mTabIcons = tabIcons;
    }

    @Override
    public Fragment getItem(int position) {
        return new EmptyFragment();
    }

    @Override
    public int getCount() {
        // The list is stored, not copied, so its size at call time sets the page count.
        return mTabIcons.size();
    }

    public Drawable getPageIcon(int position) {
        return mTabIcons.get(position);
    }
}
