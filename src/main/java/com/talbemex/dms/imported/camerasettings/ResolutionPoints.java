/*
 * Stores a width-by-height resolution as a Point that sorts by area.
 */
package com.talbemex.dms.imported.camerasettings;

import android.annotation.SuppressLint;
import android.graphics.Point;

@SuppressLint("ParcelCreator")
public class ResolutionPoints extends Point implements Comparable<Point> {

    public ResolutionPoints(int width, int height) {
        set(width, height);
    }

    // Orders resolutions by pixel count
    @Override
    public int compareTo(Point otherPoint) {
        int otherArea = otherPoint.x * otherPoint.y;
        int thisArea = x * y;
        // For example, comparing 1920×1080 with 1280×720 gives 2073600 − 921600 = 1152000, so the
        // larger resolution sorts after.
        return(thisArea - otherArea);
    }
}
