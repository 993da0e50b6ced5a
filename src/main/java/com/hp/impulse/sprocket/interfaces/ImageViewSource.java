package com.hp.impulse.sprocket.interfaces;

/**
 * Interface created to define the methods needs it in the EditView Class for the epdit model functionallity
 */

public interface ImageViewSource {

    /**
     * Method used to get the current degress of rotation of the image
     * @return - Number of Degress of rotation
     */
    int getBaseRotationHint();

    /**
     * Method used to check is the image was rotated
     * @return - True if rotate, false otherwise
     */
    boolean isRotated ();

    /**
     * Method used to check is the image was resized
     * @return - True if resize, false otherwise
     */
    boolean isResized ();

    /**
     * Method used to check if the image was cancel and return to the original
     * @return - True if reset, false otherwise
     */
    boolean isReset();
}
