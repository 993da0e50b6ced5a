/*
 * Lets separate parts of the editor hand sticker layer matrices and rendered bitmaps to each other
 * through one shared, lazily created instance. Each value stays null until its setter runs, and a
 * later set replaces the stored reference rather than merging with it.
 */
package com.hp.impulse.sprocket.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Singleton holding the matrices and bitmaps of the sticker layers
 */
public class StickersMatrix {

    /**
     * Created on the first getInstance call and kept for the life of the process, so values set
     * here outlive the screen that set them.
     */
    private static StickersMatrix ourInstance;

    /**
     * The top and bottom layers each pair a matrix with a bitmap; callers set and read each pair
     * together.
     */
    private Matrix topStickerMatrix;
    private Matrix bottomStickerMatrix;

    private Bitmap topStickerBitmap;
    private Bitmap bottomStickerBitmap;
    private Bitmap finalPreviewViewBitmap;
    private Bitmap finalViewBitmap;

    private StickersMatrix() {
    }

    public static StickersMatrix getInstance() {
        if (ourInstance == null) {
            ourInstance = new StickersMatrix();
        }

        return ourInstance;
    }

    public Matrix getTopStickerMatrix() {
        return topStickerMatrix;
    }

    public void setTopStickerMatrix(Matrix topStickerMatrix) {
        this.topStickerMatrix = topStickerMatrix;
    }

    public Matrix getBottomStickerMatrix() {
        return bottomStickerMatrix;
    }

    public void setBottomStickerMatrix(Matrix bottomStickerMatrix) {
        this.bottomStickerMatrix = bottomStickerMatrix;
    }

    public Bitmap getTopStickerBitmap() {
        return topStickerBitmap;
    }

    public void setTopStickerBitmap(Bitmap topStickerBitmap) {
        this.topStickerBitmap = topStickerBitmap;
    }

    public Bitmap getBottomStickerBitmap() {
        return bottomStickerBitmap;
    }

    public void setBottomStickerBitmap(Bitmap bottomStickerBitmap) {
        this.bottomStickerBitmap = bottomStickerBitmap;
    }

    public Bitmap getFinalViewBitmap() {
        return finalViewBitmap;
    }

    public void setFinalViewBitmap(Bitmap finalViewBitmap) {
        this.finalViewBitmap = finalViewBitmap;
    }

    public Bitmap getFinalPreviewViewBitmap() {
        return finalPreviewViewBitmap;
    }

    public void setFinalPreviewViewBitmap(Bitmap finalPreviewViewBitmap) {
        this.finalPreviewViewBitmap = finalPreviewViewBitmap;
    }
}
