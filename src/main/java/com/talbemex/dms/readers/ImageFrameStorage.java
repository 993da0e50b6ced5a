package com.talbemex.dms.readers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to manage image storage frames to prevent the over head of allocating and
 * releasing memory.
 *
 */
public class ImageFrameStorage {

    /**
     * This is the upper limit on buffers held, counting active and pooled buffers together.
     */
    private static final int Max_Frame_Buffers = 8;

    private final List<ImageFrame> mAvailableBuffers = new ArrayList<ImageFrame>();
    private final Map<String, ImageFrame> mActiveBuffers = new HashMap<String, ImageFrame>();
    private int mMaxFrames = Max_Frame_Buffers;


    public ImageFrameStorage() {
        mMaxFrames = Max_Frame_Buffers;
    }

    public ImageFrameStorage(int maxFrames) {
        mMaxFrames = maxFrames;
    }

    public boolean storeFrame(String key, ImageFrame source) {

        // Storing under an existing key overwrites that buffer in place. If the new data is
        // larger, the buffer is replaced by a new copy of the frame.
        ImageFrame target = mActiveBuffers.get(key);

        if (null == target) {
            // We need to create a copy of the data
            while (mAvailableBuffers.size() > 0) {
                target = mAvailableBuffers.remove(0);
                // Pooled buffers that are too small are discarded rather than returned to the
                // pool.
                if (target.isLargeEnough(source)) {
                    // Buffer should be big enough
                    break;
                } else {
                    // Buffer is too small, drop it
                    target = null;
                }
            }

            if (null == target) {
                // At the limit with no usable pooled buffer, the frame is not stored and false is
                // returned.
                if(getTotalBufferCount() < mMaxFrames){
                    // Only add more frames if total is less then max
                    target = source.createCopy();
                }
            } else {
                target.copy(source);
            }
        } else if (target.isLargeEnough(source)) {
            // We can reuse existing data.
            target.copy(source);
        } else {
            // Existing buffer is too small, replace it with a new copy.
            target = source.createCopy();
        }

        boolean result = false;

        if(null != target){
            mActiveBuffers.put(key,target);
            result = true;
        }

        return result;
    }

    public ImageFrame getFrame(String key) {
        return mActiveBuffers.get(key);
    }

    /**
     * Removed frames go back to the pool, so the returned object may be overwritten by a later
     * storeFrame call.
     */
    public ImageFrame removeFrame(String key) {
        ImageFrame frame = mActiveBuffers.remove(key);
        if (null != frame) {
            // Success, store for reuse.
            mAvailableBuffers.add(frame);
        }

        return frame;
    }


    /**
     * Drops all buffers without pooling them; frames already handed out stay valid but are no
     * longer tracked.
     */
    public void resetStorage() {
        mAvailableBuffers.clear();
        mActiveBuffers.clear();
    }

    public int getAvailableBufferCount() {
        return mAvailableBuffers.size();
    }

    public int getActiveBufferCount() {
        return mActiveBuffers.size();
    }

    public int getTotalBufferCount() {
        return mActiveBuffers.size() + mAvailableBuffers.size();
    }
}
