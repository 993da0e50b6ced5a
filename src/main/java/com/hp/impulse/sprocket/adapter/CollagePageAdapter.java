/*
 * Pages a single CollageFragment built from the whole image list, the collage type and the
 * starting paper size.
 */
package com.hp.impulse.sprocket.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hp.impulse.sprocket.fragment.CollageFragment;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.util.PhotoIDUtils;

import java.util.ArrayList;

/**
 * Image fragment adapter for printable collages
 */
public class CollagePageAdapter extends SwipePageAdapter {

    private final ArrayList<ImageData> images;
    private final int collageType;
    private final PhotoIDUtils.PaperSizeMM previewStartPaperSize;

    public CollagePageAdapter(FragmentManager fm, ArrayList<ImageData> images, int collageType, PhotoIDUtils.PaperSizeMM previewStartPaperSize) {
        super(fm);
        this.images = images;
        this.collageType = collageType;
        this.previewStartPaperSize = previewStartPaperSize;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment; the full list goes to the fragment along with the
        // position, which is only ever 0 here.
        return CollageFragment.newInstance(position, images, collageType, previewStartPaperSize);
    }

    @Override
    public int getCount() {
        // Fixed at one page whatever the number of images, even for an empty list.
        return 1;
    }

}
