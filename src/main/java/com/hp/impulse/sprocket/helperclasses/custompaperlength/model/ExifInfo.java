/*
 * Holds three ints fixed at construction and returns them unchanged. Nothing here derives degrees
 * or mirroring from the orientation tag, so whoever creates it must pass values that agree with
 * each other.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model;

/**
 * The Exif orientation of a decoded image, as handed to a BitmapLoadCallback: the raw orientation
 * tag, the rotation in degrees it stands for and the mirroring (-1) or not (1) it asks for.
 */
public class ExifInfo {

    private final int exifOrientation;
    private final int exifDegrees;
    private final int exifTranslation;

    public ExifInfo(int exifOrientation, int exifDegrees, int exifTranslation) {
        this.exifOrientation = exifOrientation;
        this.exifDegrees = exifDegrees;
        this.exifTranslation = exifTranslation;
    }

    public int getExifOrientation() {
        return exifOrientation;
    }

    public int getExifDegrees() {
        return exifDegrees;
    }

    public int getExifTranslation() {
        return exifTranslation;
    }
}
