/*
 * Base for capture managers: subclasses report raw detections through didFindQRCode and
 * didFindWatermark, which forward them to one TalbemexCaptureCallback. That callback is built on
 * the first detection. It wraps a HeadlessDetectorImpl for a HeadlessCaptureManager and a
 * CaptureCallbackAdapter otherwise. Both wrappers receive this manager, so results come back
 * through the abstract didFindPayoff and didFailWithError.
 */
package com.hp.linkreadersdk;

import android.content.Context;

import com.hp.linkreadersdk.internal.CaptureCallbackAdapter;
import com.hp.linkreadersdk.internal.headless.HeadlessDetectorImpl;
import com.hp.linkreadersdk.payoff.Payoff;

import javax.inject.Inject;

/**
 * What the capture managers share: a detected QR code or watermark goes to a
 * {@link TalbemexCaptureCallback}, which turns it into a payoff (locally or through the
 * resolver) and reports back through {@link #didFindPayoff} or {@link #didFailWithError}.
 */
public abstract class CaptureManagerBase {
    protected final Context context;

    /**
     * Set by field injection, not by the constructor, so it stays null until the injector runs.
     */
    @Inject
    LinkReaderManager linkReaderManager;

    private TalbemexCaptureCallback captureCallback;

    CaptureManagerBase(Context context) {
        this.context = context;
    }

    /**
     * The method is synchronized so that detections from two threads cannot build two callbacks.
     * Once built, the same callback serves every later detection.
     */
    private synchronized TalbemexCaptureCallback getCaptureCallback() {
        if (captureCallback == null) {
            if (this instanceof HeadlessCaptureManager) {
                captureCallback = new TalbemexCaptureCallback(new HeadlessDetectorImpl((HeadlessCaptureManager) this, context), context);
            } else {
                captureCallback = new TalbemexCaptureCallback(new CaptureCallbackAdapter(this, context), context);
            }
        }
        return captureCallback;
    }

    protected void didFindQRCode(String qrCode) {
        getCaptureCallback().didFindQRCode(qrCode);
    }

    protected void didFindWatermark(String watermark) {
        getCaptureCallback().didFindWatermark(watermark);
    }

    public abstract void didFindPayoff(Payoff payoff);

    public abstract void didFailWithError(Exception ex);
}
