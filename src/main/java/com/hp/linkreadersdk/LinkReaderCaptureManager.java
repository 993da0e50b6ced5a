/*
 * Runs a camera-based scanning session. startSession creates a camera helper whose preview frames
 * feed a decoder, and startScanning and stopScanning move captureState between CAMERA_STOPPED,
 * CAMERA_RUNNING and SCANNER_RUNNING. Frames reach the decoder only while shouldProcessFrame is
 * set and the state is SCANNER_RUNNING. The first watermark or QR code found clears
 * shouldProcessFrame before the value goes to the base class. Payoffs and errors come back through
 * didFindPayoff and didFailWithError and are forwarded to the DetectionCallback; startSession and
 * startScanning do nothing unless LinkReaderManager reports authorization.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;

import com.talbemex.dms.helpers.camerahelper.CameraHelper;
import com.talbemex.dms.helpers.camerahelper.CameraHelperAdaptive;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.RawPayload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.Manager;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.talbemex.dms.readers.image.VideoCaptureReader;
import com.hp.linkreadersdk.enums.CaptureStates;
import com.hp.linkreadersdk.payoff.DetectionCallback;
import com.hp.linkreadersdk.payoff.Payoff;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The type Link reader capture manager.
 */
public class LinkReaderCaptureManager extends CaptureManagerBase {

    /**
     * Bundle key read by retrieveSate.
     */
    private static final String CAPTURE_STATE = "CAPTURE_STATE";
    private CameraHelper mCamera;
    private VideoCaptureReader mCameraReader;

    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Receives every transition made through setCaptureState, plus the camera error when the state
     * becomes CAMERA_NOT_AVAILABLE.
     */
    private CaptureViewCallback captureViewCallback;

    /**
     * Starts as CAMERA_STOPPED and changes through setCaptureState, except in stopSession, which
     * assigns it directly.
     */
    private CaptureStates captureState;

    private DetectionCallback detectionCallback;

    /**
     * One-shot gate: each capture output clears it and only startScanning sets it again.
     * startScanning returns early while already in SCANNER_RUNNING, so resuming after a detection
     * needs stopScanning followed by startScanning.
     */
    private boolean shouldProcessFrame = true;

    /**
     * Instantiates a new Link reader capture manager.
     *
     * @param context the context
     */
    LinkReaderCaptureManager(Context context) {
        super(context);
        // Needs the graph from Injector to exist already; getObjectGraph returns null before
        // createObjectGraph or recreateGraph has run.
        Injector.getObjectGraph().inject(this);

        this.captureState = CaptureStates.CAMERA_STOPPED;


        final int symbologies = BaseReader.buildSymbologyMask
                (BaseReader.ImageSymbology.Image_Talbemex
                        , BaseReader.ImageSymbology.Image_QRCode);

        final ReaderOptions readerOptions = new ReaderOptions();
        // The same option and value as in HeadlessCaptureManager, passed to the reader as a
        // string.
        readerOptions.setValue("InvertedReadInterval", "4");


        try {
            mCameraReader = new VideoCaptureReader(symbologies, readerOptions, CaptureFormat.YUV420) {
                @Override
                public void onRead(final List<ReadResult> readResults) {
                    // Tested again here because results can arrive after the state has left
                    // SCANNER_RUNNING or after an earlier hit has closed the gate.
                    if (!shouldProcessFrame || captureState != CaptureStates.SCANNER_RUNNING) {
                        return;
                    }

                    for (ReadResult readResult : readResults) {
                        Payload payload = readResult.getDecodedPayload();
                        RawPayload rawPayload = new RawPayload(payload);
                        // Watermark is tested first, so a payload with both representations is
                        // handled as a watermark.
                        if (payload.getRepresentation(Payload.BasicRepresentation.Image_Talbemex) != null) {
                            // Each output clears shouldProcessFrame, but the loop goes on, so the
                            // remaining results of the same frame are still reported.
                            captureWatermarkOutput(rawPayload.getBaseValue());
                        } else if (payload.getRepresentation(Payload.BasicRepresentation.QRCode) != null) {
                            captureQrCodeOutput(rawPayload.getBaseValue());
                        }
                    }
                }

                @Override
                public void onError(BaseReader.ReaderError readerError) {

                }
            };
        } catch (ReaderException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets capture view callback.
     *
     * @param captureViewCallback the capture view callback
     */
    public void setCaptureViewCallback(CaptureViewCallback captureViewCallback) {
        this.captureViewCallback = captureViewCallback;
    }


    private void setCaptureState(CaptureStates captureState) {
        final CaptureStates oldState;

        // Setting the current state again does nothing, so the callback only sees real transitions
        // such as CAMERA_RUNNING to SCANNER_RUNNING.
        if (this.captureState == captureState) {
            return;
        }

        oldState = this.captureState;
        this.captureState = captureState;
        if (captureViewCallback != null && !oldState.equals(captureState)) {
            captureViewCallback.didChangeFromState(oldState, captureState);
        }
        // CAMERA_NOT_AVAILABLE also raises cameraFailedError, after the transition callback.
        if (captureViewCallback != null && captureState == CaptureStates.CAMERA_NOT_AVAILABLE) {
            captureViewCallback.cameraFailedError(com.hp.linkreadersdk.CameraError.CAMERA_NOT_AVAILABLE);
        }
    }


    /**
     * Start session.
     */
    public void startSession() {
        // Unauthorized callers return without creating a camera or changing state.
        if (linkReaderManager.isAuthorized()) {
        } else {
            return;
        }

        try {
            // A second call while a helper exists keeps that helper and leaves the state as it is.
            if (mCamera == null) {
                mCamera = new CameraHelperAdaptive() {

                    @Override
                    protected Point onConfigureResolution(int cameraId) {
                        // Resolution and parameter choices are all delegated to the reader
                        // library's Manager singleton.
                        return Manager.getInstance().getRecommendedResolution(cameraId);
                    }


                    @Override
                    public String onConfigureCamera2(int cameraId, String values) {
                        return Manager.getInstance().getRecommendedCamera2Parameters(cameraId, values);
                    }

                    @Override
                    public void onPreviewFrame(byte[] bufferY, int frameWidth, int frameHeight) {
                        try {
                            // Preview frames arrive all the time but are decoded only while
                            // scanning; any exception from decoding is printed and the frame
                            // skipped.
                            if (shouldProcessFrame && captureState == CaptureStates.SCANNER_RUNNING) {
                                mCameraReader.processImageFrame(bufferY, frameWidth, frameHeight);
                            }
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }


                    @Override
                    public Camera.Parameters onConfigureCamera(int cameraId, Camera.Parameters parameters) {
                        return Manager.getInstance().getRecommendedCameraParameters(cameraId, parameters);
                    }

                    @Override
                    public void onError(CameraHelper.CameraError cameraError) {

                    }

                };

                // The state becomes CAMERA_RUNNING as soon as the helper object exists.
                setCaptureState(CaptureStates.CAMERA_RUNNING);
            }

        } catch (SecurityException ex) {
            throw ex;
        }
    }

    /**
     * Stop session.
     */
    public void stopSession() {
        // The direct assignment skips setCaptureState, so captureViewCallback hears nothing;
        // clearing mCamera lets the next startSession build a fresh helper.
        captureState = CaptureStates.CAMERA_STOPPED;
        mCamera = null;
    }

    /**
     * Start scanning.
     *
     * @param detectionCallback the detection callback
     */
    public void startScanning(final DetectionCallback detectionCallback) {

        // While already scanning, the new callback is ignored too, because this return comes
        // before it is stored.
        if (captureState == CaptureStates.SCANNER_RUNNING) {
            return;
        }

        // Stored even when authorization then fails, so later payoffs and errors still reach it.
        this.detectionCallback = detectionCallback;

        if (linkReaderManager.isAuthorized()) {
            // Reopens the gate that an earlier detection closed, then enters SCANNER_RUNNING from
            // any other state, CAMERA_STOPPED included.
            shouldProcessFrame = true;
            setCaptureState(CaptureStates.SCANNER_RUNNING);
        }

    }

    /**
     * Stop scanning.
     */
    public void stopScanning() {

        // Only steps down from SCANNER_RUNNING to CAMERA_RUNNING; in any other state this does
        // nothing.
        if (captureState == CaptureStates.SCANNER_RUNNING) {
            setCaptureState(CaptureStates.CAMERA_RUNNING);
        }
    }


    @Override
    public void didFindPayoff(Payoff payoff) {
        // With no detection callback set, the payoff is dropped.
        if (getDetectionCallback() != null) {
            getDetectionCallback().didFindPayoff(payoff);
        }
    }

    @Override
    public void didFailWithError(Exception ex) {
        if (getDetectionCallback() != null) {
            getDetectionCallback().didFailWithError(ex);
        }
    }

    /**
     * Retrieve sate.
     *
     * @param savedInstanceState the saved instance state
     */
    public void retrieveSate(Bundle savedInstanceState) {
        // A null bundle is ignored.
        if (savedInstanceState != null) {
            savedInstanceState.getSerializable(CAPTURE_STATE);
        }
    }

    private void captureQrCodeOutput(String link) {
        // Closing the gate before the base class is called stops further frames from being decoded
        // until startScanning reopens it.
        shouldProcessFrame = false;
        didFindQRCode(link);
    }

    private void captureWatermarkOutput(String uid) {
        shouldProcessFrame = false;
        didFindWatermark(uid);
    }

    /**
     * Gets detection callback.
     *
     * @return the detection callback
     */
    public DetectionCallback getDetectionCallback() {
        return detectionCallback;
    }

    /**
     * Sets detection callback.
     *
     * @param detectionCallback the detection callback
     */
    public void setDetectionCallback(DetectionCallback detectionCallback) {
        // Unlike startScanning, this swaps the callback without touching the state or the frame
        // gate.
        this.detectionCallback = detectionCallback;
    }
}
