/*
 * Draws a circular loupe showing the area around a touch point at twice its size, and reports the
 * colour of the pixel under its crosshair to a ColorPickerListener. Touches, showMagnifier and
 * enableMagnifier set the point, refresh a snapshot of the parent view through updateBitmap and
 * invalidate. onDraw then crops, scales and clips that snapshot and draws a ring and crosshair
 * over it. The isCapturing flag is shared between updateBitmap and onDraw so the loupe is left out
 * of its own source image. callListener must have run before the loupe is shown, because onDraw
 * calls the listener directly.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomMagnifierView extends View {

    /**
     * True from ACTION_DOWN or ACTION_MOVE, or a showMagnifier call, until ACTION_UP.
     */
    private boolean isTouching = false;
    private float touchX, touchY;
    private Bitmap bitmap;
    private Paint paint;
    private boolean isMagnifierEnabled = false; // Flag to track magnifier state
    /**
     * When true, lifting the finger does not clear isMagnifierEnabled; onTouchEvent turns it on at
     * every release.
     */
    private boolean keepMagnifierOn = false;
    private boolean isCapturing = false; // Set while the parent is rendered into the snapshot

    public interface ColorPickerListener {
        void onColorSelected(int color);
    }

    private ColorPickerListener listener;

    /**
     * Stores the receiver of picked colours, replacing any earlier one.
     */
    public void callListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public CustomMagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomMagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing the parent into the snapshot also draws this view, so returning here stops the
        // loupe from being copied into the image it magnifies.
        if (isCapturing) {
            return;
        }

        if ((isTouching || isMagnifierEnabled) && bitmap != null) {
            int magnifierRadius = 95; // Magnifier radius in pixels

            // The crop window is clamped at the top and left edges, e.g. a touch at (50, 300)
            // gives startX 0 and startY 205.
            int startX = Math.max((int) touchX - magnifierRadius, 0);
            int startY = Math.max((int) touchY - magnifierRadius, 0);
            int magnifierWidth = 2 * magnifierRadius;
            int magnifierHeight = 2 * magnifierRadius;

            // It is also trimmed at the right and bottom, e.g. bitmap width 1080 and touch x 1050
            // give startX 955 and width min(190, 125) = 125.
            magnifierWidth = Math.min(magnifierWidth, bitmap.getWidth() - startX);
            magnifierHeight = Math.min(magnifierHeight, bitmap.getHeight() - startY);

            // A size of zero or less means the touch lies beyond the bitmap; the else branch then
            // reports colour 0.
            if (magnifierWidth > 0 && magnifierHeight > 0) {
                Bitmap magnifierBitmap = Bitmap.createBitmap(bitmap, startX, startY, magnifierWidth, magnifierHeight);
                // Doubling the crop without filtering keeps each source pixel as a sharp 2x2
                // block.
                Bitmap scaledMagnifierBitmap = Bitmap.createScaledBitmap(magnifierBitmap, 2 * magnifierWidth, 2 * magnifierHeight, false);

                Path path = new Path();
                path.addCircle(touchX, touchY, magnifierRadius, Path.Direction.CCW);

                canvas.save();
                // The scaled image is drawn at touch minus the crop size, which centres it on the
                // touch point. Only the part inside the circle shows, and near an edge the clamped
                // crop makes the centre shift off the touch.
                canvas.clipPath(path);

                // Draw the scaled magnifier content (2x magnification)
                canvas.drawBitmap(scaledMagnifierBitmap, touchX - magnifierWidth, touchY - magnifierHeight, paint);
                // Restoring before the ring is drawn keeps the 6 px stroke from being clipped to
                // the circle.
                canvas.restore();

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                paint.setColor(0xFFC8C8C8);
                canvas.drawCircle(touchX, touchY, magnifierRadius, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(0xFFC8C8C8);
                // Each crosshair arm reaches 47.5 px from the centre, half the loupe radius.
                canvas.drawLine(touchX - 47.5f, touchY, touchX + 47.5f, touchY, paint);
                canvas.drawLine(touchX, touchY - 47.5f, touchX, touchY + 47.5f, paint);

                // Reads the source pixel that the 2x content places under the crosshair, so with
                // startX 155 and width 190 the colour is read at x 250.
                int adjustedTouchX = startX + magnifierWidth / 2;
                int adjustedTouchY = startY + magnifierHeight / 2;
                int color = getColorFromBitmap(adjustedTouchX, adjustedTouchY);

                // The listener is called on every draw while the loupe is visible, not only when
                // the point moves.
                listener.onColorSelected(color);

            } else {
                listener.onColorSelected(0);
            }
        }
    }

    /**
     * Returns the pixel as an ARGB int, or 0 when the bitmap is missing or the point is outside
     * it. Splitting into channels and rebuilding with Color.argb yields the same value.
     */
    private int getColorFromBitmap(int x, int y) {
        if (bitmap != null && x >= 0 && x < bitmap.getWidth() && y >= 0 && y < bitmap.getHeight()) {
            int pixel = bitmap.getPixel(x, y);
            return Color.argb(Color.alpha(pixel), Color.red(pixel), Color.green(pixel), Color.blue(pixel));
        }
        return 0; // Default to transparent color if out of bounds
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new bitmap starts blank; updateBitmap fills it with the parent's image on the next
        // touch or enable.
        if (w > 0 && h > 0) {
            // Create a bitmap of the same size as the view
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Sets isTouching as well as isMagnifierEnabled, so the loupe stays up until a later ACTION_UP
     * clears the touch.
     */
    public void showMagnifier(float x, float y) {
        isTouching = true;
        isMagnifierEnabled = true;
        touchX = x;
        touchY = y;
        updateBitmap();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                touchX = event.getX();
                touchY = event.getY();
                updateBitmap();
                invalidate();
                return true;
            // After release the loupe stays at the last point: enableMagnifier sets the enabled
            // flag again and re-snapshots the parent.
            case MotionEvent.ACTION_UP:
                isTouching = false;
                if (!keepMagnifierOn) {
                    isMagnifierEnabled = false;
                }
                enableMagnifier(touchX, touchY);
                keepMagnifierOn(true);
                invalidate();
                return true;
        }
        // Other actions, such as cancel, go to the View default and leave isTouching unchanged.
        return super.onTouchEvent(event);
    }


    private void updateBitmap() {
        // A bitmap from onSizeChanged is reused unless the view size has since changed.
        if (getWidth() > 0 && getHeight() > 0 && (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight())) {
            // Recreate the bitmap if the size has changed
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (getWidth() > 0 && getHeight() > 0) {
            Canvas canvas = new Canvas(bitmap);
            // The parent must be a View, as the cast fails for any other ViewParent.
            View rootView = (View) getParent();
            if (rootView != null) {
                // The finally block clears the flag even if drawing throws, so later onDraw calls
                // are not silently skipped.
                isCapturing = true;
                try {
                    rootView.draw(canvas); // Draw the parent view into the canvas
                } finally {
                    isCapturing = false;
                }
            }
        }
    }

    // Method to enable the magnifier without a touch event
    public void enableMagnifier(float x, float y) {
        // Unlike showMagnifier, this leaves isTouching unchanged.
        isMagnifierEnabled = true;
        touchX = x;
        touchY = y;
        updateBitmap();
        invalidate();
    }

    public void keepMagnifierOn(boolean set) {
        keepMagnifierOn = set;
    }
}
