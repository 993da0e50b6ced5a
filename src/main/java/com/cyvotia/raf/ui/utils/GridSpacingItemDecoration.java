/*
 * Spaces grid or list items by giving each item half the requested gap on every side and padding
 * the RecyclerView by the same halves. Two neighbours then sit a full gap apart, and outer items
 * also end a full gap from the edge. For example, a horizontal space of 16 gives 8 per side, so 8
 * + 8 between items and 8 padding + 8 offset at the edge.
 */
package com.cyvotia.raf.ui.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfHorizontalSpace;
    private final int halfVerticalSpace;

    public GridSpacingItemDecoration(int horizontalSpace, int verticalSpace) {
        // Integer division: an odd value such as 5 becomes 2, so the actual gap is 4.
        this.halfHorizontalSpace = horizontalSpace / 2;
        this.halfVerticalSpace = verticalSpace / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the left padding is compared, as a cheap check that the padding was already
        // applied, so it is not set again for every item.
        if (parent.getPaddingLeft() != halfHorizontalSpace) {
            parent.setPadding(halfHorizontalSpace, halfVerticalSpace, halfHorizontalSpace, halfVerticalSpace);
            // Without this, items scrolled into the padding area would be clipped.
            parent.setClipToPadding(false);
        }

        outRect.top = halfVerticalSpace;
        outRect.bottom = halfVerticalSpace;

        outRect.left = halfHorizontalSpace;
        outRect.right = halfHorizontalSpace;
    }
}
