package com.talbemex.dms.helpers.camerahelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Camera surface view using the Camera1 API.
 */
public class Camera1SurfaceView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final int THREAD_DELAY_TIME = 500;
    
    /**
     * Tag used for logging.
     */
    private static final String TAG = "CameraSurfaceView";

    private static final int Msg_Start_Camera = 1000;
    private static final int Msg_Stop_Camera = 1001;
    private static final int Msg_Set_Transform = 1002;
    
    private BroadcastReceiver mReceiver;
    /**
     * This is shared by all instances and passed to the wrapper on open, so its callbacks arrive
     * on the main thread.
     */
    protected static final Handler mCameraHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    protected boolean mForceUseOfCamera1Api = false;
    protected boolean mInitialized;
    protected boolean mCameraRunning;

    private ReaderWorkerThread<byte[]> mReaderThread = null;
    private FrameQueue<byte[]> mQueueYVU = null;
    private CameraWrapper mWrapper = null;
    boolean mWindowDetached = false;

    private int mVisibility = View.VISIBLE;

    private static final float Minimum_Region_Size = 0.15f;

    boolean mCameraSuccess = false;

    private SurfaceTexture mSurfaceTexture = null;

    private final Matrix mSurfaceTransform = new Matrix();

    private RectF mVisibleRegion = new RectF(0, 0, 1.f, 1.f);

    /**
     * Constructor to be used when manually adding the camera preview view to a layout.
     * Use this constructor if you are adding view in code.
     *
     * @param context Context of where the surface view is being used in.
     */
    @SuppressWarnings("unused")
    public Camera1SurfaceView(final Context context) {
        super(context);
        mContext = context;
        // This constructor only sets up when Camera2 is not in use, camera permission is granted
        // and a camera object exists; the XML constructor leaves those checks to setup().
        if (!CameraWrapperBase.useCamera2() && CameraWrapperBase.haveCameraPermission()
                && haveCameraObject()) {
            setup();
        }
    }

    /**
     * Constructor used when placing the camera preview view in xml layout files.
     *
     * @param context Context of where the surface view is being used in.
     * @param attrs   Attributes associated with the this surface view.
     */
    public Camera1SurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mCameraRunning = false;
        mInitialized = false;
        setup();
    }

    private void registerBroadcastReceiver(Context context) {
        // Do nothing if the class is being edited in the designer or if a receiver is already in place.
        if (!isInEditMode() && mReceiver == null) {

            IntentFilter screenStateFilter = new IntentFilter();
            screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);

            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null) {
                        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                            Log.v(TAG, "Key lock received");
                            // Only act when the view is visible, so a hidden view is not started
                            // or stopped by screen on and off events.
                            if (mCameraRunning && mVisibility == View.VISIBLE) {
                                queueStopCamera();
                            }

                        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                            Log.v(TAG, "Key unlock received");
                            if (!mCameraRunning && mVisibility == View.VISIBLE) {
                                queueStartCamera();
                            }
                        }
                    }
                }
            };
            context.registerReceiver(mReceiver, screenStateFilter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        mWindowDetached = false;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        mWindowDetached = true;
        super.onDetachedFromWindow();
    }

    private void unregisterBroadcastReceiver(Context context) {
        // Do nothing if no receiver is in place.
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void setup() {
        // Do nothing if in the designer, if Camera2 is in use or if there is no camera object.
        if (!isInEditMode() && !CameraWrapperBase.useCamera2() && haveCameraObject()) {
            // Listen to our own SurfaceTexture, so the camera starts once it is available.
            this.setSurfaceTextureListener(this);
            mCameraRunning = false;
            mWrapper = CameraWrapper.get();
            // This is an unchecked cast of the shared queue instance to a byte[] queue.
            mQueueYVU = (FrameQueue<byte[]>) FrameQueue.getInstance();
            mInitialized = true;
        }
    }

    /**
     * Sets up the camera wrapper and frame queue if this has not been done yet.
     */
    public void initializeSurface() {
        if (!mInitialized) {
            setup();
        }
    }

    /**
     * Checks if we have the camera object.
     *
     * @return true when we have it, false otherwise
     */
    protected boolean haveCameraObject() {
        if (CameraWrapperBase.get() != null) {
            return true;
        }
        return false;
    }

    /**
     * Checks if surface view has been initialized.
     *
     * @return true when it has been initialized, false otherwise
     */
    public boolean isSurfaceInitialized() {
        return mInitialized;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        setViewVisibility(visibility);
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Starts the camera and begins capturing the preview frames.
     *
     * @return true if the camera was able to start, false otherwise.
     */
    @SuppressLint("MissingPermission")
    public synchronized boolean startCamera() {

        if (mWrapper == null) {
            return false;
        }

        ViewGroup cameraParent = (ViewGroup) Camera1SurfaceView.this.getParent();

        // Always make sure the reader thread is stopped before starting a new instance
        stopReaderThread();

        // Drop any frames left over from an earlier session before the camera produces new ones.
        mQueueYVU.reset();
        mWrapper.setCameraListener(mNotify);
        mWrapper.open(mSurfaceTexture, cameraParent, mCameraHandler);

        try {
            // mCameraSuccess only records whether this block threw. The method still returns true
            // whenever a wrapper exists, so callers cannot detect a failed start from the return
            // value.
            mCameraRunning = mWrapper.startPreview();

            mWrapper.configureCameraBuffers();

            // The reader thread is created only after the preview and buffers are configured; if
            // either step throws, no reader is started.
            mReaderThread = new ReaderWorkerThread<>();
            mReaderThread.start();
            mCameraSuccess = true;
            Log.v(TAG, "Using Camera1 API");
        } catch (Exception e) {
            mCameraSuccess = false;
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Stops camera and reader worker thread.
     */
    @SuppressLint("MissingPermission")
    public synchronized void stopCamera() {

        if (mWrapper == null) {
            return;
        }

        try {
            // Stop the consumer before the producer so the reader is not left waiting on a camera
            // that is shutting down.
            stopReaderThread();
            if (mQueueYVU != null) {
                mQueueYVU.reset();
            }

            mWrapper.stopPreview();
            mWrapper.removeCameraListener(mNotify);
            mWrapper.close("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCameraRunning = false;
    }

    /**
     * Gets current camera state - opened/closed.
     *
     * @return true if the camera is in use, false otherwise
     */
    public boolean isCameraRunning() {
        return mCameraRunning;
    }

    /**
     * Calculated visible region.
     *
     * @return visible region object
     */
    public RectF getVisibleRegion() {
        return mVisibleRegion;
    }

    private void stopReaderThread() {
        if (mReaderThread != null) {
            mReaderThread.stopReader();
            try {
                // Wait for a while for thread to complete.
                Log.v(TAG, "Waiting for reader thread to exit");
                // Wait at most THREAD_DELAY_TIME ms; if the thread has not exited by then, the
                // reference is dropped anyway.
                mReaderThread.join(THREAD_DELAY_TIME);
            } catch (InterruptedException e) {
                // Interrupted while waiting for the reader thread to exit.
                Log.v(TAG, "Join timed out waiting for Reader thread to exit.");
            } finally {
                Log.v(TAG, "Reader thread wait complete, continuing");
                mReaderThread = null;
            }
        }
    }

    protected Activity getActivity() {
        // Walk through the context wrappers to find the hosting Activity.
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


    void queueStartCamera() {
        // Remove any pending stop and start first so that only the latest request runs, and
        // repeated calls collapse into one message.
        mInternalHandler.removeMessages(Msg_Stop_Camera);
        mInternalHandler.removeMessages(Msg_Start_Camera);
        mInternalHandler.obtainMessage(Msg_Start_Camera).sendToTarget();
    }

    void queueStopCamera() {
        mInternalHandler.removeMessages(Msg_Start_Camera);
        mInternalHandler.removeMessages(Msg_Stop_Camera);
        // A stopped camera has no preview size, so a pending transform request is also discarded
        // here.
        mInternalHandler.removeMessages(Msg_Set_Transform);
        mInternalHandler.obtainMessage(Msg_Stop_Camera).sendToTarget();
    }

    /**
     * This will set up the surface transform matrix -- input image is landscape, but the view will
     * likely be portrait, so we need to scale and rotate the view to match what the camera sees.
     * Without this, the preview / view won't look correct.
     */
    private void queueSetTransform() {
        mInternalHandler.removeMessages(Msg_Set_Transform);
        mInternalHandler.obtainMessage(Msg_Set_Transform).sendToTarget();
    }

    private synchronized void setViewVisibility(int visibility) {
        mVisibility = visibility;
    }

    void newTransform(int result_height, int result_width) {

        // Clear any previous scale, translate and rotate so each call builds the matrix from
        // identity instead of stacking on the last transform.
        mSurfaceTransform.reset();

        // This assumes the context chain leads to an Activity; getActivity() returns null
        // otherwise and this line would throw.
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        // getRotation() returns a quarter-turn index 0 to 3, so multiplying by 90 gives degrees,
        // e.g. index 1 gives 90.
        int screen_rotation = display.getRotation() * 90;

        // Width and height are deliberately swapped because the preview arrives in landscape and
        // the view is laid out after rotation; the "view_height" name therefore holds the view's
        // width.
        final int view_height = getWidth();
        final int view_width = getHeight();
        // Rotate opposite to the screen rotation so the preview stays upright; 90 becomes 270, and
        // 0 stays 0 thanks to the modulo.
        int rotation = (360 - screen_rotation) % 360;
        float xScale, yScale, scale;

        // Preview size
        final int previewHeight = result_height;
        final int previewWidth = result_width;

        float horizontalScale = view_height / (float) previewWidth;
        float verticalScale = view_width / (float) previewHeight;
        // Taking the larger scale makes the preview fill the view on both axes and crop the
        // excess, rather than leaving bars.
        float desiredScale = Math.max(horizontalScale, verticalScale);

        // Adjust for aspect ratio, then just divide by ratio to normalize aspects
        // Also, view will be post-rotation, so take that into account (flip width and height)
        xScale = (desiredScale / horizontalScale);
        yScale = (desiredScale / verticalScale);

        float viewScaledWidth = view_height * xScale;
        float viewScaledHeight = view_width * yScale;

        //calculate the translation, need to center it
        float dX = ((int) viewScaledWidth - view_height) / 2.f;
        float dY = ((int) viewScaledHeight - view_width) / 2.f;

        mSurfaceTransform.setScale(xScale, yScale);
        // The order matters: scale first, then the centering translation, then the rotation about
        // the view center. Reordering these calls changes the result.
        mSurfaceTransform.postTranslate(-dX, -dY);
        mSurfaceTransform.postRotate(rotation, view_height / 2.f, view_width / 2.f);

        // These ratios give the share of the scaled preview hidden on each side, which is how much
        // the visible region is inset from the 0..1 edges.
        float dXratio = Math.abs(dX) / viewScaledWidth;
        float dYratio = Math.abs(dY) / viewScaledHeight;

        float dXratioAdjusted = modifyRegionForMinimumSize(dXratio);
        float dYratioAdjusted = modifyRegionForMinimumSize(dYratio);

        // lastly, get the visible region after all the modifications / scaling / translations
        mVisibleRegion = new RectF( dXratioAdjusted,
                dYratioAdjusted,
                1.f - dXratioAdjusted,
                1.f - dYratioAdjusted);

        setTransform(mSurfaceTransform);

    }
    
    // ============================================
    // SurfaceTextureListener interface implementation
    // ============================================

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        registerBroadcastReceiver(getActivity());
        // GONE is the only state that blocks a start here; an INVISIBLE view still opens the
        // camera.
        if ((mVisibility != GONE) && !CameraWrapperBase.useCamera2()) {
            mSurfaceTexture = surface;
            queueStartCamera();
        }
    }

    private void scheduleSetupSurfaceTransform() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Point previewSize = CameraWrapperBase.get().getPreviewSizeAsPoint();
                // If the preview size is not yet known, the transform is requeued, which keeps
                // retrying on the main looper until a size is reported.
                if (previewSize != null) {
                    newTransform(previewSize.x, previewSize.y);
                } else {
                    queueSetTransform();
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        unregisterBroadcastReceiver(getActivity());


        if (!CameraWrapperBase.useCamera2()) {
            // Once the window is detached, messages posted to the main looper may not run before
            // teardown, so the camera is stopped synchronously; otherwise the stop is queued in
            // order with pending starts.
            if (mWindowDetached) {
                stopCamera();
            } else {
                queueStopCamera();
            }
        }
        // Returning true tells TextureView that the SurfaceTexture may be released here.
        return true;
    }


    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
        // not used
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
        // not used
    }

    final CameraNotify mNotify = new CameraNotify() {

        @Override
        public void onCameraAvailable() {
            scheduleSetupSurfaceTransform();
        }
    };

    final Camera1Handler mInternalHandler = new Camera1Handler(this);

    protected static class Camera1Handler extends Handler {
        /**
         * A weak reference lets the view be collected even while messages are still queued on the
         * static main looper.
         */
        private final WeakReference<Camera1SurfaceView> mState;

        Camera1Handler(Camera1SurfaceView cameraView) {
            // Camera start, stop and transform all run on the main thread, in the order they were
            // posted.
            super(Looper.getMainLooper());
            mState = new WeakReference<>(cameraView);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            Camera1SurfaceView cameraView = mState.get();
            if (cameraView == null) {
                return;
            }
            switch (msg.what) {
                case Msg_Start_Camera:
                    cameraView.startCamera();
                    break;

                case Msg_Stop_Camera:
                    cameraView.stopCamera();
                    break;

                case Msg_Set_Transform:
                    cameraView.scheduleSetupSurfaceTransform();
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    }

    /**
     * Small areas aren't useful, as scanners won't have a way to know if they're aimed
     * properly or not. Gracefully handle small aspect ratios by being sure to return
     * something at least some minimum size.
     *
     * @param ratio original ratio
     * @return "ratio" if > certain amount, else make modifications to it
     */
    private float modifyRegionForMinimumSize(float ratio) {
        float scalePerSide = ratio;
        // This is the share left visible after cropping both sides, e.g. a ratio of 0.2 leaves
        // 0.6.
        float totalScale = 1.f - 2.f * scalePerSide;
        // When less than 15% would remain, the inset is forced to 0.425, which leaves a centered
        // band of exactly 0.15 (1 - 2 * 0.425).
        if (totalScale < Minimum_Region_Size) {
            // Make the visible region the minimum size of the preview, centered.
            scalePerSide = 0.425f;
        }
        return scalePerSide;
    }

}
