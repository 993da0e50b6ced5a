package com.talbemex.dms.internal;

import com.talbemex.dms.helpers.camerahelper.HelperCaptureFormat;
import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;
import com.talbemex.dms.readers.image.CaptureFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class responsible for allocating, assigning, releasing and maintaining frame storage for readers.
 */
public class FrameStorage {
    /**
     * Upper bound on buffers ever held, counting both active and available ones; storeFrame
     * returns null once all eight are active and none has been released.
     */
    private static final int Max_Frame_Buffers = 8;

    /**
     * Lazily created without locking, so the first getInstance call should happen before camera
     * and recognition threads both reach it.
     */
    private static FrameStorage mInstance = null;

    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    private CaptureFormat mFormat;
    private int mBufferSize = 0;

    private final List<byte[]> mAvailableBuffers = Collections.synchronizedList(new ArrayList<byte[]>());
    private final Map<Integer, byte[]> mActiveBuffers = Collections.synchronizedMap(new HashMap<Integer, byte[]>());

    private boolean mParametersSet = false;

    /**
     * Private constructor to implement a singleton.
     */
    private FrameStorage() {
    }

    /**
     * Singleton interface to get an instance of the FrameStorage
     * @return the singleton object of FrameStorage
     */
    public static FrameStorage getInstance() {
        if (mInstance == null) {
            mInstance = new FrameStorage();
        }
        return mInstance;
    }

    /**
     * Sets variables in the FrameStorage that buffer management is based upon
     * @param width Width of the buffers
     * @param height Height of the buffers
     * @param size Size of the buffers
     * @param format The format of the buffers
     */
    public void setFrameDimensions(int width, int height, int size, CaptureFormat format) {
        // A smaller or equal size keeps the existing pool, since those buffers are already large
        // enough; a larger size drops every buffer, including ones still active under an id.
        if(size > mBufferSize) {
            // Clear the buffers if the new allocation size is larger
            resetStorage();
        }

        mFrameWidth = width;
        mFrameHeight = height;
        mFormat = format;
        mBufferSize = size;
        mParametersSet = true;
    }

    /**
     * Getter for the width of the frame buffers
     * @return width of the frame buffers
     */
    public int getFrameWidth() {
        return mFrameWidth;
    }

    /**
     * Getter for the height of the frame buffer
     * @return height of the frame buffer
     */
    public int getFrameHeight() {
        return mFrameHeight;
    }

    /**
     * Getter for the format of the frame buffer
     * @return format of the frame buffer
     */
    public CaptureFormat getFrameFormat() {
        return mFormat;
    }

    /**
     * Gets frame format collected by classes in the helper package
     * @return CaptureFormat of buffers
     */
    public HelperCaptureFormat getHelperFrameFormat() {
        return CaptureFormat.toHelperFormat(mFormat);
    }

    /**
     * Called by Camera thread to stage a captured frame before sending it to recognition.
     * @param id Unique id associated with frame buffer
     * @param imageData Imagedata structure containing raw image data to be placed in a buffer
     * @return Byte array containing image data.
     */
    public byte[] storeFrame(int id, ImageData imageData) {
        if (!mParametersSet) {
            return null;
        }

        // Reusing the buffer already mapped to this id means storing twice under one id overwrites
        // that frame rather than taking a second buffer.
        byte[] frame = mActiveBuffers.get(id);
        if (frame == null) {
            synchronized (mAvailableBuffers) {
                if (mAvailableBuffers.size() > 0) {
                    frame = mAvailableBuffers.remove(0);
                } else if (getTotalBufferCount() < Max_Frame_Buffers) {
                    // New buffers are sized from mBufferSize, so setFrameDimensions must be called
                    // with the final size before frames arrive.
                    frame = new byte[mBufferSize];
                }
            }
        }

        if (frame != null) {
            // The copy assumes raw.length is no larger than the buffer; a larger source throws
            // from System.arraycopy.
            if(imageData.mImageData instanceof byte[]) {
                byte[] raw = (byte[])imageData.mImageData;
                // Always copy the frame data into our storage.
                System.arraycopy(raw, 0, frame, 0, raw.length);
            } else if(imageData.mImageData instanceof ImagePlane[]) {
                ImagePlane imagePlanes[] = (ImagePlane[])imageData.mImageData;
                int pos = 0;
                // Planes are packed back to back in array order, so with capacities 100 and 50 the
                // second plane starts at offset 100; null planes are skipped without leaving a
                // gap.
                for(ImagePlane image : imagePlanes) {
                    if(image != null) {
                        // Rewinding makes the bulk get read the whole plane from its start even if
                        // an earlier consumer advanced its position.
                        image.rewind();
                        image.mPlane.get(frame, pos, image.capacity());
                        pos += image.capacity();
                    }
                }
            }

            // mActiveBuffers is a synchronized map, so each id lookup or update from the two
            // threads is atomic.
            mActiveBuffers.put(id, frame);
        }

        return frame;
    }

    /**
     * Called by Recognition thread to get the frame to process.
     * @param id Unique id associated with frame buffer
     * @return Byte array of image data
     */
    public byte[] getFrame(int id) {
        return mActiveBuffers.get(id);
    }

    /**
     * Called by Recognition thread to release a frame
     * back to the availability list.
     * @param id Unique id associated with frame buffer
     */
    public void releaseFrame(int id) {
        // Releasing an unknown or already released id does nothing, so a buffer can only return to
        // the pool once.
        byte[] frame = mActiveBuffers.remove(id);
        if (frame != null) {
            synchronized (mAvailableBuffers) {
                mAvailableBuffers.add(frame);
            }
        }
    }

    /**
     * Clears all buffers associated with the FrameStorage
     */
    public void resetStorage() {
        synchronized (mAvailableBuffers) {
            mAvailableBuffers.clear();
        }
        mActiveBuffers.clear();
    }

    /**
     * Gets the available count of buffers in the FrameStorage
     * @return Number of available buffers
     */
    public int getAvailableBufferCount() {
        synchronized (mAvailableBuffers) {
            return mAvailableBuffers.size();
        }
    }

    /**
     * Gets the total count of buffers actively in use in the FrameStorage
     * @return Number of actively used buffers
     */
    public int getActiveBufferCount() {
        return mActiveBuffers.size();
    }

    public int getTotalBufferCount() {
        int totalBuffers;
        synchronized (mAvailableBuffers) {
            // Both counts are read under one lock so the total cannot count a buffer twice while
            // it moves between the lists.
            totalBuffers = mActiveBuffers.size() + mAvailableBuffers.size();
        }
        return totalBuffers;
    }

    /**
     * Clears the stored dimensions in FrameStorage
     */
    void clearDimensions() {
        // The format is left as is; only the size and the set flag gate storeFrame.
        mFrameWidth = 0;
        mFrameHeight = 0;
        mBufferSize = 0;
        mParametersSet = false;
    }
}
