/*
 * Draws one cell of a SpriteSheet bitmap, chosen once by offset, scaled into the drawable's
 * bounds. Its intrinsic size is one cell, and alpha and color filter go through a single Paint.
 */
package com.hp.impulse.sprocket.view.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SpriteDrawable extends Drawable {

    private final SpriteSheet mSheet;
    private final Rect mSourceRect;
    private final Paint mPaint;

    public SpriteDrawable(SpriteSheet sheet, int offset) {
        mSheet = sheet;

        // getItemRect clamps the offset, so an out-of-range offset shows the first or last cell.
        mSourceRect = sheet.getItemRect(offset);

        mPaint = new Paint();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The cell rectangle is scaled to whatever bounds are set, so sizes other than the
        // intrinsic one stretch the sprite.
        canvas.drawBitmap(
                mSheet.getSheet(),
                mSourceRect,
                getBounds(),
                mPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        return mSheet.getItemHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSheet.getItemWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter filter) {
        mPaint.setColorFilter(filter);
    }
}
