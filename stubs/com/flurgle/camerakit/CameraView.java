// Stand-in for CameraKit's CameraView (com.flurgle:camerakit, not served by any registry; a camera is a device):
// a view that shows the preview of one of the phone's cameras and takes pictures and videos, done here with
// Android's own android.hardware.Camera and MediaRecorder. Facing: 0 back, 1 front. Flash: 0 off, 1 on, 2 auto.
// Method (0 standard, 1 still, 2 speed) is kept; every method takes the picture the same way here.
package com.flurgle.camerakit;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 2;

    private final SurfaceView surface;
    private CameraListener listener = new CameraListener() {
    };
    private Camera.PreviewCallback previewCallback;
    private Camera camera;
    private MediaRecorder recorder;
    private File videoFile;
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;
    private int method;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        // The XML attributes in attrs (facing, flash, method and the like) are only passed to
        // FrameLayout and never read in this stub, unlike CameraKit, whose CameraView sets them
        // from the layout.
        super(context, attrs);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCameraListener(CameraListener cameraListener) {
        listener = cameraListener != null ? cameraListener : new CameraListener() {
        };
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    public int toggleFacing() {
        setFacing(facing == FACING_BACK ? FACING_FRONT : FACING_BACK);
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        if (camera != null) {
            applyFlash();
        }
    }

    /** The size of the pictures the open camera takes; there is none before start(). */
    public Size getCaptureSize() {
        if (camera == null) {
            throw new IllegalStateException("the camera is not open");
        }
        Camera.Size size = camera.getParameters().getPictureSize();
        return new Size(size.width, size.height);
    }

    public void start() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(cameraId());
            if (camera == null) {
                throw new IOException("no camera facing " + facing);
            }
            camera.setPreviewDisplay(surface.getHolder());
            camera.setPreviewCallback(previewCallback);
            applyFlash();
            camera.startPreview();
            listener.onCameraOpened();
        } catch (IOException | RuntimeException e) {
            releaseCamera();
            listener.onCameraError(e);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        if (recorder != null) {
            stopRecordingVideo();
        }
        releaseCamera();
        listener.onCameraClosed();
    }

    public void captureImage() {
        captureImage(null);
    }

    public void captureImage(Camera.ShutterCallback shutterCallback) {
        if (camera == null) {
            listener.onCameraError(new IllegalStateException("the camera is not open"));
            return;
        }
        camera.takePicture(shutterCallback, null, (data, taken) -> {
            listener.onPictureTaken(data);
            taken.startPreview();
        });
    }

    public void startRecordingVideo() {
        if (camera == null || recorder != null) {
            return;
        }
        File folder = getContext().getExternalFilesDir(null);
        videoFile = new File(folder != null ? folder : getContext().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        camera.unlock();
        recorder = new MediaRecorder();
        try {
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            CamcorderProfile profile = CamcorderProfile.hasProfile(cameraId(), CamcorderProfile.QUALITY_HIGH)
                    ? CamcorderProfile.get(cameraId(), CamcorderProfile.QUALITY_HIGH) : null;
            if (profile != null) {
                recorder.setProfile(profile);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOutputFile(videoFile.getPath());
            recorder.setPreviewDisplay(surface.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            listener.onCameraError(e);
        }
    }

    public void stopRecordingVideo() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            listener.onCameraError(e);
        }
        releaseRecorder();
        listener.onVideoTaken(videoFile);
    }

    private void releaseRecorder() {
        recorder.release();
        recorder = null;
        if (camera != null) {
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void applyFlash() {
        Camera.Parameters parameters = camera.getParameters();
        String mode = flash == FLASH_ON ? Camera.Parameters.FLASH_MODE_ON
                : flash == FLASH_AUTO ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** The id of the first camera facing the chosen side, or the first camera. */
    private int cameraId() {
        int wanted = facing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                return id;
            }
        }
        return 0;
    }
}
