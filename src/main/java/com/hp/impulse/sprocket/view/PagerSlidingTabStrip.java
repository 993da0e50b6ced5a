/*
 * Non-instantiable holder for IconTabProvider, through which an adapter gives a drawable resource
 * id for each page position.
 */
package com.hp.impulse.sprocket.view;

/**
 * Tab-strip contracts of the image-source pager.
 */
public final class PagerSlidingTabStrip {

    /** A pager adapter whose tabs show icons instead of titles. */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private PagerSlidingTabStrip() {
    }
}
