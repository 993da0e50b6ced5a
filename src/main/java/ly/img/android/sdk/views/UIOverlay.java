package ly.img.android.sdk.views;

import android.graphics.Canvas;
import android.graphics.Paint;

import ly.img.android.sdk.views.abstracts.ImgLyUIView;

/**
 * This UI Element draws the frame rate and all overlay drawers on top of the image.
 */

public class UIOverlay extends ImgLyUIView {
    private Paint textPaint = new Paint();

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The text size is 12 density-independent pixels, converted to pixels by density.
        textPaint.setTextSize(density * 12);
        // The value of getAverageScale is drawn with an "fps" label, 20 dp from the top-left
        // corner.
        canvas.drawText( editorShowState.getAverageScale()+ "fps", density * 20, density * 20, textPaint);

        for (UIOverlayDrawer overlayDrawer : editorShowState.getOverlayDrawers()) {
            overlayDrawer.onDrawUi(canvas);
        }

    }

    protected UIOverlay() {
        super(null);
    }

}
