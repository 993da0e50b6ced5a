/*
 * Drives the back-facing camera through the legacy android.hardware.Camera API behind the
 * CameraWrapperBase interface, running every camera call on one HandlerThread. Public methods only
 * post messages through CameraWorkerThread.postMessageToHandler. Messages posted before the
 * thread's looper is ready are queued and replayed once its Handler exists. The Handler maps each
 * message id to an Op_ code, and stateOperation runs it or drops it depending on the Closed, Open
 * or Started state, calling the internal* methods. Camera parameters are cached in mCameraParams,
 * refreshed on each read and each successful commit, and getters on caller threads read that
 * cache. close() blocks until the worker releases a semaphore.
 */
package com.talbemex.dms.helpers.camerahelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;


import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

/**
 * CameraWrapper provides same API as {@link com.talbemex.dms.helpers.camerahelper.CameraWrapperBase},
 * but uses legacy {@link android.hardware.Camera} APIs to implement it.
 * <p/>
 * See {@link com.talbemex.dms.helpers.camerahelper.Camera2Wrapper} for alternative implementation
 * which supports framework Camera2 API available in APIlevel >= 21
 */
public class CameraWrapper extends CameraWrapperBase implements Camera.AutoFocusCallback
{
    /**
     * When true, internalOpenCamera skips every open attempt and reports
     * UI_MSG_NO_CAMERA_EXCEPTION as if the device had no camera.
     */
    private final static boolean TEST_NO_CAMERA = false;

    /**
     * Message ids (Message.what) for the worker's Handler; the trailing comment names the msg.obj
     * payload. Each id is translated into one Op_ code before stateOperation runs it.
     */
    private static final int MSG_START_PREVIEW = 1;         // void
    private static final int MSG_STOP_PREVIEW = 2;          // void
    private static final int MSG_SET_ROTATION = 3;          // void
    private static final int MSG_OPEN_CAMERA = 4;           // OpenCameraData
    private static final int MSG_CLOSE_CAMERA = 7;          // Semaphore
    private static final int MSG_CONFIGURE_BUFS = 8;        // void
    private static final int MSG_START_NORMAL_AF = 9;       // void
    private static final int MSG_START_CENTER_FOCUS = 10;   // void
    private static final int MSG_SET_TORCH = 11;            // on: boolean

    /**
     * Operation codes checked by stateOperation; whether one acts depends on the current state,
     * e.g. Op_Configure does something only in State_Started and is ignored otherwise.
     */
    private static final int Op_OpenCamera = 0;
    private static final int Op_StartPreview = 1;
    private static final int Op_SetRotation = 2;
    private static final int Op_Configure = 3;
    private static final int Op_StartAF = 4;
    private static final int Op_CenterAF = 5;
    private static final int Op_SetTorch = 6;
    private static final int Op_StopPreview = 7;
    private static final int Op_CloseCamera = 8;

    /**
     * Worker state machine: Closed goes to Open on a successful open, Open goes to Started on
     * start preview, Started returns to Open on stop, and both Open and Started go to Closed on
     * close.
     */
    private static final int State_Closed = 0;
    private static final int State_Open = 1;
    private static final int State_Started = 2;

    /**
     * Upper bound on preview callback buffers; fewer are registered if allocation runs out of
     * memory.
     */
    private static final int CAM_BUFFERS = 3;                    // Camera buffer ring count
    /**
     * -1 means no display orientation has been applied since the last open; it is reset to -1 on
     * close and on a failed texture setup, so the next open applies the orientation again.
     */
    private static int mCurrentCameraOrientation = -1;

    /**
     * Codes sent to the UI handler given to open (errors during open) or to mUIHandler (later
     * torch and preview results).
     */
    private static final int UI_MSG_TORCH_SUCCESS = 100;        // Torch mode committed
    private static final int UI_MSG_NO_CAMERA_EXCEPTION = 101;
    private static final int UI_MSG_CAMERA_IO_EXCEPTION = 102;
    private static final int UI_MSG_CAMERA_RUNTIME_EXCEPTION = 103;

    private final static String TAG = "CameraWrapper";

    /**
     * Holds null while closed; getters read it from caller threads without locking, so it reflects
     * the last read or committed values, not a pending request.
     */
    private Camera.Parameters mCameraParams;    // cache parameters responsible for holding common settings
    private Camera.Size mPreviewSize;
    private PixelFormat mPixelFormat;
    private boolean mCapTorchSupported;
    /**
     * mTorchPending stays true until commitCameraParameter succeeds, so a request made while
     * closed or before preview is applied later; internalStopPreview clears both flags.
     */
    private boolean mTorchPending = false;
    private boolean mSetTorchMode = false;
    /**
     * Set by internalTriggerCenterFocus and consumed by onAutoFocus, which then restores
     * mLastFocusMode.
     */
    private boolean mCenterFocusTriggered = false;
    private String mLastFocusMode;
    private Context mContext;

    private Camera mCamera = null;
    private ViewGroup mSurfaceViewGroup = null;
    /**
     * Guards start and stop so the camera's startPreview or stopPreview is not repeated, and
     * limits buffer setup to a running preview.
     */
    private boolean mPreviewing = false;

    // TODO: figure out which one of these capabilities needs to be chaced or eliminated
    private boolean mCapAutoFocusSupported = false;
    /**
     * Becomes true after the first successful open and is not reset on close; until then
     * isTorchSupported evaluates the cached parameters itself.
     */
    private boolean mCameraCapabilitiesAvailable = false;

    /**
     * Registered with the camera by internalConfigureCameraBuffers to receive preview frames.
     */
    private final PreviewCallback mPreviewCallback = new PreviewCallback();

    private CameraWorkerThread mCameraThread = null;

    /**
     * Returns null if create has not been called yet.
     */
    public static CameraWrapper get()
    {
        return (CameraWrapper) mThis;
    }

    /**
     * Only the first call constructs the wrapper and starts its worker thread; later calls return
     * that same instance.
     */
    public static CameraWrapper create(final Context context)
    {
        if (mThis == null)
        {
            mThis = new CameraWrapper();
        }
        return (CameraWrapper) mThis;
    }

    private CameraWrapper()
    {
        // The worker thread starts here, so calls made before its looper is prepared land in its
        // pending queue and are not lost.
        mFocusState = FocusState.Focused;

        mCameraThread = new CameraWorkerThread(this);
        mCameraThread.start();
    }

    @Override
    protected boolean isCamera2WrapperObject()
    {
        return false;
    }

    @Override
    public int getOrientation()
    {
        return mCurrentCameraOrientation;
    }

    @Override
    public int getPreviewFormat()
    {
        return mCamera.getParameters().getPreviewFormat();  // TODO: maybe it's better to use mCameraParams ??
    }

    @Override
    public int getSensorToDeviceRotation(int screenOrientation)
    {
        return 0;
    }

    @Override
    public boolean isTorchSupported()
    {
        // Returns the capability found during the last successful open; before any open has
        // finished, it falls back to checking the cached parameters directly.
        boolean retval = mCapTorchSupported;

        if (!mCameraCapabilitiesAvailable && mCameraParams != null) // still spinning up
        {
            retval = isTorchSupported(mCameraParams);
        }
        return retval;
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean startPreview()
    {
        // Only queues the request, so true does not mean preview started; the worker acts on it
        // only in State_Open.
        mCameraThread.startPreview();
        return true;
    }

    @Override
    public void stopPreview()
    {
        mCameraThread.stopPreview();
    }

    public void configureCameraBuffers()
    {
        mCameraThread.configureCameraBuffers();
    }

    @Override
    public void close(final String reason)
    {
        // Zero permits, so acquire blocks until the worker calls release, either in internalClose
        // or at the end of stateOperation; an interrupt ends the wait early and is only printed.
        Semaphore waitForClose = new Semaphore(0);
        mCameraThread.close(waitForClose);
        try {
            waitForClose.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "Wait for close complete");
    }

    @Override
    void release() {
        super.release();

        if (mCameraThread != null) {
            // quitSafely (API 18+) lets messages already due run before the looper stops, while
            // quit drops everything still queued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mCameraThread.quitSafely();
            } else {
                mCameraThread.quit();
            }
            mCameraThread.interrupt();
            mCameraThread = null;
        }
    }

    // ToDo: check if camera can be opened and send message to UI handler if not
    @Deprecated
    public void open(Activity activity, SurfaceTexture sfTexture, int width, int height, ViewGroup viewGroup, int surface, Handler handler)
    {
        // Only the texture, view group and handler are forwarded; activity, width, height and
        // surface are not used.
        OpenCameraData openData = new OpenCameraData();

        openData.surfaceTexture = sfTexture;
        openData.surface = viewGroup;
        openData.handler = handler;

        mCameraThread.open(openData);
    }

    /**
     * Result arrives asynchronously: failures are sent to handler as UI_MSG_* codes, and success
     * calls onCameraAvailable on each registered listener.
     */
    public void open(SurfaceTexture sfTexture, ViewGroup viewGroup, Handler handler)
    {
        OpenCameraData openData = new OpenCameraData();

        openData.surfaceTexture = sfTexture;
        openData.surface = viewGroup;
        openData.handler = handler;

        mCameraThread.open(openData);
    }

    @Deprecated
    public void setRotationToMatchScreen(Activity activity, int rotation, int width, int height)
    {
        // All arguments are ignored; the worker derives the rotation from the back camera's sensor
        // orientation.
        mCameraThread.setRotationToMatchScreen();
    }

    @Override
    public void triggerAutoFocus()
    {
        mCameraThread.triggerAutoFocus();
    }

    @Override
    public void triggerCenterFocus()
    {
        mCameraThread.triggerCenterFocus();
    }

    @Override
    public void setTorch(boolean on)
    {
        mCameraThread.setTorch(on);
    }

    @Override
    @SuppressLint("MissingPermission")
    public boolean isTorchOn()
    {
        // Reads the cached flash mode, so a torch request that has not yet been committed is not
        // reflected.
        boolean retval = false;

        try
        {
            if (mCameraParams != null)
            {
                String flashMode = mCameraParams.getFlashMode();

                if (flashMode != null && !flashMode.isEmpty())
                {
                    retval = flashMode.compareToIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH) == 0;
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "CameraWrapper.IsTorchOn", e);
        }
        return retval;
    }

    @SuppressLint("MissingPermission")
    public Camera.Parameters getCachedParameters()
    {
        return mCameraParams;
    }

    @SuppressLint("MissingPermission")
    public Camera.Size getPreviewSize()
    {
        return mCameraParams.getPreviewSize();
    }

    @Override
    public Point getPreviewSizeAsPoint()
    {
        Point retval = null;

        if (mCameraParams != null)
        {
            // A 1280x720 preview yields Point(1280, 720); null while no parameters are cached.
            retval = new Point(mCameraParams.getPreviewSize().width, mCameraParams.getPreviewSize().height);
        }
        return retval;
    }

    private void internalSetRotationToMatchScreen()
    {
        if (mCamera == null)
            return;

        Log.v(TAG, "CT: internalSetRotationToMatchScreen");

        int result;
        Camera.CameraInfo info;

        info = new Camera.CameraInfo();
        // Only the back camera's info is read. With a sensor orientation of 90, result is (90 - 0
        // + 360) % 360 = 90, with no screen-rotation term.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        result = (info.orientation - 0 + 360) % 360;

        // setDisplayOrientation is called only on the first pass after open or when the computed
        // angle changes.
        if (mCurrentCameraOrientation == -1 || result != mCurrentCameraOrientation)
        {
            mCamera.setDisplayOrientation(result);
            mCurrentCameraOrientation = result;
        }
    }

    /**
     * Torch counts as supported only if the camera lists FLASH_MODE_TORCH and TorchBlacklist
     * accepts the device model; a null list or any exception gives false.
     */
    private boolean isTorchSupported(Camera.Parameters params)
    {
        Log.v(TAG, "CT: internalIsTorchSupported");

        try {
            List<String> supportedFlashModes = params.getSupportedFlashModes();
            if (supportedFlashModes == null)
                return false;
            if (!supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                return false;
        } catch (Exception e) {
            return false;
        }

        return TorchBlacklist.isSupported(android.os.Build.MODEL);
    }

    /**
     * Runs on the worker thread. It reads fresh parameters, sets the torch or off flash mode,
     * cancels autofocus and commits. Only on success does it notify the UI, clear the pending flag
     * and cache the parameters. On a closed camera, an unreadable parameter set or a
     * RuntimeException, the request stays pending, so internalStartPreview retries it.
     */
    private void commitCameraParameter()
    {
        Log.v(TAG, "CT: commitCameraParameters");
        if (mTorchPending) {
            try {
                if (mCamera == null)
                    return;

                Camera.Parameters params = internalGetParameters();
                if (params == null)
                    return;

                if (mSetTorchMode) {
                    Log.v(TAG, "Setting flash mode to FLASH_MODE_TORCH");
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    Log.v(TAG, "Setting flash mode to FLASH_MODE_OFF");
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                mCamera.cancelAutoFocus();
                mCamera.setParameters(params);

                if (mUIHandler != null)
                    mUIHandler.sendEmptyMessage(UI_MSG_TORCH_SUCCESS);

                mTorchPending = false;
                mCameraParams = params;  // save committed parameters in cache
            }
            catch (RuntimeException e) {
                Log.e(TAG, "Failed to set camera parameters");
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private static boolean thereIsCamera(Context context)
    {
        // FEATURE_CAMERA_ANY exists from API 17; older releases use CameraHelper.deviceHasCamera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
        else
            return CameraHelper.deviceHasCamera();
    }

    /**
     * Returns true on success and also when a camera is already open, so stateOperation moves to
     * State_Open in both cases; false means the camera is not held.
     */
    private boolean internalOpenCamera(SurfaceTexture sfTexture, ViewGroup viewGroup, Handler handler)
    {
        boolean retval = true;
        boolean cameraAvailable = false;
        int camIdx = -1;
        mSurfaceViewGroup = viewGroup;

        if (mCamera != null)
        {
            Log.e(TAG, "Attempting to open camera that is already open.");
        }
        else    // no camera is open
        {
            // mUIHandler is cleared and not set from handler in this method; errors during open go
            // to the handler argument instead.
            mUIHandler = null;
            if (!TEST_NO_CAMERA && thereIsCamera(CameraInitProvider.getAppContext()))
            {
                // Up to three attempts with a one-second sleep after each failure, including the
                // last, so a missing camera blocks the worker for about three seconds.
                for (int i = 0; i < 3; i += 1)   // retry opening the camera a few times
                {
                    try
                    {
                        camIdx = Camera.CameraInfo.CAMERA_FACING_BACK;
                        mCamera = Camera.open(camIdx);
                    }
                    catch (Exception e)
                    { }     // ignored below
                    if (mCamera != null)
                    {
                        cameraAvailable = true;
                        break;
                    }
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    { }
                }
            }

            if (!cameraAvailable)
            {
                Log.e(TAG, "Couldn't acquire camera");
                mCapTorchSupported = false;
                retval = false;
                // The failure goes to the handler passed in, so that argument must not be null
                // when no camera can be acquired.
                handler.obtainMessage(UI_MSG_NO_CAMERA_EXCEPTION).sendToTarget();
            }
            else    // camera is available
            {
                Camera.Parameters cameraParams;

                try
                {
                    // The helper object may adjust the parameters. Any failure here aborts the
                    // open, releasing the camera and leaving the state Closed.
                    cameraParams = mCameraHelperObject.configureCamera(camIdx, mCamera.getParameters());
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Error getting camera parameters");
                    handler.obtainMessage(UI_MSG_CAMERA_RUNTIME_EXCEPTION).sendToTarget();
                    mCamera.release();
                    mCamera = null;
                    return false;
                }

                // isFocusModeSupported checks freshly read camera parameters, not cameraParams,
                // and overwrites mCameraParams as a side effect.
                if (isFocusModeSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                {
                    cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                int format = cameraParams.getPreviewFormat();   // default format for the preview callback get buffer
                mPixelFormat = new PixelFormat();
                // mPixelFormat.bitsPerPixel later sizes the preview callback buffers.
                PixelFormat.getPixelFormatInfo(format, mPixelFormat);

                // The main parameters are committed first, so a device that rejects the denoise
                // key, caught below, keeps the rest.
                mCamera.setParameters(cameraParams);
                try
                {
                    cameraParams.set("denoise", "denoise-off"); // not supported everywhere, so failures are ignored
                    mCamera.setParameters(cameraParams);
                }
                catch (Throwable e)
                {
                    Log.e(TAG, "Exception while setting denoise parameter, ignoring the exception & continuing", e);
                }
                internalSetRotationToMatchScreen();

                try
                {
                    // Preview is stopped before the texture is attached, and the texture is
                    // attached before preview is started on the worker.
                    mCamera.stopPreview();
                    mCamera.setPreviewTexture(sfTexture);
                }
                catch (IOException e)
                {
                    // The error reaches the UI and the helper object only if sfTexture is still
                    // the current texture; otherwise it is only logged. In both cases the camera
                    // is released and the state stays Closed.
                    if (isCurrentTexture(sfTexture))
                    {
                        handler.obtainMessage(UI_MSG_CAMERA_IO_EXCEPTION).sendToTarget();

                        if (mCameraHelperObject != null)
                        {
                            mCameraHelperObject.onError(CameraHelper.CameraError.Error_IO_Exception);
                        }
                        e.printStackTrace();
                    }
                    else
                        Log.v(TAG, "********* texture doesn't match");

                    mCamera.release();
                    mCamera = null;
                    mCurrentCameraOrientation = -1;
                    return false;
                }

                // Read again after every setParameters so the cached size, format and capabilities
                // match what the camera accepted.
                Camera.Parameters params = internalGetParameters();     // open camera, and grab resolution and caps
                mPreviewFormat = params.getPreviewFormat();
                mPreviewSize = params.getPreviewSize();
                mCapAutoFocusSupported = isAutoFocusSupported();
                mCapTorchSupported = isTorchSupported(params);
                mCameraCapabilitiesAvailable = true;
                mCameraParams = params;

                // Listeners are notified while holding the list's lock, and an exception from one
                // listener does not stop the rest.
                synchronized (mCameraListeners)
                {
                    for (CameraNotify listener : mCameraListeners)
                    {
                        try {
                            listener.onCameraAvailable();
                        } catch (Exception e) {
                            /* paranoia: */
                        }
                    }
                }

            }
        }
        return retval;
    }

    /**
     * The semaphore is released only when a camera was actually released here.
     */
    private void internalClose(Semaphore waitForClose)
    {
        if (mCamera != null)
        {
            try
            {
                mCamera.cancelAutoFocus();
            }
            catch (Exception e)
            {
                e.printStackTrace();  /* eat */
            }
            mCamera.release();
            mCamera = null;
            mSurfaceViewGroup = null;
            // Reset so the next open applies the display orientation again.
            mCurrentCameraOrientation = -1;
            mCameraParams = null;
            waitForClose.release();
        }
        else
        {
            Log.v(TAG, "Camera is already closed");
        }
        return;
    }

    /**
     * mPreviewing becomes true only if the camera's startPreview returns without throwing; a
     * failure is reported to mUIHandler when one is set.
     */
    private void internalStartPreview()
    {
        if ((mCamera != null) && (!mPreviewing))
        {
            try
            {
                mCamera.startPreview();
                mPreviewing = true;

                // Apply a torch request that was made before the preview started
                if (mTorchPending)
                {
                    commitCameraParameter();
                }
            }
            catch (RuntimeException e)
            {
                if (mUIHandler != null)
                    mUIHandler.obtainMessage(UI_MSG_CAMERA_RUNTIME_EXCEPTION).sendToTarget();
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a running preview. The size is width*height*bitsPerPixel/8; for 1280x720 at 12 bits
     * per pixel that is 1280*720*12/8 = 1,382,400 bytes per buffer.
     */
    private void internalConfigureCameraBuffers()
    {
        if ((mCamera != null) && (mPreviewing))
        {
            mPreviewCallback.setPreviewData(mPreviewFormat, mPreviewSize);
            int buffersize = (mPreviewSize.width*mPreviewSize.height*mPixelFormat.bitsPerPixel)/8;
            int callbackBufs = 0;

            for (int idx = 0; idx < CAM_BUFFERS; idx += 1)
            {
                byte[] cb = null;
                try {
                    cb = new byte[buffersize];
                }
                catch (OutOfMemoryError e) {
                    // A buffer that cannot be allocated is skipped after a GC request, and the
                    // loop tries the next one.
                    System.gc();
                }
                if (cb != null)
                {
                    mCamera.addCallbackBuffer(cb);
                    callbackBufs += 1;
                }
            }

            // With at least one buffer the camera reuses the registered ones; with none it falls
            // back to a callback that does not use caller-supplied buffers.
            if (callbackBufs != 0)
                mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
            else
                mCamera.setPreviewCallback(mPreviewCallback);
        }
    }

    private void internalStopPreview()
    {
        if ((mCamera != null) && (mPreviewing))
        {
            try
            {
                mCamera.cancelAutoFocus();
            }
            catch (Exception e)
            {
                Log.v(TAG, "Caught exception while stopping auto-focus. Ignoring it and moving on.");
            }

            mCamera.stopPreview();
            // Clears the callback so no frames arrive after preview stops.
            mCamera.setPreviewCallback(null);
            mPreviewing = false;
            // Drops the torch request along with the mode, so the next start does not reapply it.
            mSetTorchMode = false;
            mTorchPending = false;
        }
    }

    /**
     * Fresh read from the camera that also replaces the cache; returns null while closed or if the
     * read throws, in which case the cache is left as it was.
     */
    private Camera.Parameters internalGetParameters()
    {
        Camera.Parameters retval = null;

        try
        {
            if (mCamera != null)
            {
                retval = mCamera.getParameters();

                mCameraParams = retval; // save in cache
            }
        }
        catch (Exception e)
        {}

        return retval;
    }

    /**
     * Records the request and tries to commit it at once; with no camera open it stays pending
     * until internalStartPreview commits it.
     */
    private void internalSetTorch(boolean on)
    {
        mSetTorchMode = on;
        mTorchPending = true;
        commitCameraParameter();
    }

    private boolean isAutoFocusSupported()
    {
        return isFocusModeSupported(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * False when no camera is open, the parameters cannot be read, or the supported list is null
     * or empty; refreshes mCameraParams as a side effect.
     */
    private boolean isFocusModeSupported(String focusMode)
    {
        boolean retval = false;

        try
        {
            if (mCamera != null)
            {
                Camera.Parameters params = internalGetParameters();

                if (params != null)
                {
                    List<String> modes = params.getSupportedFocusModes();

                    if (modes != null && modes.size() > 0)
                        retval = modes.contains(focusMode);

                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "CameraWrapper.isFocusModeSupported", e);
        }
        return retval;
    }

    private void internalTriggerAutoFocus()
    {
        try
        {
            // mCapAutoFocusSupported is set at open from FOCUS_MODE_AUTO support; any running
            // focus cycle is cancelled before a new one starts, and the result arrives in
            // onAutoFocus.
            if (mCapAutoFocusSupported && mCamera != null)
            {
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(this);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "CameraWrapper.TriggerAutoFocus", e);
        }
    }

    /**
     * Saves the current focus mode, switches to FOCUS_MODE_AUTO and runs one focus cycle;
     * onAutoFocus restores the saved mode afterwards.
     */
    private void internalTriggerCenterFocus()
    {
        try
        {
            if (mCapAutoFocusSupported && mCamera != null)
            {
                mCamera.cancelAutoFocus();

                mCenterFocusTriggered = true;
                mCameraParams = mCamera.getParameters();    // get current focus mode
                mLastFocusMode = mCameraParams.getFocusMode();
                internalSetFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);// Use AUTO request center focus
                mCamera.autoFocus(this);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "CameraWrapper.TriggerAutoFocus", e);
        }
    }

    /**
     * Legacy Camera delivers callbacks on the looper of the thread that opened the camera, which
     * is the worker thread here, so this runs in step with stateOperation.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera)
    {
        try
        {
            if (mCamera != null)
            {
                Log.v(TAG, "onAutoFocus, result: " + success);

                mCamera.cancelAutoFocus();
                // After a center focus the saved mode is restored and another autoFocus is
                // started; its callback finds the flag cleared and only cancels focus.
                if (mCenterFocusTriggered)
                {
                    mCenterFocusTriggered = false;
                    internalSetFocusMode(mLastFocusMode);   // restore previous mode
                    mCamera.autoFocus(this);                // untrigger center focus
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "CameraWrapper.onAutoFocus", e);
        }
    }


    /**
     * Does nothing when the mode is unsupported or no camera is open; on success the committed
     * parameters become the cache.
     */
    private void internalSetFocusMode(String mode)
    {
        try
        {
            if (isFocusModeSupported(mode) && mCamera != null)
            {
                Camera.Parameters params = internalGetParameters();
                if (params != null)
                {
                    params.setFocusMode(mode);
                    mCamera.setParameters(params);
                    mCameraParams = params;     // save parameters in cache
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "CameraWrapper.SetFocusMode", e);
        }
    }

    /**
     * Simple wrapper class so we can sneak some data through the message
     * posting interface.
     */
    private class CameraMessage
    {
        /**
         * Pairs a message id with its payload so postMessageToHandler can queue it until the
         * Handler exists.
         */
        final int mMsgId;
        final Object mData;

        CameraMessage(int msgId, Object o)
        {
            mMsgId = msgId;
            mData = o;
        }
    }

    /**
     * Payload of MSG_OPEN_CAMERA; the surface field holds the view group, and handler receives
     * errors from the open.
     */
    private class OpenCameraData
    {
        public SurfaceTexture surfaceTexture;
        public ViewGroup surface;
        public Handler handler;
    }

    /*
      Worker thread that runs camera operations through a small state machine
      (closed, open, started).
     */
    private class CameraWorkerThread extends HandlerThread
    {
        private final CameraWrapper mWrapper;
        /**
         * Created in onLooperPrepared; stays null until then, and calls that post meanwhile go to
         * mPendingQueue.
         */
        private Handler mHandler;
        private int mState;
        /**
         * One permit shared by onLooperPrepared and postMessageToHandler, so a post cannot fall
         * between creating mHandler and draining the queue and get lost or reordered.
         */
        private final Semaphore mHandlerSemaphore;
        private final ConcurrentLinkedQueue<CameraMessage> mPendingQueue;

        CameraWorkerThread(CameraWrapper wrapper)
        {
            super("CameraWorkerThread");
            mWrapper = wrapper;
            mState = State_Closed;
            mHandlerSemaphore = new Semaphore(1);
            mPendingQueue = new ConcurrentLinkedQueue<>();
        }

        @SuppressLint("HandlerLeak")
        @Override
        protected void onLooperPrepared()
        {
            super.onLooperPrepared();

            try {
                // The permit is held while the Handler is created and the queue drained, so posts
                // wait and queued messages are sent before any new ones, in order.
                mHandlerSemaphore.acquire();

                mHandler = new Handler(getLooper()){

                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what)
                        {
                            case CameraWrapper.MSG_START_PREVIEW:
                                stateOperation(Op_StartPreview, null);
                                break;
                            case CameraWrapper.MSG_STOP_PREVIEW:
                                stateOperation(Op_StopPreview, null);
                                break;
                            case CameraWrapper.MSG_SET_ROTATION:
                                stateOperation(Op_SetRotation, null);
                                break;
                            case CameraWrapper.MSG_OPEN_CAMERA:
                                OpenCameraData ocData = (OpenCameraData)msg.obj;
                                stateOperation(Op_OpenCamera, ocData);
                                break;
                            case CameraWrapper.MSG_CLOSE_CAMERA:
                                stateOperation(Op_CloseCamera, msg.obj);
                                break;
                            case CameraWrapper.MSG_CONFIGURE_BUFS:
                                stateOperation(Op_Configure, null);
                                break;
                            case CameraWrapper.MSG_START_NORMAL_AF:
                                stateOperation(Op_StartAF, null);
                                break;
                            case CameraWrapper.MSG_START_CENTER_FOCUS:
                                stateOperation(Op_CenterAF, null);
                                break;
                            case CameraWrapper.MSG_SET_TORCH:
                                stateOperation(Op_SetTorch, msg.obj);
                                break;
                            default:
                                // Unknown ids fall through to the default Handler dispatch.
                                super.dispatchMessage(msg);
                                break;
                        }
                    }
                };

                //Executing pending operation, if any
                CameraMessage message;
                // Drains every message queued before the Handler existed, in arrival order.
                while(true) {
                    message = mPendingQueue.poll();
                    if (message != null) {
                        mHandler.obtainMessage(message.mMsgId, message.mData).sendToTarget();
                    } else {
                        break;
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mHandlerSemaphore.release();
            }
        }

        /**
         * Runs the op only if it is listed for the current state; anything else is ignored, e.g.
         * Op_StartPreview while Closed or Op_Configure while Open. Op_SetTorch is accepted in
         * every state, and ops that need data return early when it is null.
         */
        private void stateOperation(int op, Object data) {
            boolean finishClose = false;

            switch (mState) {
                case State_Closed:
                    switch (op) {
                        case Op_OpenCamera:
                            if (data == null)
                                return;
                            OpenCameraData ocData = (OpenCameraData)data;
                            // finishClose holds the open result here; true moves the state to
                            // Open.
                            finishClose = mWrapper.internalOpenCamera(ocData.surfaceTexture, ocData.surface, ocData.handler);
                            if (finishClose)
                                mState = State_Open;
                            break;
                        case CameraWrapper.Op_SetTorch:
                            if (data == null)
                                return;
                            mWrapper.internalSetTorch((Boolean)data);
                            break;
                        default:
                            break;
                    }
                    break;
                case State_Open:
                    switch (op) {
                        case CameraWrapper.Op_StartPreview:
                            mWrapper.internalStartPreview();
                            // The state becomes Started after the call even if the camera's
                            // startPreview threw.
                            mState = State_Started;
                            break;
                        case CameraWrapper.Op_SetRotation:
                            if (data == null)
                                return;
                            mWrapper.internalSetRotationToMatchScreen();
                            break;
                        case CameraWrapper.Op_SetTorch:
                            if (data == null)
                                return;
                            mWrapper.internalSetTorch((Boolean)data);
                            break;
                        case Op_CloseCamera:
                            if (data == null)
                                return;
                            mWrapper.internalClose((Semaphore)data);
                            finishClose = true;
                            mState = State_Closed;
                            break;
                        default:
                            break;
                    }
                    break;
                case State_Started:
                    switch (op) {
                        case Op_SetRotation:
                            if (data == null)
                                return;
                            mWrapper.internalSetRotationToMatchScreen();
                            break;
                        case Op_Configure:
                            mWrapper.internalConfigureCameraBuffers();
                            break;
                        case Op_StartAF:
                            mWrapper.internalTriggerAutoFocus();
                            break;
                        case CameraWrapper.Op_CenterAF:
                            mWrapper.internalTriggerCenterFocus();
                            break;
                        case CameraWrapper.Op_SetTorch:
                            if (data == null)
                                return;
                            mWrapper.internalSetTorch((Boolean)data);
                            break;
                        case CameraWrapper.Op_StopPreview:
                            mWrapper.internalStopPreview();
                            mState = State_Open;
                            break;
                        case Op_CloseCamera:
                            if (data == null)
                                return;
                            // Preview is stopped before the camera is released, which also clears
                            // the callback and the torch request.
                            mWrapper.internalStopPreview();
                            mWrapper.internalClose((Semaphore)data);
                            finishClose = true;
                            mState = State_Closed;
                            break;
                        default:
                            break;
                    }
                    break;
            }

            // A close request that no state handled, or that reached the Closed state,
            // still releases the caller's semaphore here, so close() never blocks forever waiting
            // on it. finishClose doubles as the open result above, so an Open that succeeds sets
            // it true but op is not Close, and nothing is released.
            if (!finishClose && op == Op_CloseCamera) {
                // Here data is the Semaphore that close() is waiting on.
                Semaphore waitForClose = (Semaphore) data;
                if (waitForClose != null)
                    waitForClose.release();
            }
        }

        /**
         * Blocks briefly while onLooperPrepared holds the permit; if the Handler still does not
         * exist, the message waits in mPendingQueue for the drain.
         */
        private void postMessageToHandler(int what, Object data) {
            try {
                mHandlerSemaphore.acquire();

                if (mHandler != null) {
                    mHandler.obtainMessage(what, data).sendToTarget();
                } else {    //Must be only during initialization of looper
                    mPendingQueue.add(new CameraMessage(what, data));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mHandlerSemaphore.release();
            }
        }

        void startPreview() {
            postMessageToHandler(MSG_START_PREVIEW, null);
        }

        void stopPreview() {
            postMessageToHandler(MSG_STOP_PREVIEW, null);
        }

        void configureCameraBuffers() {
            postMessageToHandler(MSG_CONFIGURE_BUFS, null);
        }

        void close(Semaphore waitForClose) {
            try {
                // Drops queued start and open requests, so an earlier open or start cannot run
                // after the close is posted; a NullPointerException while mHandler is not yet
                // created is only printed.
                mHandler.removeMessages(MSG_START_PREVIEW);
                mHandler.removeMessages(MSG_OPEN_CAMERA);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            postMessageToHandler(MSG_CLOSE_CAMERA, waitForClose);
        }

        void open(OpenCameraData data) {
            postMessageToHandler(MSG_OPEN_CAMERA, data);
        }

        void setRotationToMatchScreen() {
            postMessageToHandler(MSG_SET_ROTATION, null);
        }

        void triggerAutoFocus() {
            postMessageToHandler(MSG_START_NORMAL_AF, null);
        }

        void triggerCenterFocus() {
            postMessageToHandler(MSG_START_CENTER_FOCUS, null);
        }

        void setTorch(boolean on) {
            // The boolean is boxed into a Boolean as msg.obj and unboxed by the cast in
            // stateOperation.
            postMessageToHandler(MSG_SET_TORCH, on);
        }
    }
}
