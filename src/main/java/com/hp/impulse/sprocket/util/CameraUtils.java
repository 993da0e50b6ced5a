/*
 * Chooses a preview size and a picture size from the camera's supported lists that share an aspect
 * ratio within 0.01 and come closest to the requested width over height. Returns {preview,
 * picture}; both entries stay null when no pair's distortion falls below 0.15.
 */
package com.hp.impulse.sprocket.util;

import android.hardware.Camera;

import java.util.List;

public abstract class CameraUtils {

    private static final double MAX_ASPECT_DISTORTION = 0.15;

    private static final float ASPECT_RATIO_TOLERANCE = 0.01f;

    public static  Camera.Size[] getBestSize(Camera camera, int width, int height) {
        Camera.Parameters params = camera.getParameters();
        // For width 720 and height 1280 this is 0.5625, which a 1920x1080 preview matches exactly,
        // since its short-over-long ratio is 1080/1920.
        double desiredAspectRatio = width / (double) height;
        Camera.Size[] bestMatch = new Camera.Size[2];
        double bestAspectRatioDelta = MAX_ASPECT_DISTORTION;

        List<Camera.Size> sizePreview = params.getSupportedPreviewSizes();
        List<Camera.Size> sizePicture = params.getSupportedPictureSizes();

        for (Camera.Size preSize : sizePreview) {
            float rPreSize = (float) preSize.width / preSize.height;
            for (Camera.Size picSize : sizePicture) {
                float rPictSize = (float) picSize.width / picSize.height;

                if (Math.abs(rPreSize - rPictSize) < ASPECT_RATIO_TOLERANCE) {
                    // Short side over long side, independent of orientation
                    double aspectRatio =
                            (preSize.width < preSize.height) ?
                                    preSize.width / (double) preSize.height :
                                    preSize.height / (double) preSize.width;
                    double totalDistortion =
                            Math.abs(aspectRatio - desiredAspectRatio);
                    // The strict comparison keeps the earlier pair on a tie.
                    if (totalDistortion < bestAspectRatioDelta) {
                        bestMatch = new Camera.Size[] {preSize, picSize};
                        bestAspectRatioDelta = totalDistortion;
                    }
                    // Only the first matching picture size is paired with each preview size.
                    break;
                }
            }
        }

        return bestMatch;
    }
}
