package ly.img.android.sdk.views;

import android.graphics.Canvas;

/**
 * Draws items on a canvas that lies over the whole image view.
 */
public interface UIOverlayDrawer {

    /**
     * This is called on each draw pass, after the views below have been drawn, with the canvas of
     * the view that covers the image.
     */
    void onDrawUi(Canvas canvas);

}
