/*
 * Blends a watermark overlay into a bitmap in place, one row at a time. The overlay is tiled
 * across the content in both directions, each RGB channel is mixed by a fixed formula, and
 * progress is reported after every row.
 */
package com.hp.impulse.sprocket.services;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Embeds a watermark in an image
 */
public class LocalWatermarkEmbedder {

    /**
     * Utility class
     */
    private LocalWatermarkEmbedder() {

    }

    /**
     * The overlay value w scales the source s: k = 2w/255, then the result is round(s * (k(255 -
     * s) + s) / 255). w=0 darkens (s=100 gives 39), w near 127 leaves s almost unchanged, and
     * w=255 brightens (s=100 gives 161). Results stay within 0 to 255.
     */
    private static int blendChannel(float watermarkVal, float sourceVal) {
        // This is where we evaluate the Watermark Equation
        float k = 2 * watermarkVal / 255; // The strength
        float s_ = k * (255 - sourceVal) + sourceVal;
        float n = Math.round(sourceVal * s_ / 255);
        return (int) n;
    }

    /**
     * content must be mutable because setPixels writes into it, and alpha is dropped because
     * Color.rgb makes each pixel opaque. Progress is y divided by the height, so it ends at
     * (h-1)/h and never reports 1.
     */
    public static void embedWatermark(Bitmap content, Bitmap wmOverlay, PreprocessPrintService.ProgressReporter reporter) {
        int pix[] = new int[content.getWidth()];
        int wmRowPix[] = new int[wmOverlay.getWidth()];        
        float contentHeight = content.getHeight();
        for (int y = 0; y < content.getHeight(); y++) {
            // get pixel row; the overlay is tiled over the content
            content.getPixels(pix, 0, content.getWidth(), 0, y, content.getWidth(), 1);
            wmOverlay.getPixels(wmRowPix, 0, wmOverlay.getWidth(), 0, y % wmOverlay.getHeight(), wmOverlay.getWidth(), 1);
            for (int x = 0; x < content.getWidth(); x++) {
                int p = pix[x];
                int wp = wmRowPix[x % wmRowPix.length];

                int newRed = blendChannel(Color.red(wp), Color.red(p));

                int newGreen = blendChannel(Color.green(wp), Color.green(p));

                int newBlue = blendChannel(Color.blue(wp), Color.blue(p));

                pix[x] = Color.rgb(newRed, newGreen, newBlue);
                
            }
            content.setPixels(pix, 0, content.getWidth(), 0, y, content.getWidth(), 1);
            reporter.reportLocalProgress(y / contentHeight);

        }
    }
}
