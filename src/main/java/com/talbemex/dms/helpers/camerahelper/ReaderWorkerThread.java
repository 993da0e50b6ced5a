/*
 * Runs a consumer thread that blocks on the shared FrameQueue and hands each popped frame to the
 * helper of the active camera wrapper. It then queues the buffer for return so the producer can
 * reuse it. stopReader sets the stop flag and wakes the queue so run can exit.
 */
package com.talbemex.dms.helpers.camerahelper;

import android.graphics.Point;

class ReaderWorkerThread<BufferType> extends Thread {
    private final FrameQueue<BufferType> mQueue;
    private boolean mStop;

    @SuppressWarnings("unchecked")
    public ReaderWorkerThread() {
        mQueue = (FrameQueue<BufferType>)FrameQueue.getInstance();
        mStop = false;
    }

    public void stopReader() {
        mStop = true;
        mQueue.stopReader();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        BufferType data = null;
        CameraHelper camObject = null;

        while (!mStop) {
            final Point size = mQueue.getSize();

            // Blocks until a frame is pushed or stopReader releases the semaphore. Returns null on
            // shutdown or interrupt.
            data = mQueue.popFrame();

            // Select on the camera type.
            if (camObject == null) {
                // The camera helper is looked up once, on the first pass, and reused afterwards.
                if (CameraWrapperBase.useCamera2()) {
                    camObject = Camera2Wrapper.get().getCameraObject();
                } else {
                    camObject = CameraWrapper.get().getCameraObject();
                }
            }

            // Frames skipped here are not queued for return.
            if (data == null || mQueue.isShuttingDown())
                continue;

            // ImageData goes to CameraHelperAdvance, and byte arrays go to the legacy handler with
            // the size read before popping. Exceptions are swallowed so the loop continues.
            try {
                // Direct buffer (Camera 2 API) or not (Camera 1 API)
                if (data instanceof ImageData) {
                    ((CameraHelperAdvance)camObject).onPreviewFrame((ImageData)data );
                } else {
                    camObject.onPreviewFrame((byte[])data, size.x, size.y);
                }
            } catch (Exception e) {
            }

            // Runs even when processing threw, so the producer can give the buffer back to the
            // camera.
            mQueue.queueFrameForReturn(data);
        }
    }
}
