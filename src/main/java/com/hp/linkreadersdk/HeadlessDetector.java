/*
 * Declares a frame-fed detector: raw image bytes with width and height go in, processing starts,
 * stops or restarts, and a UID can be resolved.
 */
package com.hp.linkreadersdk;

import com.hp.linkreadersdk.payload.LRUid;

public interface HeadlessDetector {

    enum DETECTOR_STATES {
        running,
        resolving,
        stop
    }

    void readImageFrame(byte[] imageFrame, int imageWidth, int imageHeight);

    void startProcessing();

    void stopProcessing();

    void restart();

    void resolveUID(LRUid uid);

}
