/*
 * A TextureView camera preview that runs the Camera2 pipeline when CameraWrapperBase.useCamera2()
 * allows it and otherwise falls back to the Camera1 behaviour of its superclass. startPreview
 * registers two image receivers on the shared Camera2Wrapper, and both do their copying on a
 * dedicated handler thread. YUV frames are copied into reusable planes or packed into one byte
 * array and handed to the camera helper. Sensor RAW frames are copied into pooled plane buffers
 * and pushed into the shared FrameQueue, alongside a ReaderWorkerThread. Surface callbacks and
 * visibility changes start and stop the preview, and mCameraRunning, mCameraSuccess and
 * mIsSurfaceDestroyed decide whether a restart is allowed.
 */
package com.talbemex.dms.helpers.camerahelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.nio.ByteBuffer;

@TargetApi(21)
public class Camera2SurfaceView extends Camera1SurfaceView implements TextureView.SurfaceTextureListener {
    private static final String TAG = Camera2SurfaceView.class.getName();

    /**
     * Shared wrapper instance, set by startPreview and used by stopPreview and
     * onSurfaceTextureDestroyed to stop the preview.
     */
    private Camera2Wrapper mPreviewer;
    /**
     * Wraps the SurfaceTexture from onSurfaceTextureAvailable and is released and nulled when the
     * texture is destroyed; startPreview passes whatever value it holds to the wrapper.
     */
    private Surface mSurface = null;
    /**
     * Three reusable plane copies for YUV420P frames; every such frame copies into this same
     * array, so ImageData objects from successive frames share these plane objects.
     */
    private ImagePlane[] mYuvPlanes = new ImagePlane[3];

    private ReaderWorkerThread<ImageData> mReaderThread = null;
    private FrameQueue<ImageData> mQueueRAW = null;
    /**
     * Background thread and handler where image callbacks do their copy work; created lazily by
     * startPreview and torn down by stopPreview, and the receivers post nothing while the handler
     * is null.
     */
    private HandlerThread mFrameThread;
    private Handler mFrameHandler;
    /**
     * Created on the first SENSOR_RAW request, sized by that frame's plane 0 capacity; later
     * requests reuse it whatever their size.
     */
    private BufferPool poolRAW = null;
    private boolean mIsSurfaceDestroyed = false;

    public Camera2SurfaceView(Context context) {
        super(context);
        setup();
    }

    public Camera2SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Milliseconds that stopReaderThread waits in join for the reader thread to finish.
     */
    private static final int THREAD_DELAY_TIME = 500;

    /**
     * Runs only outside the layout editor, with Camera2 selected and a camera object present;
     * otherwise mInitialized stays false and initializeSurface tries again later.
     */
    private void setup() {
        if (!isInEditMode() && CameraWrapperBase.useCamera2() && haveCameraObject()) {
            // Install a SurfaceTextureListener so we will get a callback when the SurfaceTexture is ready.
            this.setSurfaceTextureListener(this);

            // Start up our frame reader thread.
            mQueueRAW = (FrameQueue<ImageData>) FrameQueue.getInstance();

            // mInitialized is set last, so a second setup call from initializeSurface is skipped
            // once the queue and reader thread exist.
            startReaderThread();
            mInitialized = true;
        }
    }

    /**
     * A fresh thread is built on every start because a finished Thread cannot be started again.
     */
    private void startReaderThread() {
        mReaderThread = new ReaderWorkerThread<>();
        mReaderThread.start();
    }

    /**
     * The join is bounded by THREAD_DELAY_TIME, and the reference is cleared even if the thread is
     * still running, so a following startReaderThread may create a new reader while the old one
     * winds down.
     */
    private void stopReaderThread() {
        if (mReaderThread != null) {
            mReaderThread.stopReader();
            try {
                Log.v(TAG, "Waiting for reader thread to exit");
                mReaderThread.join(THREAD_DELAY_TIME);
            } catch (InterruptedException e) {
                Log.v(TAG, "Join timed out waiting for Reader thread to exit.");
            } finally {
                Log.v(TAG, "Reader thread wait complete, continuing");
                mReaderThread = null;
            }
        }
    }

    @Override
    public void initializeSurface() {
        super.initializeSurface();
        if (!mInitialized) {
            setup();
        }
    }

    /**
     * Starts the camera preview and the frame reader thread.
     */
    @SuppressLint("MissingPermission")
    @Override
    public synchronized boolean startCamera() {

        // On the Camera2 branch the method ends by returning false whether or not the preview
        // started, so mCameraRunning, not the return value, shows the Camera2 outcome.
        if (CameraWrapperBase.useCamera2()) {
            //Restart the frame reading thread
            if (mReaderThread != null) {
                // The old reader is stopped before the queue is reset, and a new one is started
                // only after the preview is up.
                stopReaderThread();
            }
            mQueueRAW.reset();
            // mForceUseOfCamera1Api is set before the superclass start is called.
            if (!startPreview()) {
                //Flow is entered here if the Camera2 preview could not be started
                mForceUseOfCamera1Api = true;
                return super.startCamera();
            }

            startReaderThread();
        } else {
            return super.startCamera();
        }
        //TODO return a proper status
        return false;
    }

    /**
     * Shuts down the camera ...at least in our world. This does not,
     * for example, asynchronously stop the camera or decouple it from the
     * controller.
     */
    @SuppressLint("MissingPermission")
    @Override
    public synchronized void stopCamera() {
        // Order is reader thread first, then queue reset, then preview shutdown.
        if (CameraWrapperBase.useCamera2()) {
            stopReaderThread();
            mQueueRAW.reset();
            stopPreview();
        } else {
            super.stopCamera();
        }
    }

    /**
     * Reports the flag set from the wrapper's startPreview result and cleared by stopPreview and
     * by surface destruction.
     */
    @Override
    public boolean isCameraRunning() {
        return mCameraRunning;
    }

    /**
     * Packs the three planes into the wrapper's conversion buffer and returns its backing array;
     * array() throws UnsupportedOperationException if that buffer is not array-backed.
     */
    private byte[] packYVU(Image image) {
        int height = image.getHeight();
        int width = image.getWidth();
        ByteBuffer yuvBuffer = Camera2Wrapper.get().getConversionBuffer(width, height);
        yuvBuffer.clear();
        Image.Plane[] plane = image.getPlanes();
        // Pixel and row strides come from plane 1 only and are applied to both chroma planes.
        int pixelStride = plane[1].getPixelStride();
        int rowStride = plane[1].getRowStride();
        // For width 640: a chroma row stride of 320 gives widthS 320, while a stride of 640 or
        // more gives 640.
        int widthS = (rowStride < width) ? width / 2 : width;
        // The number of chroma rows comes from the buffer capacity divided by the row stride.
        // The division rounds up so a final row that is shorter than a full stride is counted.
        int heightS = (plane[1].getBuffer().capacity() + plane[1].getRowStride() - 1) / plane[1].getRowStride();
        Planar.packYvuInterleaved(
                yuvBuffer.flip(),
                plane[0].getBuffer(),
                plane[1].getBuffer(),
                plane[2].getBuffer(),
                width, height,
                widthS, heightS,
                pixelStride, rowStride);
        return yuvBuffer.array();
    }

    /**
     * The YUV420P plane path reaches here only for CameraHelperAdvance, so the byte[] cast in the
     * other branch only ever sees packed data; synchronized on the same lock as startCamera and
     * stopCamera.
     */
    private synchronized void onPreviewFrameYVU(CameraHelperAdaptive helper, ImageData data) {
        if (helper instanceof CameraHelperAdvance) {
            ((CameraHelperAdvance) helper).onPreviewFrame(data);
        } else {
            helper.onPreviewFrame((byte[]) data.mImageData, data.mWidth, data.mHeight);
        }
    }

    /**
     * Any frame that pushFrame hands back, and every frame waiting in mReturnFrames, is given back
     * to the pool.
     */
    private synchronized void onPreviewFrameRAW(CameraHelperAdaptive helper, ImageData data) {
        ImageData returnData = mQueueRAW.pushFrame(data);
        if (returnData != null) {
            returnFrame(returnData);
        }
        while ((returnData = mQueueRAW.mReturnFrames.poll()) != null) {
            returnFrame(returnData);
        }
    }

    /**
     * Does nothing if no RAW frame has created the pool yet.
     */
    private void returnFrame(ImageData data) {
        if (poolRAW != null) {
            poolRAW.returnBuffer((ImagePlane[]) data.mImageData);
        }
    }

    /**
     * Only SENSOR_RAW gets a buffer; any other format gets null, and the RAW receiver then drops
     * the frame.
     */
    ImagePlane[] requestRawBuffer(HelperCaptureFormat fmt, int sz) {
        ImagePlane[] retPlane = null;
        if (fmt == HelperCaptureFormat.SENSOR_RAW) {
            if (poolRAW == null) {
                poolRAW = new BufferPool(sz);
            }
            retPlane = poolRAW.getBuffer();
        }
        return retPlane;
    }

    /**
     * Returns false without touching the thread if no wrapper instance exists; the frame thread is
     * created once and reused across restarts until stopPreview quits it.
     */
    private boolean startPreview() {
        Log.v(TAG, "SURF: startPreview");
        mPreviewer = Camera2Wrapper.get();
        if (mPreviewer == null) {
            return false;
        }
        mPreviewer.setCameraListener(mNotify);
        if (mFrameThread == null) {
            mFrameThread = new HandlerThread(TAG);
            mFrameThread.start();
            mFrameHandler = new Handler(mFrameThread.getLooper());
        }

        mPreviewer.setSurface(mSurface);
        // The helper is read once here and captured by both receivers for the life of this preview
        // session.
        final CameraHelperAdaptive helper = (CameraHelperAdaptive) Camera2Wrapper.get().getCameraObject();

        Camera2ImageReceiver mYUVReceiver = new Camera2ImageReceiver(mPreviewer.getMaxImageBuffers()) {
            @Override
            public void receiveImage(final Image image, final HelperCaptureFormat format, CaptureResult meta) {
                // A null image or a stopped handler means nothing is posted.
                if (image != null && mFrameHandler != null) {
                    mFrameHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // addInProgress and releaseInProgress bracket the time the Image
                                // is open on the frame thread.
                                addInProgress();
                                Image.Plane[] plane = image.getPlanes();
                                int rowStride = plane[0].getRowStride();
                                int width = image.getWidth();
                                int height = image.getHeight();
                                ImageData inData;

                                // The planar path needs a CameraHelperAdvance; other helpers and
                                // other formats get the packed interleaved buffer.
                                if (format == HelperCaptureFormat.YUV420P && helper instanceof CameraHelperAdvance) {// 3 plane YUV420P
                                    for (int planenum = 0; planenum < plane.length; planenum++) {
                                        if (mYuvPlanes[planenum] != null) {
                                            mYuvPlanes[planenum].copy(plane[planenum]);
                                        } else {
                                            mYuvPlanes[planenum] = new ImagePlane(plane[planenum]);
                                        }
                                    }
                                    inData = new ImageData<>(mYuvPlanes, width,
                                            height, rowStride, format, false);
                                    // The image is closed right after its planes are copied and
                                    // before delivery, so the helper never reads the Image's own
                                    // buffers.
                                    image.close();
                                    releaseInProgress();
                                    onPreviewFrameYVU(helper, inData);
                                } else {  // pack the planes into one interleaved YVU buffer
                                    byte[] data = packYVU(image);
                                    image.close();
                                    releaseInProgress();
                                    if (data != null) {
                                        inData = new ImageData<>(data, width,
                                                height, rowStride, format, false);
                                        onPreviewFrameYVU(helper, inData);
                                    }
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public boolean canProcess() {
                // Every YUV frame is accepted.
                return true;
            }
        };

        Camera2ImageReceiver mRAWReceiver = new Camera2ImageReceiver(mPreviewer.getMaxImageBuffers()) {
            // Counts canProcess calls to pace RAW frames.
            int skipCounter = 0;

            @Override
            public void receiveImage(final Image image, final HelperCaptureFormat format, final CaptureResult meta) {
                if (image != null && mFrameHandler != null) {
                    mFrameHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                addInProgress();
                                ImageData inData;
                                ImageData leavingFrame;

                                // Returned frames are reclaimed before a buffer is taken, so the
                                // pool gets them back first.
                                while ((leavingFrame = mQueueRAW.mReturnFrames.poll()) != null) {
                                    //reclaims frames from the queue so they can be reused
                                    returnFrame(leavingFrame);
                                }

                                Image.Plane[] plane = image.getPlanes();
                                int rowStride = plane[0].getRowStride();
                                int width = image.getWidth();
                                int height = image.getHeight();
                                // Plane 0 capacity sets the pool buffer size on first use.
                                int DataLength = plane[0].getBuffer().capacity();
                                ImagePlane copyPlane[] = requestRawBuffer(format, DataLength);  // takes a buffer from the pool
                                // Missing plane entries are allocated from the image; existing
                                // ones are overwritten.
                                if (format == HelperCaptureFormat.SENSOR_RAW && copyPlane != null) {
                                    for (int planenum = 0; planenum < plane.length; planenum++) {
                                        if (copyPlane[planenum] != null) {
                                            copyPlane[planenum].copy(plane[planenum]);
                                        } else {
                                            copyPlane[planenum] = new ImagePlane(plane[planenum]);
                                        }
                                    }
                                }
                                image.close();
                                releaseInProgress();
                                if (copyPlane != null) {
                                    inData = new ImageData<>(copyPlane, width,
                                            height, rowStride, HelperCaptureFormat.SENSOR_RAW, false);
                                    // Capture metadata travels with the frame so the queue
                                    // consumer receives it.
                                    inData.mCaptureMeta = meta;
                                    onPreviewFrameRAW(helper, inData);
                                }

                            } catch (IllegalStateException e) {
                            }
                        }
                    });
                }
            }

            // With the counter at 0 the call returns true, at 1 and 2 false, at 3 true again, so
            // frames 0, 3, 6 pass.
            @Override
            public boolean canProcess() {
                // only every third raw frame is processed
                return (skipCounter++ % 3) == 0;
            }
        };

        // Receivers are registered before the preview starts so the first images have somewhere to
        // go.
        mPreviewer.setImageReceiver(mYUVReceiver, mRAWReceiver);
        mCameraRunning = mPreviewer.startPreview();
        return mCameraRunning;
    }

    /**
     * Stops the wrapper and detaches the listener, then nulls the handler so receivers stop
     * posting. quitSafely lets messages already due run before the looper ends.
     */
    private void stopPreview() {
        Log.v(TAG, "SURF: stopPreview");
        if (mPreviewer != null) {
            mPreviewer.stopPreview();
            mPreviewer.removeCameraListener(mNotify);
        }

        if (mFrameHandler != null) {
            final Handler holdHandler = mFrameHandler;
            if (holdHandler != null) {
                holdHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            holdHandler.removeCallbacks(this);

                        } catch (Exception e) {
                        }
                    }
                });
            }
            mFrameHandler = null;
        }
        if (mFrameThread != null) {
            mFrameThread.quitSafely();
            mFrameThread = null;
        }

        // Cleared even when no previewer existed, so visibility logic can restart later.
        mCameraRunning = false;
    }

    /**
     * mCameraSuccess is reset and set true only if the preview starts here; onVisibilityChanged
     * acts only after that.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        mCameraSuccess = false;
        mSurface = new Surface(surface);
        // Skipped if a preview is already running.
        if (!mCameraRunning && CameraWrapperBase.useCamera2()) {
            if (startPreview()) {
                Log.i(TAG, "Using Camera2 API");
                mCameraSuccess = true;
            }
        }
        mIsSurfaceDestroyed = false;

    }

    /**
     * Returning true on the Camera2 path tells TextureView to release the SurfaceTexture;
     * otherwise the superclass result is used. The wrapper preview stops here, but the frame
     * thread and listener stay in place.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        boolean toReturn = super.onSurfaceTextureDestroyed(surfaceTexture);

        //Stops the Camera2 preview if using Camera2 API
        if (CameraWrapperBase.useCamera2()) {
            toReturn = true;
            if (mPreviewer != null) {
                mPreviewer.stopPreview();
            }
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mCameraRunning = false;
        mIsSurfaceDestroyed = true;


        return toReturn;
    }

    /**
     * Acts only after a successful start in onSurfaceTextureAvailable and while the surface
     * exists: it starts the camera when it becomes visible and is not running, and stops it when
     * it is hidden and running, on whichever API is active.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mCameraSuccess && !mIsSurfaceDestroyed) {
            if (visibility == View.VISIBLE) {
                if (!mCameraRunning) {
                    if (CameraWrapperBase.useCamera2()) {
                        startPreview();
                    } else {
                        super.startCamera();
                    }
                }
            } else {
                if (mCameraRunning) {
                    if (CameraWrapperBase.useCamera2()) {
                        stopPreview();
                    } else {
                        super.stopCamera();
                    }
                }
            }
        }
    }

}
