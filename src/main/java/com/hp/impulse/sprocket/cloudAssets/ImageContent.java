/*
 * Forwards a stored path to an optional callback and then notifies an optional listener; getUrl
 * returns null when no callback is set.
 */
package com.hp.impulse.sprocket.cloudAssets;

public class ImageContent {
    ImageContentCallback imageContentCallback;
    ImageContentOnSetPathCallback imageContentOnSetPathCallback;

    public ImageContent(ImageContentCallback imageContentCallback, ImageContentOnSetPathCallback imageContentOnSetPathCallback) {
        this.imageContentCallback = imageContentCallback;
        this.imageContentOnSetPathCallback = imageContentOnSetPathCallback;
    }

    public void setPath(String path) {
        // The path is set before the listener runs, so the listener sees the new path.
        if (imageContentCallback != null) {
            imageContentCallback.setPath(path);
        }

        if (imageContentOnSetPathCallback != null) {
            imageContentOnSetPathCallback.onSetPath();
        }
    }

    public String getUrl() {
        String url = null;
        if (imageContentCallback != null) {
            url = imageContentCallback.getUrl();
        }

        return url;
    }
}
