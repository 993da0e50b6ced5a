/*
 * Listener that ImageContent notifies after a path has been forwarded.
 */
package com.hp.impulse.sprocket.cloudAssets;

public interface ImageContentOnSetPathCallback {
    void onSetPath();
}
