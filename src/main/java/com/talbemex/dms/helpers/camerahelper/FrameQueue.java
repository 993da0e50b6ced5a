package com.talbemex.dms.helpers.camerahelper;

import android.graphics.Point;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Gives the threads an optimized way to talk to each other but not block while doing it.
 * @param <DataType> The data type the queue expects to deal with.
 */
class FrameQueue<DataType> implements Cloneable {
    /**
     * Log tag for this queue.
     */
    private static final String TAG  = "FrameQueue";
    /**
     * Object.clone looked up once by reflection so clone works for any DataType, such as byte
     * arrays.
     */
    private static Method mClone;

    /**
     * DataType mWaitingFrame: This is the image data ALG is threatening to process
     * <p>
     * DataType mReadingFrame: This is the image data ALG is processing but not done with yet
     * <p>
     * ConcurrentLinkedQueue<DataType> mReturnedFrames: This is the queue of images that ALG is
     * not processing, and can be gotten again by the Fill worker thread.
     */
    private DataType mWaitingFrame,
                     mReadingFrame;
    /**
     * Frames the reader is done with; the producer polls them to reuse buffers, so it is a lock
     * free queue.
     */
    public final ConcurrentLinkedQueue<DataType> mReturnFrames = new ConcurrentLinkedQueue<DataType>();

    private int mBytesPerRow,
                mPixelStride;
    private final Point mSize;
    private final ReentrantLock mFrameLock;
    /**
     * Counts pushes; popFrame blocks on it. Because each push releases a permit even when it
     * replaces an unread frame, a pop can wake and find mWaitingFrame null.
     */
    private final Semaphore mFrameAvailable;
    private boolean mShutdown;

    private FrameQueue() {
        mFrameLock = new ReentrantLock();
        mFrameAvailable = new Semaphore(0);
        mShutdown = false;
        mWaitingFrame = null;
        mSize = new Point();

        try {
            mClone = Object.class.getDeclaredMethod("clone");
            mClone.setAccessible(true);
        } catch (NoSuchMethodException e) { }
    }

    /**
     * One process-wide queue shared by the camera callback and the reader thread, cast to the
     * needed type by callers.
     */
    private static final FrameQueue<?> mInstance = new FrameQueue<Object>();
    @SuppressWarnings("unchecked")
    public static FrameQueue<?> getInstance() {
        return mInstance;
    }

    public DataType clone(DataType frame) {
        DataType result = null;

        try {
            // Returns null instead of throwing if the frame is null or clone cannot be invoked.
            result = (DataType)mClone.invoke(frame);
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NullPointerException e) {
        }

        return result;
    }

    /**
     * Resets the queue completely, used when starting it up again to make sure nothing weird happens
     */
    public void reset() {
        mShutdown = false;
        mWaitingFrame = null;
        mReadingFrame = null;
        mReturnFrames.clear();
    }

    /**
     * Change the parameters
     * @param width Pixel width
     * @param height Pixel height
     * @param rowStride How many bytes is consumed by one row of pixels
     * @param pixelStride How many bytes per pixel
     */
    public void setParameters(int width, int height, int rowStride, int pixelStride) {

        // A size change is only logged; buffers sized for the old frame are not adjusted here.
        if ((mSize.x != width) || (mSize.y != height)) {
            Log.v(TAG, "***** image parameters changed!!!!! ******");
        }
		  mSize.x = width;
		  mSize.y = height;

        mBytesPerRow = rowStride;
        mPixelStride = pixelStride;
    }

    /** @return the current frame size */
    public Point getSize() {
        return mSize;
    }

    /** @return the number of bytes per row */
    public int getRowStride() {
        return mBytesPerRow;
    }

    /** @return the current pixels stride length */
    public int getPixelStride() {
        return mPixelStride;
    }

    /**
     * Is a frame ready to be grabbed
     * @return true if a frame is waiting to be read
     */
    public boolean isFrameWaiting() {
        return (mWaitingFrame != null);
    }

    /**
     * Caller must hold mFrameLock. Only the newest frame is kept: pushing A then B returns A to
     * the caller for reuse.
     */
    private DataType pushFrameInternal(DataType inFrame) {
        DataType discardedFrame;
        discardedFrame = mWaitingFrame;
        mWaitingFrame = inFrame;

        // Flush out any old reading frame because we have a finished reading frame ready for reading.
        mReadingFrame = null;

        // One permit per push, so the reader wakes even if several pushes land before it runs.
        mFrameAvailable.release();

        return discardedFrame;
    }

    /**
     * Generic routine to push a frame into the queue for processing
     * <p>
     * This method will return discarded frames similar to breaking off a link in a chain
     * @param inFrame
     * @param width
     * @param height
     * @param rowStride
     * @param pixelStride
     * @return The frame that was discarded as a result of this push.
     */
    public DataType pushFrame(DataType inFrame, int width, int height, int rowStride, int pixelStride) {
        DataType result = null;
        mFrameLock.lock();
        try {
            setParameters(width, height, rowStride, pixelStride);

            result = pushFrameInternal(inFrame);
        } finally {
            mFrameLock.unlock();
        }
        return result;
    }

    /**
     * For the PreviewCallback which doesn't know anything about the Frame it's pushing
     * @param inFrame
     * @return
     */
    @SuppressWarnings("unchecked")
    public DataType pushFrame(DataType inFrame) {
        DataType ret = null;

        mFrameLock.lock();
        try {
            ret = pushFrameInternal(inFrame);
        } finally {
            mFrameLock.unlock();
        }

        return ret;
    }

    /**
     * Pop the next frame from the queue, can be null if the queue is shut down.
     * @return
     */
    public DataType popFrame() {
        DataType frame = null;

        try {
            // Blocks until a frame is pushed or stopReader releases a permit.
            mFrameAvailable.acquire();
        } catch (InterruptedException e) {
            Log.v(TAG, "FQ: frame acquire interrupted");
            return null;
        }

        // Checked after waking so that the permit released by stopReader ends the wait with null.
        if (mShutdown)
            return null;

        mFrameLock.lock();
        try {
            frame = mWaitingFrame;
            // Kept as the reading frame so getLastFrame can still copy it while it is being
            // processed.
            mReadingFrame = mWaitingFrame;
            mWaitingFrame = null;
        } finally {
            mFrameLock.unlock();
        }
        return frame;
    }

    /**
     * Gets a copy of the last frame.
     * @return a copy of the last frame or null if there is no last frame or clone is not supported.
     */
    public DataType getLastFrame() {
        DataType srcFrame,
                 dstFrame = null;

        srcFrame = null;
        // The newest unread frame wins, then the one being read, then any returned frame.
        if (mWaitingFrame != null) {
            srcFrame = mWaitingFrame;
        } else {
            srcFrame = mReadingFrame;
            // The reading frame is handed out only once; a second call falls through to the return
            // queue.
            mReadingFrame = null;
        }

        if (srcFrame == null)
            srcFrame = mReturnFrames.peek();

        if (srcFrame == null)
            return null;

        if (mShutdown)
            return null;

        mFrameLock.lock();
        try {
            dstFrame = clone(srcFrame);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "FQ: Out of memory error while storing frame");

            dstFrame = null;
        } catch (Exception e) {
            e.printStackTrace();
            dstFrame = null;
        } finally {
            mFrameLock.unlock();
        }
        return dstFrame;
    }

    public boolean isShuttingDown() {
        return mShutdown;
    }

    public void queueFrameForReturn(DataType frame) {
        mReturnFrames.add(frame);
    }

    /**
     * The extra permit wakes a reader blocked in popFrame so it can see the shutdown flag.
     */
    public void stopReader() {
        mShutdown = true;
        mFrameAvailable.release();
    }

    public void cleanupPendingFrames() {
        mWaitingFrame = null;
        mReadingFrame = null;

        mReturnFrames.clear();
    }
}
