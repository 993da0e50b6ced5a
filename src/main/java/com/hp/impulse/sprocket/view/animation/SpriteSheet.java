/*
 * Describes a bitmap packed as a grid of equal cells. Cell size is the bitmap size divided by
 * columns and rows, and getItemRect maps a row-major frame index to that cell's pixel rectangle.
 * The resource constructors cast the loaded drawable to BitmapDrawable, so the resource must be a
 * bitmap.
 */
package com.hp.impulse.sprocket.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import androidx.appcompat.content.res.AppCompatResources;

public class SpriteSheet {

    private final Bitmap mSheet;
    private final int mWidth;
    private final int mHeight;
    private final int mCols;
    private final int mCount;

    public SpriteSheet(Context context, int resid, int cols, int count) {
        this(((BitmapDrawable) AppCompatResources.getDrawable(context, resid)).getBitmap(),
                cols,
                count);
    }

    public SpriteSheet(Context context, int resid, int cols, int rows, int count) {
        this(((BitmapDrawable) AppCompatResources.getDrawable(context, resid)).getBitmap(),
                cols,
                rows,
                count);
    }

    public SpriteSheet(Bitmap sheet, int cols, int count) {
        this(sheet,
                cols,
                count / cols + (count % cols == 0 ? 0 : 1),
                count);
    }

    public SpriteSheet(Bitmap sheet, int cols, int rows, int count) {
        mSheet = sheet;
        mCols = cols;
        mCount = count;
        // Integer division drops leftover pixels: a 1000 px wide sheet with 3 columns gives 333 px
        // cells.
        mWidth = sheet.getWidth()/cols;
        mHeight = sheet.getHeight()/rows;
    }

    public int getItemWidth() {
        return mWidth;
    }

    public int getItemHeight() {
        return mHeight;
    }

    public Bitmap getSheet() {
        return mSheet;
    }

    public int getCount() {
        return mCount;
    }

    public Rect getItemRect(int offset) {
        // With 10 frames, offset 12 becomes 9 and offset -1 becomes 0.
        offset = Math.max(0, Math.min(offset, mCount -  1));  // build a safe range
        // using floor value
        int y = (offset/mCols)*mHeight;
        // Example: offset 9, 4 columns, 100x80 cells gives row 2 and column 1, so the rect is
        // (100,160)-(200,240).
        int x = (offset%mCols)*mWidth;

        return new Rect(x, y, x + mWidth, y + mHeight);
    }
}
