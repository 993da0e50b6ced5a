package com.talbemex.dms.internal.readers;

import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.helpers.camerahelper.ImagePlane;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Helper class to manage pool of {@link ImageBuffer}s that hold the actual bytes for an image.
 *
 */
public class ImageDataHelper {

    /**
     * Container for a single set of capture pixels
     *
     */
    public class ImageBuffer {
        final ByteBuffer mImageData;
        final ImagePlane[] mPlanesHolder;

        @SuppressWarnings("unchecked")
        ImageBuffer(int size) {
            // The buffer is direct so native readers can read its bytes in place without a copy to
            // the Java heap.
            mImageData = ByteBuffer.allocateDirect(size);
            mPlanesHolder = new ImagePlane[3];
            // Only plane 0 wraps the pooled buffer; planes 1 and 2 stay null until a multi-plane
            // input fills them on first use.
            mPlanesHolder[0] = new ImagePlane(mImageData, 0, 0);
            mPlanesHolder[1] = null;
            mPlanesHolder[2] = null;
        }

        /**
         * Copy the image contents of the given data into this buffer and wrap them in a new
         * {@link ImageData}.
         *
         * @param data An {@link ImageData} instance whose mImageData member is either an
         *             {@link ImagePlane} array or a byte array
         * @return A new {@link ImageData} instance whose mImageData member holds this buffer's
         * planes. The other members are a direct copy of the inbound I.e.: mWidth, mHeight,
         * mBytesPerRow etc. Returns null if the inbound image data is of any other type.
         */
        public ImageData<ImagePlane[]> createByteBufferImageData(ImageData data) {
            ImageData img = null;
            if (data.mImageData instanceof ImagePlane[]) {
                ImagePlane[] inputPlanes = (ImagePlane[]) data.mImageData;
                // Assumes the input has at most three planes; a longer array would index past
                // mPlanesHolder.
                for (int i = 0; i < inputPlanes.length; i++) {
                    if (mPlanesHolder[i] == null) {
                        mPlanesHolder[i] = new ImagePlane(inputPlanes[i]);
                    } else {
                        mPlanesHolder[i].copy(inputPlanes[i]);
                    }
                }
                img = new ImageData(mPlanesHolder, data);
            } else if (data.mImageData instanceof byte[]) {
                // The put starts at the buffer's current position, so getBuffer must rewind planes
                // before reuse or the copy would land after stale data.
                mImageData.put((byte[]) data.mImageData);
                img = new ImageData(mPlanesHolder, data);
            }
            return img;

        }

        /**
         * Get the image planes
         */
        public ImagePlane[] getPlanes() {
            return mPlanesHolder;
        }

        /**
         * Get the image buffer
         */
        public ByteBuffer getBuffer() {
            return mImageData;
        }

    }

    // Store the image buffers
    private final ConcurrentLinkedQueue<ImageBuffer> mBuffers =
            new ConcurrentLinkedQueue<ImageBuffer>();

    /**
     * Release the unused image buffers
     */
    public void clear() {
        mBuffers.clear();
    }

    /**
     * Get an image buffer of at least the specified size. Pooled buffers that are too small are
     * dropped, and a new buffer is allocated if no pooled one fits.
     *
     * @param size the size to look for
     * @return An image buffer with at least the given capacity
     */
    public ImageBuffer getBuffer(int size) {
        ImageBuffer buffer;
        // Pooled buffers smaller than size are polled and discarded rather than returned, so the
        // pool shrinks toward buffers large enough for current frames.
        do {
            buffer = mBuffers.poll();
            if (buffer == null) {
                buffer = null;
                break;
            }
        } while (buffer.mImageData.capacity() < size);
        if (buffer == null) {
            buffer = new ImageBuffer(size);
        }
        // Rewinding resets each plane's position so the next copy writes from the start of a
        // reused buffer.
        for (ImagePlane plane : buffer.mPlanesHolder) {
            if (plane != null) {
                plane.rewind();
            }
        }
        return buffer;
    }

    /**
     * Hold on to this buffer for later reuse
     *
     * @param buffer the image buffer to keep
     */
    public void releaseBuffer(ImageBuffer buffer) {
        // Buffers may be released from any thread; the concurrent queue allows this without
        // external locking.
        mBuffers.add(buffer);
    }
}
