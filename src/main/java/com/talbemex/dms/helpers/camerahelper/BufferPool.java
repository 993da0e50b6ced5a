/*
 * Holds a pool of single-plane image buffers allocated once at construction; callers take one with
 * getBuffer and hand it back with returnBuffer for reuse, with every access synchronized on the
 * pool.
 */
package com.talbemex.dms.helpers.camerahelper;

import java.util.ArrayList;
import java.util.List;

public class BufferPool {
    private static final String TAG = "BufferPool";

    /**
     * With one buffer, a second getBuffer before any returnBuffer yields null.
     */
    private static final int BUFFER_POOL_SIZE = 1;

    private final List<ImagePlane []> freeBuffers = new ArrayList<>();

    BufferPool(int bufferSizeBytes) {
        for (int i=0; i<BUFFER_POOL_SIZE; i++) {
            freeBuffers.add(new ImagePlane [] { ImagePlane.allocate(bufferSizeBytes) } );
        }
    }

    public synchronized int getNumFreeBuffers() {
        return freeBuffers.size();
    }

    public synchronized ImagePlane [] getBuffer() {
        if (freeBuffers.isEmpty()) {
            return null;
        }
        else {
            return freeBuffers.remove(0);
        }
    }

    /**
     * Appends without checks, so each call adds one entry to the free list.
     */
    public synchronized void returnBuffer(ImagePlane [] b) {
        freeBuffers.add(b);
    }
}
