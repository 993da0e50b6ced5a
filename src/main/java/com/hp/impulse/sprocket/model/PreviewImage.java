/*
 * Wraps one ImageData for a preview with two mutable flags, marked and edited, and answers where
 * its media lives. Most accessors return null, false or -1 when the ImageData is null.
 */
package com.hp.impulse.sprocket.model;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.util.ImageUtil;

public class PreviewImage {
    private final ImageData imageData;
    private boolean isMarked;
    private boolean isEdited;

    public PreviewImage(final ImageData imageData,
                        boolean isMarked,
                        boolean isEdited) {
        this.imageData = imageData;
        this.isMarked = isMarked;
        this.isEdited = isEdited;
    }

    public boolean isVideo() {
        return imageData.isVideo;
    }

    public boolean isVideoDisplay() {
        return imageData.isVideoDisplay();
    }

    public boolean isValidImageData() {
        return imageData.isValid();
    }

    /**
     * A video with a display counts as downloaded. Otherwise the image URI decides: an http image
     * is not downloaded, any other non-null URI is, and a null URI gives false.
     */
    public boolean isDownloaded() {
        if (imageData == null) {
            return false;
        }
        if (imageData.isVideo) {
            if (imageData.isVideoDisplay()) {
                return true;
            }
        }
        if (null != imageData.getImageUri()) {
            return !ImageUtil.isHttpImage(imageData.getImageUri());
        }

        return false;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public String getUri() {
        if (imageData != null && imageData.getImageUri() != null) {
            return imageData.getImageUri();
        }
        return null;
    }

    public String getVideoUri() {
        if (imageData != null && imageData.videoUri != null) {
            return imageData.videoUri;
        }
        return null;
    }

    /**
     * -1 means there is no video: it is returned when there is no ImageData or no video URI.
     */
    public long getVideoOffset() {
        if (imageData != null && imageData.videoUri != null) {
            return imageData.getVideoOffset();
        }

        return -1L;
    }

    /**
     * Does nothing without ImageData. The field is final, so only the URI inside the ImageData
     * changes, never the object itself.
     */
    public void setUri(String uri) {
        if (imageData != null) {
            imageData.setImageUri(uri);
        }
    }

    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }
}
