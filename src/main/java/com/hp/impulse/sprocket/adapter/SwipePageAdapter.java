/*
 * Builds one preview page per image held by the PreviewImageController singleton, reading the page
 * count from that controller each time. Each page is a new DefaultPreviewFragment given its
 * position and whether it is the only page.
 */
package com.hp.impulse.sprocket.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hp.impulse.sprocket.controller.PreviewImageController;
import com.hp.impulse.sprocket.fragment.DefaultPreviewFragment;

/**
 * This is an adapter class for the swipeable preview fragments.
 */
public class SwipePageAdapter extends FragmentStatePagerAdapter {

    public SwipePageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // isSingle reads the count at the moment the page is created.
        return DefaultPreviewFragment.newInstance(position, isSingle());
    }

    @Override
    public int getCount() {
        return PreviewImageController.getInstance().getSize();
    }

    // Check if it includes only one image
    private boolean isSingle() {
        return (getCount() == 1);
    }

    public void updateMarkedImageIndexes() {
        // The controller updates its marked indexes first, so the following notification makes the
        // pager recount pages against the new state.
        PreviewImageController.getInstance().updateMarkedImagesIndexes();
        notifyDataSetChanged();
    }
}
