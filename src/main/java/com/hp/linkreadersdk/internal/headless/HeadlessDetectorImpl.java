/*
 * Gives the app a headless detector. Every HeadlessDetector call is passed straight to the
 * HeadlessCaptureManager, while resolving and payoff or error reporting come from
 * CaptureCallbackAdapter, which is built with the same manager. The manager is also kept in its
 * own field, because the adapter's reference is private and of the base type.
 */
package com.hp.linkreadersdk.internal.headless;

import com.hp.linkreadersdk.HeadlessCaptureManager;
import com.hp.linkreadersdk.HeadlessDetector;
import com.hp.linkreadersdk.internal.CaptureCallbackAdapter;
import com.hp.linkreadersdk.payload.LRUid;

/**
 * The headless detector: frames come from the app (no SDK camera), and detections are resolved
 * like those of the capture screen.
 */
public class HeadlessDetectorImpl extends CaptureCallbackAdapter implements HeadlessDetector {
    private final HeadlessCaptureManager manager;

    public HeadlessDetectorImpl(HeadlessCaptureManager manager, android.content.Context context) {
        super(manager, context);
        this.manager = manager;
    }

    @Override
    public void readImageFrame(byte[] imageFrame, int imageWidth, int imageHeight) {
        manager.readImageFrame(imageFrame, imageWidth, imageHeight);
    }

    @Override
    public void startProcessing() {
        manager.startProcessing();
    }

    @Override
    public void stopProcessing() {
        manager.stopProcessing();
    }

    @Override
    public void restart() {
        manager.restart();
    }

    @Override
    public void resolveUID(LRUid uid) {
        manager.resolveUID(uid);
    }
}
