/*
 * Hook to which ImageContent forwards paths and from which it reads URLs.
 */
package com.hp.impulse.sprocket.cloudAssets;

interface ImageContentCallback {
    void setPath(String path);
    String getUrl();
}
