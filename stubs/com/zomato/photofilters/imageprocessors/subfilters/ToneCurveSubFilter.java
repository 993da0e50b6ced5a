// Stand-in for the photofilters library (com.zomato.photofilters, served by no registry): tone curves
// through the given knots (straight lines between them), first the curve for all channels, then one per
// channel; a null curve leaves its channel alone.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.Arrays;

public class ToneCurveSubFilter implements SubFilter {
    private final int[] rgb;
    private final int[] red;
    private final int[] green;
    private final int[] blue;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgb = curve(rgbKnots);
        red = curve(redKnots);
        green = curve(greenKnots);
        blue = curve(blueKnots);
    }

    /**
     * The library fits a smooth Bezier spline through the knots; this stub joins neighbouring
     * knots with straight segments.
     */
    private static int[] curve(Point[] knots) {
        int[] table = new int[256];
        if (knots == null || knots.length == 0) {
            for (int i = 0; i < 256; i++) table[i] = i;
            return table;
        }
        Point[] k = knots.clone();
        Arrays.sort(k, (a, b) -> Float.compare(a.x, b.x));
        for (int i = 0; i < 256; i++) {
            if (i <= k[0].x) {
                table[i] = Pixels.clamp(k[0].y);
            } else if (i >= k[k.length - 1].x) {
                table[i] = Pixels.clamp(k[k.length - 1].y);
            } else {
                int j = 1;
                while (k[j].x < i) j++;
                Point a = k[j - 1], b = k[j];
                table[i] = Pixels.clamp(a.y + (b.y - a.y) * (i - a.x) / (b.x - a.x));
            }
        }
        return table;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return Pixels.map(inputImage, (c, x, y) -> Pixels.argb(c >>> 24, red[rgb[(c >> 16) & 0xff]],
                green[rgb[(c >> 8) & 0xff]], blue[rgb[c & 0xff]]));
    }
}
