/*
 * Runs one camera through Android's Camera2 API, from setup to teardown. startPreview queries the
 * camera and asks the adaptive helper for a resolution and a settings string. It then builds the
 * ImageReaders and connects a MediaScannerConnection, whose connected callback opens the camera on
 * a dedicated HandlerThread. When the capture session is configured, listeners are notified and a
 * repeating preview request targets the preview surface and every reader, so frames flow to the
 * Camera2ImageReceiver objects after size, capacity and sensitivity checks. Torch and focus
 * changes are queued and applied by the capture callback, one per capture result. stopPreview and
 * close tear down the session, device, readers and thread.
 */
package com.talbemex.dms.helpers.camerahelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.talbemex.dms.helpers.camerahelper.blacklist.Camera2Blacklist;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Wrapper for Camera2 API (Lollipop and later)
 */
@TargetApi(21)
public class Camera2Wrapper extends CameraWrapperBase {

    private final static String TAG = Camera2Wrapper.class.getCanonicalName();
    /**
     * Compile-time constant false, so the AF-state log calls in the capture callback never run
     * unless this is changed.
     */
    private final static boolean mLogFocusMessages = false;
    // Supports NV21 thru usage of the 420_888 type
    private final static Camera2CacheInfo mCameraInfo = new Camera2CacheInfo(mPreviewSize, ImageFormat.YUV_420_888);
    /**
     * Default threshold; parseCameraSettings overwrites it when the helper's settings string
     * carries a sensitivityThreshold entry.
     */
    public static int mSensitivityThresholdPercent = 70;    // 70%
    /**
     * Set in buildCameraReaderYVU and handed to fullCameraQuery in connectToCamera when raw format
     * is not in use.
     */
    private static Surface mImageSurface;
    private static Surface mImageSurfaceRaw;    // raw surface view which camera captures
    /**
     * Records the requested torch state as soon as the op is queued, before any capture request
     * actually carries it.
     */
    private boolean mTorchEnabled = false;
    private boolean mNoiseReduction;
    private int mLastFocusState = -1; // -1 =unknown or unsupported; 0 = inactive; 4 = focused fixed; 5 = not focused fixed
    /**
     * Its connected callback is what starts connectToCamera; stopPreview disconnects it and clears
     * this field.
     */
    private MediaScannerConnection mMediaConn;  // used only for initialized
    /**
     * Only read and written through the getter and setter; the readers built below use fixed image
     * counts of 4 and 2.
     */
    private int mMaxImageBuffers = 2;   // max buffers :  1 actively processing, one pending until processed
    /**
     * Preview surface set through setSurface; it is the first surface of the session and a target
     * of every preview request, and onCameraReady only starts the preview when it is valid.
     */
    private Surface mSurface;
    private Camera2ImageReceiver mImageReceiver;
    private Camera2ImageReceiver mImageReceiverRaw;
    /**
     * Direct buffer reused by getConversionBuffer and grown only when a larger frame needs it.
     */
    private ByteBuffer mImageBufferPackedBB = null;
    private ImageReader mImageReader;
    private ImageReader mImageReaderRaw = null;

    /**
     * Latest SENSOR_SENSITIVITY from a completed capture, first seeded from the threshold percent
     * in parseCameraSettings; both readers pass it to shouldProcess to decide whether to drop a
     * frame.
     */
    private Integer mSensitivity = 0;

    //raw Bayer pattern format (RGRG, GBGB, ...)
    private boolean mUseRawFormat = false;

    //planar YUV format aka YUV_420_888 sub-sampling style
    private boolean mUsePlanarFormat = false;

    /**
     * Pending request changes from setTorch and triggerCenterFocus, drained on the camera handler
     * thread by the capture callback; the concurrent queue lets callers on other threads add to it
     * without locking.
     */
    private final ConcurrentLinkedQueue<CameraOp> mCameraOps = new ConcurrentLinkedQueue<>();
    private final CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {

        // Maps the autofocus state of a result to mFocusState and records the raw value, then
        // applies at most one queued CameraOp. Because only one op goes out per result, the AUTO
        // then CONTINUOUS_PICTURE pair from triggerCenterFocus reaches the camera in two separate
        // repeating requests.
        private void process(CaptureResult result) {

            if (result != null) {
                Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
                // With no AF state in the result the method returns before draining mCameraOps, so
                // queued ops wait for a result that carries one.
                if (state == null)
                    return;

                // Both locked and passive focused states map to Focused, both scan states map to
                // Focusing, and both unfocused states map to Unfocused.
                switch (state) {
                    case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
                        mFocusState = FocusState.Focusing;
                        if (mLogFocusMessages) {
                            Log.v(TAG, "AF: " + state + ": Active Scan");
                        }
                        break;
                    case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:    // focused lock
                        mFocusState = FocusState.Focused;
                        if (mLogFocusMessages) {
                            Log.v(TAG, "AF: " + state + ": Focused Lock");
                        }
                        break;
                    case CaptureResult.CONTROL_AF_STATE_INACTIVE:    // OFF
                        mFocusState = FocusState.Inactive;
                        if (mLogFocusMessages) {
                            Log.v(TAG, "AF: " + state + ": Inactive");
                        }
                        break;
                    case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                        mFocusState = FocusState.Unfocused;
                        if (mLogFocusMessages) {
                            Log.v(TAG, "AF: " + state + ": Not Focused Lock");
                        }
                        break;
                    case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:    // auto focused
                        mFocusState = FocusState.Focused;
                        if (mLogFocusMessages) {
                            Log.v(TAG, "AF: " + state + ": Passive Focused");
                        }
                        break;
                    case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                        mFocusState = FocusState.Unfocused;
                        if (mLogFocusMessages) {
                            Log.v(TAG, "AF: " + state + ": Passive Unfocused");
                        }
                        break;
                    case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
                        mFocusState = FocusState.Focusing;
                        if (mLogFocusMessages) {
                            Log.v(TAG, "AF: " + state + ": Passive Scan");
                        }
                        break;
                }
                mLastFocusState = state;

                // The op is written into the shared mBuilder, so the value persists in every later
                // request built from it; the catch also absorbs a null session or builder after
                // teardown.
                if (!mCameraOps.isEmpty()) {
                    CameraOp op = mCameraOps.remove();
                    mBuilder.set(op.mCameraKey, op.mCameraValue);
                    try {
                        mCaptureSession.setRepeatingRequest(mBuilder.build(), mCaptureCallback, mCamHandler);
                    } catch (CameraAccessException | IllegalStateException | NullPointerException e) {
                        Log.v(TAG, "Caught exception while setting camera option", e);
                    }
                }
            }
        }

        // Partial results are ignored; focus and queued ops are handled only from completed
        // results.
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request,
                                        CaptureResult partialResult) {
        }

        // Stores the ISO and the whole result before process runs. mCaptureMeta is just the latest
        // completed result, which the readers attach to each image; it is not matched to the
        // image's frame.
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                       TotalCaptureResult result) {

            {
                Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
                if (iso != null) {
                    mSensitivity = iso;
                    // Lets the cached camera info widen its observed sensitivity range, which
                    // shouldProcess then uses.
                    mCameraInfo.updateSensitivityUpper(mSensitivity);
                }
                //save result
                mCaptureMeta = result;
            }

            process(result);
        }
    };

    private HandlerThread mCamThread = null;
    private Handler mCamHandler = null;
    private CameraDevice mCamera = null;
    private CameraCaptureSession mCaptureSession = null;
    private CaptureRequest.Builder mBuilder;
    private CaptureResult mCaptureMeta; //hold capture metadata

    /**
     * Private so that instances come only from create, which keeps the single one in mThis.
     */
    private Camera2Wrapper() {
    }

    /**
     * Lazily builds the single instance held in the base class field mThis; the context argument
     * is not used.
     */
    public static Camera2Wrapper create(Context context) {
        if (mThis == null) {
            mThis = new Camera2Wrapper();
        }
        // The cast requires mThis to hold a Camera2Wrapper.
        return (Camera2Wrapper) mThis;
    }

    /**
     * Returns null until create has been called.
     */
    public static Camera2Wrapper get() {
        return (Camera2Wrapper) mThis;
    }

    public void setMaxImageBuffers(int maxImageBuffers) {
        mMaxImageBuffers = maxImageBuffers;
    }

    public int getMaxImageBuffers() {
        return mMaxImageBuffers;
    }

    @Override
    public int getOrientation() {
         return mCameraInfo.getCameraOrientation();
    }

    @Override
    public int getSensorToDeviceRotation(int sensorRotation) {
        return mCameraInfo.sensorToDeviceRotation(sensorRotation);
    }

    @Override
    public int getAdjustedRotation() {
        return mCameraInfo.getAdjustedRotation();
    }

    /**
     * Returns the shared size field, which startPreview replaces with the resolution the helper
     * picks.
     */
    public static Point getPreviewSize() {
        return mPreviewSize;
    }

    @Override
    public void setPreviewSize(Point size) {
        super.setPreviewSize(size);
    }

    /**
     * The cameraId argument is ignored; the answer comes only from the cached info's quick query.
     */
    static boolean isCamera2Acceptable(String cameraId) {
        return mCameraInfo.quickCameraQuery();
    }

    @Override
    public boolean isTorchSupported() {

        // Index 0 matches the index 0 used for the resolution list and the helper calls; if the
        // cache has not filled the array, no torch is reported.
        if(mCameraInfo.mTorchSupportedFlag != null){
            return mCameraInfo.mTorchSupportedFlag[0];
        }
        else {
            return false;
        }
    }

    @Override
    public void setTorch(boolean enable) {
        // The flash change is only queued, so it takes effect on a later capture result that has
        // an AF state, while isTorchOn reports the new value at once.
        mCameraOps.add(new CameraOp(CaptureRequest.FLASH_MODE, enable ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF));
        mTorchEnabled = enable;
    }

    @Override
    public boolean isTorchOn() {
        return mTorchEnabled;
    }

    @Override
    public void triggerCenterFocus() {
        Log.v(TAG, "AF: Triggering center focus");
        // Switching to AUTO and then back to CONTINUOUS_PICTURE goes out as two requests on two
        // separate capture results.
        mCameraOps.add(new CameraOp(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO));
        mCameraOps.add(new CameraOp(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE));
    }

    @Override
    public void triggerAutoFocus() {
        // Any SecurityException raised while queuing the focus ops is ignored.
        try {
            // For now, just trigger center focus
            triggerCenterFocus();
        }
        catch (SecurityException ignored)  {

        }
    }

    //api call to force camera2 off
    private static boolean forceToCamera1()
    {
        return mCameraInfo != null && mCameraInfo.isForcedCamera1Api();
    }

    /**
     * The checks short-circuit in order: API level, the forced-Camera1 flag, the model and SDK
     * support list, then the cached quick query, which runs only when the earlier checks pass.
     */
    public static boolean canUseCamera2(String cameraId)   {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                !forceToCamera1()   &&
                Camera2Blacklist.isSupported(Build.MODEL,Build.VERSION.SDK_INT) &&
                Camera2Wrapper.isCamera2Acceptable(cameraId);
    }

    /**
     * Creates the camera HandlerThread once and posts all opening work to it; the device and
     * session callbacks also run on that handler. The surfaces list must contain every surface
     * that configurePreviewRequest later adds as a target.
     */
    public void openCamera(final String camId, final List<Surface> surfaces) {

        if (mCamThread == null) {
            mCamThread = new HandlerThread(TAG);
            mCamThread.start();
            mCamHandler = new Handler(mCamThread.getLooper());
        }

        mCamHandler.post(new Runnable() {
            @Override
            public void run() {

                // Looks up the camera service through the provider's application context.
                CameraManager manager = (CameraManager) CameraInitProvider.getAppContext().getSystemService(Context.CAMERA_SERVICE);
                if (manager == null) {
                    onError(null, CameraHelper.CameraError.Error_Camera_Not_Available);
                    return;
                }

                // onConfigured stores the session and starts the preview through onCameraReady; a
                // configuration failure reports the error and closes the device, which then
                // reaches onClosed.
                final CameraCaptureSession.StateCallback sessionCb = new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                        mCaptureSession = cameraCaptureSession;
                        onCameraReady();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                        // After close has cleared mCamHandler, this failure is dropped without a
                        // report.
                        if (mCamHandler != null)
                            mCamHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onError(null, CameraHelper.CameraError.Error_Camera_Capture_Session_Configuration_Failed);
                                    if (mCamera != null)
                                        mCamera.close();
                                }
                            });
                    }
                };

                CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice cameraDevice) {
                        mCamera = cameraDevice;
                        // Sizes the texture buffers to the preview size before the session is
                        // created, so the preview surface produces frames at that size.
                        if (mSurfaceTexture != null) {
                            mSurfaceTexture.setDefaultBufferSize(mPreviewSize.x, mPreviewSize.y);
                        }

                        try {
                            // The session is built from exactly the surfaces given to openCamera.
                            cameraDevice.createCaptureSession(surfaces, sessionCb, mCamHandler);
                        } catch (CameraAccessException | IllegalStateException | NullPointerException | IllegalArgumentException | UnsupportedOperationException e) {
                            if (mCamHandler != null)
                                mCamHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Camera2Wrapper.this.onError(e, CameraHelper.CameraError.Error_Camera_Access_Exception);
                                        if (mCamera != null)
                                            mCamera.close();
                                    }
                                });
                        }
                    }

                    @Override
                    public void onClosed(CameraDevice cameraDevice) {
                        // Clearing both fields makes isPreviewing return false once the device has
                        // closed.
                        mCamera = null;
                        mCaptureSession = null;
                        onCameraClosed();
                    }

                    @Override
                    public void onDisconnected(CameraDevice cameraDevice) {
                        if (mCamHandler != null)
                            mCamHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A disconnect is reported to the helper and the device is
                                    // closed from the camera thread.
                                    Camera2Wrapper.this.onError(null, CameraHelper.CameraError.Error_Camera_Disconnected);
                                    if (mCamera != null)
                                        mCamera.close();
                                }
                            });
                    }

                    @Override
                    public void onError(CameraDevice cameraDevice, int i) {
                        if (mCamHandler != null)
                            mCamHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The device error code is not inspected; every device error
                                    // is reported as Error_IO_Exception.
                                    Camera2Wrapper.this.onError(null, CameraHelper.CameraError.Error_IO_Exception);
                                    if (mCamera != null)
                                        mCamera.close();
                                }
                            });
                    }
                };

                // The device callbacks run on mCamHandler, the thread this runnable already runs
                // on.
                try {
                    // Failures to open are printed and reported to the helper.
                    manager.openCamera(camId, deviceCallback, mCamHandler);
                } catch (CameraAccessException | SecurityException e) {
                    e.printStackTrace();
                    onError(e, CameraHelper.CameraError.Error_Camera_Access_Exception);
                }
            }
        });
    }

    /**
     * Logs only when a throwable is given and forwards the error to the helper when one is
     * attached.
     */
    @Override
    protected void onError(Throwable e, CameraHelper.CameraError error) {
        if (e != null)
            Log.e(TAG, "Camera Error", e);
        if (mCameraHelperObject != null) {
            mCameraHelperObject.onError(error);
        }
    }

    /**
     * Notifies listeners while holding the list's lock and swallows each listener's exception so
     * the rest are still notified; the preview request is then built only if the preview surface
     * is still valid.
     */
    private void onCameraReady() {
        synchronized (mCameraListeners) {
            for (CameraNotify notify : mCameraListeners) {
                try {
                    notify.onCameraAvailable();
                } catch (Exception ignored) {
                }
            }
        }
        if (mSurface != null && mSurface.isValid()) {
            configurePreviewRequest(getCameraDevice(), getCaptureSession());
        }
    }

    // Required to get TextureView Surface
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    /**
     * The raw receiver may be null, in which case the raw reader's frames are not acquired.
     */
    void setImageReceiver(Camera2ImageReceiver imageReceiver, Camera2ImageReceiver imageReceiverRaw) {
        mImageReceiver = imageReceiver;
        mImageReceiverRaw = imageReceiverRaw;
    }

    /**
     * Builds a key=value string for the helper, for example a 1280x720 preview with sizes
     * 1920x1080 and 640x480 gives "preview-size=1280x720;preview-size-values=1920x1080,640x480".
     * The final character is trimmed to drop the trailing comma; with an empty list it removes the
     * '=' instead. A null list returns null.
     */
    private String flattenCameraPreviewSizes(List<Size> sizes)    {
        String array = null;

        if (sizes != null) {

            StringBuilder sb = new StringBuilder();

            sb.append(String.format(Locale.US, "preview-size=%dx%d;", mPreviewSize.x, mPreviewSize.y));
            sb.append("preview-size-values=");
            for (Size size : sizes)    {
                sb.append(String.format(Locale.US, "%dx%d,",size.getWidth(),size.getHeight()));
            }
            array = sb.toString();

            //trim last comma
            array = array.substring(0,array.length() -1);
        }

        return array;

    }

    /**
     * Reads semicolon-separated key=value pairs, and only sensitivityThreshold and imageFormat are
     * acted on. For example, "sensitivityThreshold=60;imageFormat=raw" sets the threshold and
     * mSensitivity to 60 and turns raw format on. Unknown keys and entries with no value are
     * skipped, and null input changes nothing.
     */
    private void parseCameraSettings(String settings)   {

        if(settings != null)    {

            String[] kvSettings = settings.split(";");

            for (String kvSetting : kvSettings) {

                // A value that itself contains '=' is split further, and only the part before its
                // first '=' is used.
                String[] kvPair = kvSetting.split("=");

                // skip entries without a value
                if(kvPair.length > 1 && kvPair[0] != null && kvPair[1] != null) {

                    if (kvPair[0].contentEquals("sensitivityThreshold")) {
                        Log.d(TAG, "camera2settings: " + kvPair[0] + ":" + kvPair[1]);
                        try {
                            // A non-numeric value is caught and logged, leaving the previous
                            // threshold and sensitivity unchanged.
                            mSensitivityThresholdPercent = Integer.parseInt(kvPair[1]);
                            // The seed lasts only until the first completed capture overwrites
                            // mSensitivity with the real ISO.
                            mSensitivity = mSensitivityThresholdPercent;
                        } catch (Exception exception) {
                            Log.e(TAG, "Failed to parse camera2 settings");
                        }
                    } else if(kvPair[0].contentEquals("imageFormat")) {

                        Log.d(TAG, "camera2settings: " + kvPair[0] + ":" + kvPair[1]);
                        try {
                            // Any value other than "raw" turns raw off, so the last imageFormat
                            // entry in the string wins.
                            mUseRawFormat = kvPair[1].contentEquals("raw") ;
                        } catch (Exception exception) {
                            Log.e(TAG, "Failed to parse camera2 settings");
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the supported sizes of camera index 0 to the helper and applies whatever settings
     * string it returns.
     */
    private void getCamera2Settings(CameraHelperAdaptive cameraHelperObjAdaptive){

        String settingsString = cameraHelperObjAdaptive.onConfigureCamera2(0,
                flattenCameraPreviewSizes(mCameraInfo.mResolutionsSupported[0]));

        parseCameraSettings(settingsString);
    }

    /**
     * Opening the camera waits until the media scanner service connects, since
     * onMediaScannerConnected is what calls connectToCamera.
     */
    private void mediaConnect() {

        mMediaConn = new MediaScannerConnection(
                CameraInitProvider.getAppContext(),
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        connectToCamera();
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                }
        );
        mMediaConn.connect();
    }

    /**
     * Creates a YUV_420_888 reader at the current preview size that holds up to 4 images. It also
     * resets noise reduction to off, so a value set before startPreview does not survive.
     */
    private void buildCameraReaderYVU()  {

        mImageReader = ImageReader.newInstance(
                mPreviewSize.x,
                mPreviewSize.y,
                ImageFormat.YUV_420_888,
                4);

        mImageSurface = mImageReader.getSurface();
        mNoiseReduction = false;    //set noise reduc off by default, this is for rectification mode

        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                if ((mImageReceiver != null)) {
                    // When the receiver cannot take another image, the frame is left unacquired
                    // and only a log line is written.
                    if (mImageReceiver.canAcquireImage()) {
                        try {
                            // acquireLatestImage returns the newest queued frame and releases
                            // older ones, so a slow receiver sees skipped frames rather than a
                            // backlog.
                            Image image = imageReader.acquireLatestImage();
                            if (image != null) {
                                // Zero-sized images are closed so their buffer goes back to the
                                // reader.
                                if (image.getHeight() <= 0 || image.getWidth() <= 0)    {
                                    // close images that are 0 sized
                                    image.close();
                                } else if (mImageReceiver != null)  {
                                    // Will be sent downstream for processing -> is closed asynchronously
                                    if(mCameraInfo.shouldProcess(mSensitivity)) {
                                        // Ownership passes to the receiver, which closes the image
                                        // later. Planar format is reported only when startPreview
                                        // chose it for an advance helper that is not in raw mode.
                                        mImageReceiver.receiveImage(
                                                image,
                                                mUsePlanarFormat ? HelperCaptureFormat.YUV420P : HelperCaptureFormat.YUV420,
                                                mCaptureMeta);
                                    }   else  {
                                        Log.v(TAG, "CAM: Frame being dropped due to iso");
                                        // Every path that does not hand the image on closes it;
                                        // otherwise the reader's fixed pool fills and acquire
                                        // fails.
                                        image.close();
                                    }
                                }
                            }
                        } catch (IllegalStateException exception) {
                            // This can be thrown if we close an image before we believe it may have come back from native code.
                            // Can safely ignore.
                        }
                    } else {
                        Log.v(TAG, "IMG: ****** More than 2 image buffers in progress - skipping frame");
                    }
                }
            }
        }, getCameraThreadHandler());
    }

    /**
     * Creates a RAW_SENSOR reader at the largest raw size the cached info reports, holding 2
     * images. It adds a canProcess check: images the receiver can accept but not process are
     * closed at once.
     */
    private void buildCameraReaderRaw()  {

        Size rawSize = mCameraInfo.getLargestRawSize();

        mImageReaderRaw = ImageReader.newInstance(
                rawSize.getWidth(),
                rawSize.getHeight(),
                ImageFormat.RAW_SENSOR,
                2);

        mImageSurfaceRaw = mImageReaderRaw.getSurface();

        mImageReaderRaw.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                if ((mImageReceiverRaw != null)) {
                    if (mImageReceiverRaw.canAcquireImage()) {
                        try {
                            Image image = imageReader.acquireLatestImage();
                            if (image != null) {
                                if ((mImageReceiverRaw.canProcess()))
                                {
                                    if(image.getHeight() <= 0 || image.getWidth() <= 0){
                                            // close images that are 0 sized
                                            image.close();
                                    } else if (mImageReceiverRaw != null) {
                                        if(mCameraInfo.shouldProcess(mSensitivity)) {
                                            mImageReceiverRaw.receiveImage(image, HelperCaptureFormat.SENSOR_RAW, mCaptureMeta);
                                        }else  {
                                            Log.v(TAG, "CAM: Frame being dropped due to iso");
                                            image.close();
                                        }
                                    }
                                }   else
                                        image.close();  //release back to android
                            }
                        } catch (IllegalStateException exception) {
                            // This can be thrown if we close an image before we believe it may have come back from native code.
                            // Can safely ignore.
                        }
                    } else {
                        Log.v(TAG, "IMG: ****** More than 2 image buffers in progress - skipping frame");
                    }
                }
            }
        }, getCameraThreadHandler());
    }

    /**
     * Steps run in a required order: the camera query, the helper's resolution choice, settings
     * parsing, then reader creation, because the readers use the chosen size and the raw flag.
     * True only means setup began; the camera opens later through the media scanner callback.
     */
    @Override
    public boolean startPreview() {

        CameraHelper cameraHelper = get().getCameraObject();

        if (cameraHelper != null && cameraHelper instanceof CameraHelperAdaptive) {
            if (!mCameraInfo.fullCameraQuery(mSurface)) {
                return false;
            }
            CameraHelperAdaptive cameraHelperObjAdaptive = (CameraHelperAdaptive) cameraHelper;

            // Replaces the shared preview size, which buildCameraReaderYVU and onOpened then read.
            mPreviewSize = cameraHelperObjAdaptive.onConfigureResolution(0);
            mPreviewFormat = ImageFormat.YUV_420_888;


            // pick up parameters
            getCamera2Settings(cameraHelperObjAdaptive);

            buildCameraReaderYVU();

            // provide alternate image format from sensor (advance camera listener only)
            if (cameraHelperObjAdaptive instanceof CameraHelperAdvance) {
                if (mUseRawFormat)
                    buildCameraReaderRaw();
                else
                    //if we are not using raw, then go to YUV planar
                    mUsePlanarFormat = true;
            }

            // Last step: connecting the scanner triggers connectToCamera asynchronously.
            mediaConnect();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs from the media scanner callback, re-querying with the raw surface in raw mode and
     * otherwise with the YUV surface.
     */
    private void connectToCamera() {

        mCameraInfo.fullCameraQuery(mUseRawFormat ? mImageSurfaceRaw : mImageSurface);
        String id = mCameraInfo.getCameraId();

        // The surface order is preview, YUV reader, then raw reader when one was built;
        // configurePreviewRequest targets the same set.
        if (id != null) {
           // Hook rawSurface  up too
            if(mImageReaderRaw != null)
                openCamera(id, Arrays.asList(mSurface, mImageReader.getSurface(), mImageReaderRaw.getSurface()));
            else
                openCamera(id, Arrays.asList(mSurface, mImageReader.getSurface()));
        }
        else {
            // No camera available
            onError(null, CameraHelper.CameraError.Error_Camera_Not_Have_Full_Support);
        }
    }

    /**
     * Tears down the camera first, then flushes the cached info and releases the scanner
     * connection so the next startPreview connects afresh.
     */
    @Override
    public void stopPreview() {
        close(null);    // quit camera cleanly
        mCameraInfo.flush();
        if (mMediaConn != null) {
            mMediaConn.disconnect();
            mMediaConn = null;
        }
    }

    /**
     * Each call starts from a fresh preview-template builder and stores it in mBuilder, so values
     * applied earlier from mCameraOps are not in the new request. Returns quietly when the device
     * or session is not ready yet.
     */
    private void configurePreviewRequest(CameraDevice camera, CameraCaptureSession captureSession) {

        if (camera == null || captureSession == null)
            return;
        try {
            mBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mBuilder.addTarget(mSurface);
            if (mImageReader != null)
                mBuilder.addTarget(mImageReader.getSurface());
            if(mImageReaderRaw != null)
                mBuilder.addTarget(mImageReaderRaw.getSurface());
            if (mNoiseReduction)
                mBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, CameraMetadata.NOISE_REDUCTION_MODE_HIGH_QUALITY);
            else
                mBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, CameraMetadata.NOISE_REDUCTION_MODE_OFF);
            // Edge mode is set only when the cached info reports support for it.
            if (mCameraInfo.isEdgeModeSupported())
                mBuilder.set(CaptureRequest.EDGE_MODE, CameraMetadata.EDGE_MODE_OFF);
            mBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

            // setup auto-focus with Continuous Picture optimized for taking images.
            mBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Starting the repeating request with mCaptureCallback begins the per-result loop that
            // tracks focus and drains queued ops.
            captureSession.setRepeatingRequest(mBuilder.build(), mCaptureCallback, getCameraThreadHandler());

        } catch (CameraAccessException | IllegalStateException e) {
            // A failure here reports the error and then tears down the session, device, readers
            // and thread.
            onError(e, CameraHelper.CameraError.Error_Camera_Access_Exception);
            close(null);
        }
    }

    private Handler getCameraThreadHandler() {
        return mCamHandler;
    }

    private CameraDevice getCameraDevice() {
        return mCamera;
    }

    private CameraCaptureSession getCaptureSession() {
        return mCaptureSession;
    }

    public String getCameraId()   {
        return mCameraInfo.getCameraId();
    }

    public Rect getCameraSensorArea()   {   return mCameraInfo.getCameraSensorArea(); }

    public boolean getNoiseReduction() {
        return mNoiseReduction;
    }

    /**
     * Rebuilds the request only when the value changes; without a live session the new value waits
     * for the next configurePreviewRequest.
     */
    public void setNoiseReduction(boolean flag) {
        if (flag != mNoiseReduction) {
            mNoiseReduction = flag;
            configurePreviewRequest(getCameraDevice(), getCaptureSession());
        }
    }

    /**
     * True from the moment the session is configured until close or onClosed clears the device and
     * session.
     */
    public boolean isPreviewing() {
        return getCameraDevice() != null && getCaptureSession() != null;
    }

    /**
     * Sizes a packed 4:2:0 frame at 1.5 bytes per pixel, so 1280x720 needs 921600 + 460800 =
     * 1382400 bytes. The buffer only grows and the same instance is returned each time, so callers
     * share it.
     */
    ByteBuffer getConversionBuffer(int width, int height) {
        int reqSize = width * height * 3 / 2;
        if (mImageBufferPackedBB == null || mImageBufferPackedBB.capacity() < reqSize)
            mImageBufferPackedBB = ByteBuffer.allocateDirect(reqSize);
        return mImageBufferPackedBB;
    }

    /**
     * The camId argument is ignored. The session is closed before the device, and the readers
     * after both. Any exception during teardown is swallowed.
     */
    @Override
    public void close(String camId) {
        Log.d(TAG, "Closing the camera");

        if (mCamHandler != null)    {
            final Handler holdHandler = mCamHandler;
            holdHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        holdHandler.removeCallbacks(this);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        try {
            if (mCaptureSession != null) {
                mCaptureSession.close();
                mCaptureSession = null;
            }
            if (mCamera != null) {
                mCamera.close();
                mCamera = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            if (mImageReaderRaw != null) {
                mImageReaderRaw.close();
                mImageReaderRaw = null;
                mImageSurfaceRaw = null;
            }

            // Dropping queued ops keeps stale torch or focus changes from reaching the next
            // session.
            mCameraOps.clear();

            // quitSafely lets messages already due on the camera thread finish before the looper
            // stops; with mCamHandler cleared, their posting checks then skip any further work.
            mCamThread.quitSafely();
            mCamHandler = null;
            mCamThread = null;

        } catch (Exception e) {
        }
    }

    /**
     * Lets code that holds the base type identify this instance as the Camera2 wrapper.
     */
    @Override
    protected boolean isCamera2WrapperObject() {
        return true;
    }

    /**
     * Called from the device's onClosed callback; it does nothing here.
     */
    @Override
    protected void onCameraClosed() {
    }

    /**
     * An immutable pair of an integer request key and its value, queued in mCameraOps and written
     * into mBuilder by the capture callback.
     */
    private class CameraOp {
        final CaptureRequest.Key<Integer> mCameraKey;
        final int mCameraValue;

        CameraOp(CaptureRequest.Key<Integer> key, int value) {
            mCameraKey = key;
            mCameraValue = value;
        }
    }


}
