// Stand-in for CWAC-Cam2's CameraEngine (com.commonsware.cwac:cam2, not served by any registry; a camera is a device): the
// engine over Android's android.hardware.Camera. It opens one of the phone's cameras with the flash and focus asked for,
// shows its preview on a surface, and takes pictures: each is written to the output file and posted as a
// PictureTakenEvent on EventBus's default bus.
package com.commonsware.cwac.cam2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.view.SurfaceHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraEngine {

    /** The engines there are; this stand-in is the classic one over android.hardware.Camera. */
    public enum ID {
        /**
         * CWAC-Cam2 also has CAMERA2, an engine over android.hardware.camera2; only CLASSIC is
         * offered here.
         */
        CLASSIC
    }

    /** A picture taken, or the reason there is none. */
    public static class PictureTakenEvent {
        public final Throwable exception;
        private final ImageContext imageContext;

        PictureTakenEvent(ImageContext imageContext, Throwable exception) {
            this.imageContext = imageContext;
            this.exception = exception;
        }

        public ImageContext getImageContext() {
            return imageContext;
        }
    }

    private List<FlashMode> preferredFlashModes = new ArrayList<>();
    private File debugSavePreviewFile;
    private Camera camera;
    private int cameraId = -1;
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    private CameraSession session;

    /** The flash modes wanted, best first; the camera uses the first one it has. */
    public void setPreferredFlashModes(List<FlashMode> flashModes) {
        preferredFlashModes = new ArrayList<>(flashModes);
    }

    /** Where to write the first preview frame of each opening, as a JPEG (for debugging). */
    public void setDebugSavePreviewFile(File file) {
        debugSavePreviewFile = file;
    }

    /**
     * Opens the first camera on this side of the phone, or, unless exactMatch, the first camera there is, set to the
     * focus mode and the first preferred flash mode it supports.
     */
    public CameraSession open(Facing facing, boolean exactMatch, FocusMode focusMode) throws IOException {
        close();
        for (int id = 0; id < Camera.getNumberOfCameras() && cameraId < 0; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing.classicFacing) {
                cameraId = id;
            }
        }
        if (cameraId < 0 && !exactMatch && Camera.getNumberOfCameras() > 0) {
            cameraId = 0;
            Camera.getCameraInfo(cameraId, info);
        }
        if (cameraId < 0) {
            throw new IOException("no camera facing " + facing);
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            cameraId = -1;
            throw new IOException("the camera cannot be opened", e);
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode.classicMode)) {
            parameters.setFocusMode(focusMode.classicMode);
        }
        camera.setParameters(parameters);
        session = new CameraSession(FlashMode.OFF);
        for (FlashMode flashMode : preferredFlashModes) {
            if (setFlashMode(flashMode)) {
                break;
            }
        }
        if (debugSavePreviewFile != null) {
            camera.setOneShotPreviewCallback(this::savePreviewFrame);
        }
        return session;
    }

    public boolean isOpen() {
        return camera != null;
    }

    /** The id of the open camera, or -1. */
    public int getCameraId() {
        return cameraId;
    }

    /** Shows the preview on the surface. */
    public void startPreview(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    /** Switches the open camera's flash to this mode; false if it has no such mode. */
    public boolean setFlashMode(FlashMode flashMode) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null || !flashModes.contains(flashMode.getClassicMode())) {
            return false;
        }
        parameters.setFlashMode(flashMode.getClassicMode());
        camera.setParameters(parameters);
        session.setCurrentFlashMode(flashMode);
        return true;
    }

    /**
     * Takes a picture; it is written to the output file (upright when normalizeOrientation), added to the media store
     * if asked, and posted as a PictureTakenEvent.
     */
    public void takePicture(Context context, File output, boolean normalizeOrientation, boolean updateMediaStore) {
        if (camera == null) {
            EventBus.getDefault().post(new PictureTakenEvent(null, new IOException("the camera is not open")));
            return;
        }
        int orientation = info.orientation;
        camera.takePicture(null, null, (jpeg, taken) -> {
            taken.startPreview();
            ImageContext picture = new ImageContext(jpeg, orientation);
            Throwable failure = null;
            if (output != null) {
                try (OutputStream out = new FileOutputStream(output)) {
                    out.write(picture.getJpeg(normalizeOrientation));
                } catch (IOException e) {
                    failure = e;
                }
                if (failure == null && updateMediaStore) {
                    MediaScannerConnection.scanFile(context, new String[] {output.getPath()}, new String[] {"image/jpeg"}, null);
                }
            }
            EventBus.getDefault().post(new PictureTakenEvent(picture, failure));
        });
    }

    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraId = -1;
    }

    private void savePreviewFrame(byte[] frame, Camera preview) {
        Camera.Size size = preview.getParameters().getPreviewSize();
        try (OutputStream out = new FileOutputStream(debugSavePreviewFile)) {
            new YuvImage(frame, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        } catch (IOException | RuntimeException e) {
            android.util.Log.w("CameraEngine", "preview frame not saved", e);
        }
    }
}
