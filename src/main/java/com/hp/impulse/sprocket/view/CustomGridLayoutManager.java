/*
 * GridLayoutManager with a flag that vetoes vertical scrolling. While the flag is false,
 * canScrollVertically reports false, so RecyclerView neither drags nor flings vertically.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid whose vertical scrolling can be switched off (e.g. while a drag selects photos).
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean scrollable = true;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so setting the flag never makes a horizontal grid scroll
        // vertically.
        return scrollable && super.canScrollVertically();
    }
}
