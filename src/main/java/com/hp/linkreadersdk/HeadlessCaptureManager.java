/*
 * Decodes camera frames that the caller pushes in, without owning a camera, and turns watermark or
 * QR code hits into capture events for the base class. readImageFrame passes a frame to the inner
 * reader only while the partner check passes and processFrame is set. The reader's onRead clears
 * processFrame on the first hit, so later frames are ignored until startProcessing or restart sets
 * it again. An optional HPRevealCallback may claim each decoded UID and each payoff; when it
 * declines or is absent, the manager resolves the UID itself or hands the payoff to the injected
 * Presenter.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.util.Log;

import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.RawPayload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.talbemex.dms.readers.image.VideoCaptureReader;
import com.hp.linkreadersdk.enums.LinkReaderSDKServiceLevel;
import com.hp.linkreadersdk.hpreveal.HPRevealCallback;
import com.hp.linkreadersdk.payload.LRUid;
import com.hp.linkreadersdk.payload.LRUidBase;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import java.util.List;

import javax.inject.Inject;

/**
 * The type Headless capture manager.
 */
public class HeadlessCaptureManager extends CaptureManagerBase {

    /**
     * Decoder built once in the constructor and fed by readImageFrame; its onRead calls back into
     * this manager.
     */
    private VideoCaptureReader mCameraReader;


    /**
     * Filled from Injector's object graph in the constructor, through the generated inject
     * adapter; presentPayoff depends on it.
     */
    @Inject
    Presenter presenter;

    /**
     * Optional hook set by the host; while it is null, every decoded code and payoff is handled by
     * this class alone.
     */
    private HPRevealCallback hpRevealCallback;

    /**
     * Gate shared by readImageFrame and onRead: cleared on the first decoded code or when a payoff
     * is presented, and set again only by startProcessing or restart; it starts true, so frames
     * are read right after construction.
     */
    private boolean processFrame = true;

    /**
     * Instantiates a new Headless capture manager.
     *
     * @param context the context
     */
    HeadlessCaptureManager(Context context) {
        super(context);

        // Needs Injector's graph to exist already, which LinkReaderSDK.initialize arranges;
        // getObjectGraph returns null before that.
        Injector.getObjectGraph().inject(this);

        // The mask limits decoding to the two symbologies that onRead knows how to handle.
        final int symbologies = BaseReader.buildSymbologyMask
                (BaseReader.ImageSymbology.Image_Talbemex
                        , BaseReader.ImageSymbology.Image_QRCode);

        final ReaderOptions readerOptions = new ReaderOptions();
        // The same reader option and value that LinkReaderCaptureManager uses, passed to the
        // reader as a string.
        readerOptions.setValue("InvertedReadInterval", "4");


        try {
            mCameraReader = new HeadlessVideoCaptureReader(symbologies, readerOptions, CaptureFormat.YUV420);
        } catch (ReaderException e) {
            e.printStackTrace();
        }
    }

    /**
     * The type Headless video capture reader.
     */
    class HeadlessVideoCaptureReader extends VideoCaptureReader {

        /**
         * Instantiates a new Headless video capture reader.
         *
         * @param symbologies   the symbologies
         * @param readerOptions the reader options
         * @param format        the format
         * @throws ReaderException the reader exception
         */
        HeadlessVideoCaptureReader(int symbologies, ReaderOptions readerOptions, CaptureFormat format) throws ReaderException {
            super(symbologies, readerOptions, format);
        }

        @Override
        public void onRead(final List<ReadResult> readResults) {
            // The partner check reads the stored service level on every callback, so a level
            // written by a later authorization applies from the next frame.
            boolean partner = checkIfPartner(context);
            if (partner && processFrame) {
                // processFrame is only tested before this loop, so a single frame holding two
                // codes reports both of them.
                for (ReadResult readResult : readResults) {
                    Payload payload = readResult.getDecodedPayload();
                    RawPayload rawPayload = new RawPayload(payload);
                    // Watermark is tested before QR code, so a payload that exposes both
                    // representations is treated as a watermark.
                    if (payload.getRepresentation(Payload.BasicRepresentation.Image_Talbemex) != null) {
                        // Cleared before any callback runs, so frames that arrive while the UID is
                        // handled are dropped.
                        processFrame = false;

                        if (hpRevealCallback != null) {
                            LRUidBase lrUidBase = new LRUidBase(TriggerType.WATERMARK, rawPayload.getBaseValue());
                            // handleUID returning true means the host has taken the UID; false
                            // falls back to the normal resolve path.
                            boolean b = hpRevealCallback.handleUID(lrUidBase);
                            if (!b) {
                                resolveUID(lrUidBase);
                            }
                        } else {
                            // With no hook set, the raw value goes straight to the base class's
                            // watermark handling.
                            captureWatermarkOutput(rawPayload.getBaseValue());
                        }
                    } else if (payload.getRepresentation(Payload.BasicRepresentation.QRCode) != null) {

                        processFrame = false;
                        if (hpRevealCallback != null) {
                            LRUidBase lrUidBase = new LRUidBase(TriggerType.QRCODE, rawPayload.getBaseValue());

                            boolean b = hpRevealCallback.handleUID(lrUidBase);
                            if (!b) {
                                resolveUID(lrUidBase);
                            }
                        } else {
                            captureQrCodeOutput(rawPayload.getBaseValue());
                        }

                    }
                }
            } else {
                // The else branch is reached either by a failed partner check or by stopped
                // processing; only the first is a permission matter.
                if (!partner) {
                    Log.w(HeadlessCaptureManager.class.getSimpleName(), "Not a partner application or not authorized");
                } else {
                    Log.w(HeadlessCaptureManager.class.getSimpleName(), "Processing Frames Disabled");
                }
            }
        }

        @Override
        public void onError(BaseReader.ReaderError readerError) {
            // Decoder errors are only logged; processFrame is left unchanged.
            Log.e(HeadlessCaptureManager.class.getSimpleName(), readerError.name());
        }
    }


    /**
     * Read image frame.
     *
     * @param bufferY the buffer y
     * @param width   the width
     * @param height  the height
     */
    public void readImageFrame(byte[] bufferY, int width, int height) {
        // Frames are dropped silently when the partner check fails or processFrame is false, and a
        // ReaderException from the decoder is printed and the frame discarded.
        try {
            boolean partner = checkIfPartner(context);

            if (partner) {
                if (processFrame) {
                    // Any results come back through HeadlessVideoCaptureReader.onRead.
                    mCameraReader.processImageFrame(bufferY, width, height);
                }
            }

        } catch (ReaderException e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolve uid.
     *
     * @param uid the uid
     */
    public void resolveUID(LRUid uid) {
        // This is also the path taken when HPRevealCallback.handleUID declines. Nothing happens
        // for non-partners, and any type other than WATERMARK, QRCODE included, goes to QR code
        // handling.
        boolean partner = checkIfPartner(context);
        if (partner) {
            if (uid.getType() == TriggerType.WATERMARK) {
                captureWatermarkOutput(uid.getValue());
            } else {
                captureQrCodeOutput(uid.getValue());
            }
        }
    }


    /**
     * Start processing.
     */
    public void startProcessing() {
        // Only reopens the gate; the reader itself is not reset.
        processFrame = true;
    }

    /**
     * Stop processing.
     */
    public void stopProcessing() {
        processFrame = false;
    }

    /**
     * Restart.
     */
    public void restart() {
        startProcessing();
    }


    public void setAppContext(Context context) {
    }

    /**
     * Present payoff.
     *
     * @param payoff the payoff
     */
    public void presentPayoff(Payoff payoff) {
        // Stops frame processing first, so no new code is detected while the payoff is shown; it
        // stays stopped until startProcessing or restart.
        stopProcessing();
        Log.d("Payoff", payoff.getPayoffType().toString());
        // The payoff is still logged and processing still stopped when the presenter cannot show
        // it or context is null.
        if (presenter.canPresentPayoff(payoff) && context != null)
            presenter.presentPayoff(payoff, context);
    }

    @Override
    public void didFindPayoff(Payoff payoff) {
        // As with handleUID, handlePayoff returning false passes the payoff on to presentPayoff.
        if (getHpRevealCallback() != null) {
            boolean b = getHpRevealCallback().handlePayoff(payoff);
            if (!b)
                presentPayoff(payoff);
        } else {
            presentPayoff(payoff);
        }
    }

    @Override
    public void didFailWithError(Exception ex) {
        // With no hook set, the error is dropped.
        if (getHpRevealCallback() != null) {
            getHpRevealCallback().didFailWithError(ex);
        }
    }


    // The HP Link app itself always counts as a partner; other apps unless their service level is denied.
    private boolean checkIfPartner(Context context) {
        if (context.getApplicationContext().getPackageName().equals("com.hp.link")) {
            return true;
        }else{
            // The comparison is a case-insensitive match against the DENIED name, so any other
            // stored level, NETWORK_ERROR included, counts as partner.
            if(LinkReaderPreferences.getServiceLevel(context).equalsIgnoreCase(LinkReaderSDKServiceLevel.DENIED.name())){
                return false;
            }
            return true;
        }
    }


    private void captureQrCodeOutput(String link) {
        // Unlike LinkReaderCaptureManager, this helper does not clear the frame gate itself;
        // onRead has already done so on the frame path.
        didFindQRCode(link);
    }

    private void captureWatermarkOutput(String uid) {
        didFindWatermark(uid);
    }

    /**
     * Gets hp reveal callback.
     *
     * @return the hp reveal callback
     */
    public HPRevealCallback getHpRevealCallback() {
        return hpRevealCallback;
    }

    /**
     * Sets hp reveal callback.
     *
     * @param hpRevealCallback the hp reveal callback
     */
    public void setHpRevealCallback(HPRevealCallback hpRevealCallback) {
        this.hpRevealCallback = hpRevealCallback;
    }

    /**
     * Is partener boolean.
     *
     * @return the boolean
     */
    public boolean isPartener() {
        // Runs the same check as the frame path, so the host can test it before pushing frames.
        return checkIfPartner(context);
    }
}
