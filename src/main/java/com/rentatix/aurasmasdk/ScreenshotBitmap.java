package com.rentatix.aurasmasdk;

import android.graphics.Bitmap;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * Hold {@link Bitmap} screenshot, and associated information.
 */
@KeepFullSDK
public class ScreenshotBitmap {
    private final Bitmap bitmap;

    private final ScreenshotInfo info;

    /**
     * Constructor used to hold {@link Bitmap} screenshot, and associated info.
     * 
     */
    public ScreenshotBitmap(Bitmap bitmap, ScreenshotInfo info) {
        // Both values are stored as given; neither is checked for null.
        this.bitmap = bitmap;
        this.info = info;
    }

    /**
     * Get the {@code ScreenshotInfo} containing metadata associated with
     * the {@link Bitmap} screenshot.
     */
    public final ScreenshotInfo getInfo() {
        return info;
    }

    /**
     * Get the Bitmap screenshot.
     * @return The screenshot bitmap.
     */
    @KeepFullSDK
    public Bitmap getBitmap() {
        return bitmap;
    }
}
