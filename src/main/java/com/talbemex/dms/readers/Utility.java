/*
 * Maps points from camera-preview coordinates by the camera rotation in quarter turns, replacing
 * the list's contents in place and returning the same list. The preview size comes from the shared
 * camera wrapper, and if it is unavailable the list is returned unchanged.
 */
package com.talbemex.dms.readers;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import com.talbemex.dms.helpers.camerahelper.CameraWrapperBase;

import java.util.List;

/**
 * A collection of helper utilities useful to callers of the SDK
 */
public class Utility {
    private static final String TAG = "Utility";

    public static List<Point> applyRotationToPoints(final Activity activity, final List<Point> list, int cameraRotation) {
        int listLength = list.size();
        // A rotation of 0 is treated as 90; ang = round(rotation / 90), so 180 gives 2 and 270
        // gives 3.
        final int orientationRot = (cameraRotation == 0) ? 90 : cameraRotation;
        int ang = Math.round(orientationRot / 90.0f);
        Display disp = activity.getWindowManager().getDefaultDisplay();
        int dispRot = disp.getRotation();

        Point previewDimensions = CameraWrapperBase.get().getPreviewSizeAsPoint();
        if (previewDimensions == null)
            return list;

        // Removing the head and appending the mapped point listLength times replaces every point
        // while keeping the order, so the list must be mutable.
        for (int i = 0; i < listLength; i++) {
            Point p = list.remove(0);
            Point newP = new Point();

            // ang is the rotation in quarter turns
            switch (ang) {
                // An ang outside 0 to 3 matches no case and leaves newP at (0,0).
                case 0:
                    newP.x = p.x;
                    newP.y = p.y;
                    break;
                // With preview (640,480), point (100,50) becomes (480-50, 100) = (430,100).
                case 1:             // 90
                    newP.x = previewDimensions.y - p.y;
                    newP.y = p.x;
                    break;
                case 2:
                    newP.x = previewDimensions.x - p.x;
                    newP.y = previewDimensions.y - p.y;
                    break;
                case 3:
                    newP.x = p.y;
                    newP.y = previewDimensions.x - p.x;
                    break;
            }

            list.add(newP);
        }

        return list;
    }

}
