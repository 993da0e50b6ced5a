/*
 * Replaces android.hardware.Camera under Robolectric for tests that name it in their config.
 * install registers a back and a front camera and keeps the scenes in static fields shared by
 * every camera object, so both cameras draw from one sequence. takePicture calls the shutter
 * callback, then compresses the next scene to JPEG and passes it to the jpeg callback before
 * returning.
 */
package com.hp.impulse.sprocket.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The phone's cameras as the camera screens meet them under Robolectric: a back and a front camera
 * (Robolectric's camera device) that hand over a JPEG of the scene put before them when a picture is
 * taken, the next scene each time (Robolectric's own hands over no bytes). Named in a test's {@code @Config(shadows = ...)}.
 */
@Implements(Camera.class)
public class CameraRig extends ShadowCamera {
    private static Bitmap[] scenes;
    /**
     * Counts pictures across all cameras. install resets it, so each test starts at its first
     * scene.
     */
    private static int taken;

    @RealObject
    private Camera camera;

    /** Puts the two cameras on the phone, looking at these scenes in turn, one a picture. */
    public static void install(Bitmap... pictures) {
        scenes = pictures;
        taken = 0;
        // Clearing first drops cameras registered by an earlier test, so exactly these two are
        // present.
        clearCameraInfo();
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            addCameraInfo(facing, info);
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Scenes are taken in turn and wrap around: with four scenes, the fifth picture is the
            // first scene again. install must have been called with at least one picture, or this
            // fails on a null array or a division by zero.
            scenes[taken++ % scenes.length].compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }
}
