/*
 * Base class for native barcode and watermark readers. It holds each reader's settings, its
 * symbology mask, a cache of payloads and a read region that is mapped onto the camera image.
 * processImage runs processImageInternal right away, or, for an async reader, hands the frame to a
 * worker thread that holds one frame at a time. initialize must run before async reads: it
 * registers the reader with the Scheduler and starts the worker. setFrameInUseSemaphore only has
 * an effect after initialize, because mRunnable is null before then. The worker releases that
 * semaphore once for each frame it is handed, whether the frame is read or dropped.
 */
package com.talbemex.dms.internal.readers;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.os.Trace;
import android.util.Log;

import com.talbemex.dms.helpers.camerahelper.CameraWrapperBase;
import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.internal.scheduler.PerformanceTracker;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.internal.utility.FrameRateCalc;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.PayloadCache;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Base class of reader implementation
 *
 */
public abstract class BaseNativeReader {
    private static final String TAG = "BaseNativeReader";

    /**
     * Pixel-format codes for the native core, chosen by helperFormatToCore.
     */
    private static final int YVU420SP = 1;
    private static final int RGB = 2; // 24-bit
    private static final int RGBA = 3; // 32-bit, R0G0B0A0R0G0B0A0... 
    private static final int ARGB = 4; // 32-bit, A0R0G0B0A0R0G0B0... 
    private static final int YUV420P = 5;
    private static final int RAWSENSOR = 6;
    /**
     * Integer division gives 1000/60 = 16 ms, not 16.67.
     */
    protected static final long mReaderFrameTimeMs = 1000/60l;

    protected final DataDictionary mMetadata = new DataDictionary();
    protected long mInstance;
    protected boolean mFrameProcessed;
    protected final boolean mAsyncReader;
    protected BaseReader.ReaderError mLastError;
    protected BaseReader.ImageSymbology[] mSupportedSymbologies;
    protected CaptureFormat mCaptureFormat;
    private final String mReaderName;
    private final Scheduler.ReaderType mReaderType;
    private final PayloadCache mCache;
    private final Scheduler.ReaderPriority mPriority;
    private Thread mReaderThread = null;
    private BaseNativeReader.NativeReaderRunnable mRunnable = null;
    protected PerformanceTracker mPerformanceTracker;
    protected long mDefaultReadDuration;
    /**
     * Counts frames waiting for the worker. It starts at 0 in initialize, queueImage releases it
     * and run acquires it.
     */
    private Semaphore mFrameAvailable;
    /**
     * Normalized 0..1 rectangle. The default 0,0,1,1 covers the whole frame.
     */
    private RectF mReadRegion;
    protected FrameRateCalc mFrameRate;
    protected boolean mEnableExtendedDataLogging;
    protected boolean mCameraInfoInitialized = false;
    protected int mSymbologies;
    private int mCameraRotation = 0;

    private boolean mPerformance_DiscardWhileFocusing;

    /**
     * Only stores settings and reads two options, each on only when its value is "1". The
     * Scheduler registration and the worker thread wait for initialize.
     */
    public BaseNativeReader(final String readerName, final Scheduler.ReaderType readerType, 
        final int baseSymbologies, ReaderOptions options, CaptureFormat captureFormat, final Scheduler.ReaderPriority priority,
        final boolean asyncReader) throws UnsatisfiedLinkError, SecurityException, ReaderException {

        mReaderName = readerName;
        mReaderType = readerType;
        mSymbologies = baseSymbologies;
        mCache = new PayloadCache();
        mCaptureFormat = captureFormat;
        mPriority = priority;
        mAsyncReader = asyncReader;
        mLastError = BaseReader.ReaderError.None;
        mReadRegion = new RectF(0, 0, 1, 1);

        // Options that control some of the reader behavior
        mEnableExtendedDataLogging = ReaderOptions.isOptionSet(options, "OptionEntry7", "1");
        mPerformance_DiscardWhileFocusing = ReaderOptions.isOptionSet(options, "OptionEntry9", "1");
    }

    /**
     * An async reader that was never initialized, or was uninitialized, has mRunnable null and
     * takes the synchronous path. The async path gets its result later through getReadResult. The
     * sync path passes imageData.mIsBitmap, while the worker always passes false.
     */
    public ReadResult processImage(ImageData imageData, int pDWatchdog) {
        if (mAsyncReader && mRunnable != null) {
            mRunnable.queueImage(imageData, pDWatchdog);
            // asynchronous call returns null to indicate not ready
            return null;
        } else {
            beginTrace(mReaderName + " sync read");
            ReadResult readResult = processImageInternal(imageData, pDWatchdog, imageData.mIsBitmap);
            endTrace();
            return readResult;

        }

    }

    protected int pixelFormatToCore(CaptureFormat pixelFormat) {
        return helperFormatToCore(CaptureFormat.toHelperFormat(pixelFormat));
    }

    /**
     * For example, ARGB8888 maps to 4. Any helper format not listed is logged and causes an
     * InvalidParameterException.
     */
    protected int helperFormatToCore(HelperCaptureFormat helperFormat) {
        switch (helperFormat) {
            case YUV420:
                return YVU420SP;
            case ARGB8888:
                return ARGB;
            case YUV420P:
                return YUV420P;
            case SENSOR_RAW:
                return RAWSENSOR;
        }
        Log.e(TAG, "Invalid parameter (imageType) passed to readMark");
        throw new InvalidParameterException("Invalid parameter (imageType) passed to readMark");
    }

    /**
     * Each reader contains a list of supported symbologies and the configuration
     * of symbolgoies passed into the currently active settings.  This list will loop 
     * through all supported and remove any AND out unsupported that could slip through.
     * The result will be symbologies that this reader supports and everything the user
     * configured.
     */
    protected void trimActiveSymbologiesBasedOnSupported() {
        // Remove any bits not supported by the reader and active configuration
        int supportedSymMask = 0;
        // mSupportedSymbologies must be set first, by a subclass. If it is empty the mask stays 0,
        // and the AND then clears every configured symbology.
        for (BaseReader.ImageSymbology symbology : mSupportedSymbologies)
            supportedSymMask = symbology.addSymbology(supportedSymMask);
        mSymbologies &= supportedSymMask;
    }

    /**
     * Each call must be matched by an endTrace on the same thread, because Trace sections nest per
     * thread.
     */
    protected void beginTrace(String sectionName)
    {
        // Support in Traceview is only available as of JellyBean android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            Trace.beginSection(sectionName);
        }
    }

    protected void endTrace()
    {
        // Support in Traceview is only available as of JellyBean android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            Trace.endSection();
        }
    }

    protected abstract ReadResult processImageInternal(ImageData imageData, int pDWatchdog, boolean isScaledBitmap);

    /**
     * The tracker returned here backs shouldProcessFrame and the strategy get and set calls, so
     * those need initialize first.
     */
    public void initialize(long readDuration) throws ReaderException {
        mDefaultReadDuration = readDuration;

        // Register reader with scheduler
        mPerformanceTracker = Scheduler.getInstance().registerReader(mReaderName, 
            mReaderType, BaseReader.PerformanceStrategy.Streaming_Managed, mPriority);

        if (mAsyncReader) {
            // The semaphore is created with 0 permits and before the thread starts, so run blocks
            // on acquire until the first queueImage.
            mFrameAvailable = new Semaphore(0);
            this.mRunnable = new NativeReaderRunnable();
            mReaderThread = new Thread(mRunnable);
            mReaderThread.start();
        }

        mFrameRate = new FrameRateCalc(mReaderName);
    }

    /**
     * After this, mRunnable is null, so processImage reads synchronously and getReadResult returns
     * null.
     */
    public void uninitialize() {
        // Unregister reader from the scheduler
        Scheduler.getInstance().unregisterReader(mPerformanceTracker);

        if (mRunnable != null) {
            mRunnable.shutdownThread();
            mRunnable = null;
            mReaderThread = null;
        }
    }

    /*
     *  Reads the camera orientation that is used to map the read region into camera coordinates.
     */
    protected void initializedCameraInfo() {
        // With no camera wrapper the rotation stays at its last value, which starts at 0, and the
        // read region is then used unswapped.
        CameraWrapperBase cameraWrapper = CameraWrapperBase.get();
        if (cameraWrapper != null) {
            mCameraRotation = cameraWrapper.getOrientation();
        }

        // The flag is set even when no camera wrapper was found.
        mCameraInfoInitialized = true;
    }

    public DataDictionary getMetadata() {

        return mMetadata;
    }

    public int getSymbologies() {

        return mSymbologies;
    }

    public boolean isFrameProcessed() {
        return mFrameProcessed;
    }

    public void clearProcessedFlag() {
        mFrameProcessed = false;
    }

    public boolean isNewRead(Payload payload) {
        return mCache.isNewRead(payload);
    }

    public String getReaderName() {
        return mReaderName;
    }

    public Scheduler.ReaderType getReaderType(){
        return mReaderType;
    }

    /**
     * A null error is reported as None.
     */
    public BaseReader.ReaderError getLastError() {
        if (mLastError != null)
            return mLastError;
        return BaseReader.ReaderError.None;
    }

    public void clearLastError() {
        mLastError = BaseReader.ReaderError.None;
    }

    public void clearCache() {
        mCache.clearCache();
    }

    public void setPerformanceStrategy(BaseReader.PerformanceStrategy strategy) {
        mPerformanceTracker.setPerformanceStrategy(strategy);
    }

    public BaseReader.PerformanceStrategy getPerformanceStrategy() {
        return mPerformanceTracker.getPerformanceStrategy();
    }

    public void setFrameInUseSemaphore(Semaphore frameUseSem) {
        if (mRunnable != null) {
            mRunnable.setFrameInUseBarrier(frameUseSem);
        }
    }

    public ReadResult getReadResult() {
        if (mRunnable != null) {
            return mRunnable.getReadResult();
        } else {
            return null;
        }
    }

    public void setReadRegion(RectF readRegion) {
        mReadRegion = readRegion;
    }

    /*
     *  The read region is given in normalized coordinates (0..1).  When the camera is rotated
     *  by 90 or 270 degrees, the X and Y axes are swapped to map it onto the image.
     */

    protected int getReadRegionOffsetX(int width) {
        // Example region: left 0.1, top 0.2, right 0.5, bottom 0.6, with width 1000. At 90 degrees
        // cameraX = top = 0.2, giving 200. At 270 degrees it is 1 − 0.6 = 0.4, giving 400. At 0 it
        // is 0.1, giving 100.
        float cameraX = mReadRegion.left;
        if (mCameraRotation == 90 || mCameraRotation == 270) {
            // Swap X and Y for a rotated camera
            cameraX = (mCameraRotation == 90) ? mReadRegion.top : 1 - mReadRegion.bottom;
        }
        return Math.round(cameraX * width);
    }

    protected int getReadRegionOffsetY(int height) {
        // With the same region and height 480: at 90 degrees cameraY = 1 − right = 0.5, giving
        // 240. At 270 degrees it is left = 0.1, giving 48. Any rotation other than 90 or 270 uses
        // top, 0.2, giving 96.
        float cameraY = mReadRegion.top;
        if (mCameraRotation == 90 || mCameraRotation == 270) {
            // Swap X and Y for a rotated camera
            cameraY = (mCameraRotation == 90) ? 1 - mReadRegion.right : mReadRegion.left;
        }
        return Math.round(cameraY * height);
    }

    protected int getReadRegionWidth(int width) {
        // For a 90 or 270 degree camera the region's height becomes the image width. With region
        // height 0.4 and width 1000 that gives 400.
        float cameraWidth = mReadRegion.width();
        if (mCameraRotation == 90 || mCameraRotation == 270) {
            // Swap X and Y for a rotated camera
            cameraWidth = mReadRegion.height();
        }
        return Math.round(cameraWidth * width);
    }

    protected int getReadRegionHeight(int height) {
        // Mirrors getReadRegionWidth: the region's width is scaled by the image height when the
        // camera is rotated.
        float cameraHeight = mReadRegion.height();
        if (mCameraRotation == 90 || mCameraRotation == 270) {
            // Swap X and Y for a rotated camera
            cameraHeight = mReadRegion.width();

        }
        return Math.round(cameraHeight * height);
    }

    /**
     * The tracker decides first, and the focus check only runs if it allowed the read. Each
     * refused frame is reported once through dropFrame. notFocusing is false only when the frame
     * was dropped because the camera was focusing.
     */
    protected boolean shouldProcessFrame() {
        boolean proceed = mPerformanceTracker.shouldExecuteRead();
        boolean notFocusing = true;

        if (proceed && mPerformance_DiscardWhileFocusing) {
            // configured to discard frames while camera is focusing?
            CameraWrapperBase cameraWrapper = CameraWrapperBase.get();
            if (cameraWrapper != null) {
                // if camera is focusing we drop the frame
                proceed = !cameraWrapper.isFocusing();
                notFocusing = proceed;
            }
        }

        if (!proceed) {
            mPerformanceTracker.dropFrame(mDefaultReadDuration, notFocusing);
        }

        return proceed;
    }

    /**
     * True as soon as one point lies in [0,width) × [0,height). A null or empty list, or points
     * all outside, gives false.
     */
    protected boolean isValidPoints(int width, int height, List<Point> points) {
        if (points != null) {
            Iterator<Point> iterator = points.iterator();
            while (iterator.hasNext()) {
                Point point = iterator.next();
                if ((point.x >= 0 && point.x < width) && (point.y >= 0 && point.y < height))
                    return true;
            }
        }
        return false;
    }

    public CaptureFormat getCaptureFormat() {
        return mCaptureFormat;
    }

    public void setCaptureFormat(CaptureFormat captureFormat) {
        mCaptureFormat = captureFormat;
    }

    /**
     * A worker that holds a single frame slot. mData is shared with queueImage, and a frame is
     * accepted only while the slot is empty.
     */
    private class NativeReaderRunnable implements Runnable {
        private ReadOperationData mData;
        private ReadResult mResult;
        private Semaphore mFrameInUse;
        private boolean mShutdown;

        public NativeReaderRunnable() {
        }

        void setFrameInUseBarrier(Semaphore frameUseSem) {
            mFrameInUse = frameUseSem;
        }

        ReadResult getReadResult() {
            return mResult;
        }

        @Override
        public void run() {
            // Each pass waits for a frame, reads it, empties the slot and releases the
            // frame-in-use permit. An interrupt during acquire is only logged, and the loop checks
            // mShutdown again.
            while (!mShutdown) {
                try {
                    // wait for an image to process
                    mFrameAvailable.acquire();
                    beginTrace(mReaderName + " async read");

                    // issue blocking read
                    mResult = processImageInternal(mData.mImageData, mData.mFrameIndex, false);
                    endTrace();
                    // Emptying the slot lets queueImage accept the next frame.
                    mData = null;

                } catch (InterruptedException ex) {
                    Log.v(TAG, "NRR: decoder: " + mReaderName + " Native thread interrupted");
                } finally {
                    // Runs on every pass, including one ended by an interrupt, so each pass
                    // releases exactly one permit.
                    mFrameInUse.release();
                }
            }
        }

        /**
         * If a frame is still pending, the new one is dropped. The tracker is told, and the permit
         * is released at once so the caller's frame is freed without waiting for the worker.
         */
        void queueImage(ImageData imageData, int counter) {
            if (mData == null) {
                mData = new ReadOperationData(imageData, counter);
                mFrameAvailable.release();
            } else {
                Log.d(TAG, String.format("Dropping frame : %d, type = %s", counter, imageData.mImageFormat.toString()));
                mPerformanceTracker.signalFrameDropped(mDefaultReadDuration, true);
                mFrameInUse.release();
            }
        }

        /**
         * Setting the flag and interrupting wakes the worker from acquire so it can leave the
         * loop. join waits at most 1000 ms.
         */
        void shutdownThread() {
            mShutdown = true;
            mReaderThread.interrupt();
            try {
                mReaderThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The constructor sets only the image and frame index. The size, row and bitmap fields keep
     * their defaults of 0 and false.
     */
    private class ReadOperationData<BufferType> {
        final ImageData<BufferType> mImageData;
        final int mFrameIndex;
        public int mHeight;
        public int mWidth;
        int mRowBytes;
        boolean mIsBitmap;

        ReadOperationData(ImageData<BufferType> imageData, int frameIndex) {
            mImageData = imageData;
            mFrameIndex = frameIndex;
        }

    }

}
