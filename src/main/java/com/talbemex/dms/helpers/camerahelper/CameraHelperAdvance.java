package com.talbemex.dms.helpers.camerahelper;

/**
 * This abstract class provides access to the Camera to enable easy integration of Frame
 * processing.  For this class the image buffer is receiving images as ImageData objects.
 */
public abstract class CameraHelperAdvance extends CameraHelperAdaptive {

    /**
     * Abstract method for processing provided images.
     *
     * @param imgdata   Image buffer with conversion info
     */
    abstract public void onPreviewFrame(ImageData imgdata);
}
