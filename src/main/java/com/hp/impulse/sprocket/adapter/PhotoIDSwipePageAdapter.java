/*
 * Shows a single swipe page holding a DefaultPreviewFragment. The fragment is created with the
 * page position, true, and the state index given at construction.
 */
package com.hp.impulse.sprocket.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hp.impulse.sprocket.fragment.DefaultPreviewFragment;

public class PhotoIDSwipePageAdapter extends SwipePageAdapter {
    private final int photoIDStateIndex;
    public PhotoIDSwipePageAdapter(FragmentManager fm, int setStateIndex) {
        super(fm);
        photoIDStateIndex = setStateIndex;
    }

    @Override
    public Fragment getItem(int position) {
        return DefaultPreviewFragment.newInstance(position, true, photoIDStateIndex);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
