// Stand-in for BlurImage (com.jackandphantom.blurimage, served by no registry): blurs a picture with a
// box blur run three times over rows and columns (close to a Gaussian); intensity is the radius in pixels.
package com.jackandphantom.blurimage;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurImage {
    private Bitmap source;
    private float intensity = 10f;

    private BlurImage() {
    }

    /**
     * The context is ignored in this stub, whereas the library keeps it to run its blur through
     * RenderScript.
     */
    public static BlurImage with(Context context) {
        return new BlurImage();
    }

    public BlurImage load(Bitmap bitmap) {
        source = bitmap;
        return this;
    }

    public BlurImage intensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    /** A blurred copy of the loaded picture. */
    public Bitmap getImageBlur() {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int r = Math.max(1, Math.round(intensity));
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            blur(px, tmp, w, h, r, true);
            blur(tmp, px, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its neighbours up to r away along rows (or columns). */
    private static void blur(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w, len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[rows ? line * w + k : k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[rows ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
