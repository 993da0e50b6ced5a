/*
 * Abstract base for an augmented-reality controller that builds the native drawer, tracking, pose,
 * touch, audio and augmentation-loading components and wires them together in its constructor, so
 * tracker events, augmentation events and errors pass between them. A subclass supplies the
 * surface and lifecycle hooks. attachView then installs a GL renderer on the view, and viewport
 * setup and per-frame drawing go through the native drawer. Device rotation, mirroring and extra
 * rotation are combined by updateFullscreenRotation into the pose calculator's fullscreen
 * rotation. The asset and data insertion methods report outcomes through a ResultHandler rather
 * than throwing, except when the handler itself is null, and destroy stops the renderer and
 * releases the components the constructor built.
 */
package com.rentatix.aurasmasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.net.Uri;
import android.view.OrientationEventListener;

import aurasmasdkobfuscated.ArRenderer;
import aurasmasdkobfuscated.ControllerOrientationListener;
import aurasmasdkobfuscated.ControllerTrackerListener;
import aurasmasdkobfuscated.RecordingArRenderer;
import aurasmasdkobfuscated.SdkConfig;
import aurasmasdkobfuscated.SdkLog;
import aurasmasdkobfuscated.StandardArRenderer;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.jni.AugmentationAudio;
import com.rentatix.aurasmasdk.jni.AugmentationCallbackContainer;
import com.rentatix.aurasmasdk.jni.AugmentationEventHandlerContainer;
import com.rentatix.aurasmasdk.jni.AugmentationEventQueue;
import com.rentatix.aurasmasdk.jni.AugmentationFactoryCommonImpl;
import com.rentatix.aurasmasdk.jni.AugmentationLoaderContainer;
import com.rentatix.aurasmasdk.jni.AugmentationRestaurant;
import com.rentatix.aurasmasdk.jni.RentatixViewTrackerInterface;
import com.rentatix.aurasmasdk.jni.NativeDrawer;
import com.rentatix.aurasmasdk.jni.PoseCalculator;
import com.rentatix.aurasmasdk.jni.TouchWrapper;
import com.rentatix.aurasmasdk.jni.TrackerEventHandlerContainer;
import com.rentatix.aurasmasdk.jni.interfaces.TrackerEventHandler;
import com.rentatix.aurasmasdk.trackerevents.TrackerEvent;
import com.rentatix.aurasmasdk.tracking.ARControllerTrackerEventHandler;
import com.rentatix.aurasmasdk.tracking.ErrorEventSignaller;
import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@KeepBasicSDK
public abstract class ARController {
    private static final SdkLog log = new SdkLog("ARController");
    protected final NativeDrawer nativeDrawer;
    protected final TrackerEventHandlerContainer trackerContainer;
    protected final AugmentationEventQueue eventQueue;
    protected final PoseCalculator poseCalculator;
    public final SdkConfig sdkConfig;
    public final RentatixViewTrackerInterface viewTracker;
    /**
     * Set by attachView and held weakly, so the controller does not keep the view reachable;
     * ControllerWebAugFactory reads it later and has to cope with the view having been cleared.
     */
    public WeakReference<RentatixView> attachedView;
    /**
     * Extra degrees stored by setFullscreenLayout and folded into the fullscreen rotation; it
     * starts at 0.
     */
    public int extraRotation;
    private final RentatixContext rentatixContext;
    private final RentatixViewOrientation orientation;
    private final ARControllerTrackerEventHandler trackerEventHandler;
    private final AugmentationFactoryCommonImpl factoryImpl;
    private final AugmentationRestaurant restaurant;
    private final AugmentationLoaderContainer loaderContainer;
    private final TouchWrapper touchWrapper;
    private final AugmentationEventHandlerContainer eventHandlerContainer;
    private final AugmentationAudio audio;
    private final AugmentationCallbackContainer callbackContainer;
    private final ErrorEventSignaller errorSignaller;
    /**
     * This same group instance is handed to trackerContainer in the constructor and filled by
     * addTrackerEventHandler.
     */
    private final ARController.TrackerEventHandlerGroup trackerEventHandlers = new ARController.TrackerEventHandlerGroup();
    /**
     * Null until attachView runs.
     */
    private ArRenderer glRenderer;
    /**
     * Degrees; seeded from the view orientation's rotation and changed through setDeviceRotation.
     */
    private int deviceRotation;
    private final OrientationEventListener orientationListener;
    /**
     * When true, device and extra rotation are added to the LANDSCAPE_RIGHT base instead of
     * subtracted; the change takes effect only at the next updateFullscreenRotation.
     */
    public boolean mirrored;

    /**
     * Static accessor that lets other classes write the private rotation. It only stores and
     * returns the value, so the pose calculator keeps its old rotation until
     * updateFullscreenRotation runs.
     */
    public static int setDeviceRotation(ARController controller, int deviceRotation) {
        controller.deviceRotation = deviceRotation;
        return deviceRotation;
    }

    /**
     * Returns null before attachView.
     */
    public static ArRenderer getGlRenderer(ARController controller) {
        return controller.glRenderer;
    }

    public static int getDeviceRotation(ARController controller) {
        return controller.deviceRotation;
    }

    /**
     * The same logger is used by ControllerWebAugFactory for its warnings.
     */
    public static SdkLog getLog() {
        return log;
    }

    /**
     * Order matters: each component is built from ones created before it. The restaurant needs
     * factoryImpl, the native drawer needs viewTracker, trackerContainer, eventQueue and
     * restaurant, and touch and event handling need the drawer. A null rentatixContext is rejected
     * before anything is built.
     */
    protected ARController(Context context, RentatixContext rentatixContext, final RentatixViewOrientation mode, SdkConfig sdkConfig) throws RentatixException {
        if (rentatixContext == null) {
            throw new RentatixException(null, new NullPointerException("Rentatix context is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
        } else {
            this.sdkConfig = sdkConfig;
            this.rentatixContext = rentatixContext;
            this.orientation = mode;
            this.audio = new AugmentationAudio(context);
            ControllerWebAugFactory webAugFactory = new ControllerWebAugFactory(this);
            this.factoryImpl = new AugmentationFactoryCommonImpl(this.audio, webAugFactory);
            this.restaurant = new AugmentationRestaurant(rentatixContext.getDownloadManager(), this.factoryImpl);
            this.loaderContainer = new AugmentationLoaderContainer(this.restaurant);
            this.eventQueue = new AugmentationEventQueue();
            // Restaurant events go to the shared queue, which also reaches callbackContainer once
            // that is added further down.
            this.restaurant.attachEventQueue(this.eventQueue);
            this.trackerContainer = new TrackerEventHandlerContainer(this.trackerEventHandlers);
            this.poseCalculator = new PoseCalculator(sdkConfig);
            this.viewTracker = new RentatixViewTrackerInterface(this.poseCalculator);
            this.nativeDrawer = new NativeDrawer(this.viewTracker, this.trackerContainer, sdkConfig, this.eventQueue, this.restaurant);
            this.touchWrapper = new TouchWrapper(this.nativeDrawer, this.viewTracker, this.eventQueue);
            this.eventHandlerContainer = new AugmentationEventHandlerContainer(this.nativeDrawer, this.viewTracker, this.eventQueue, this.trackerContainer);
            this.errorSignaller = new ErrorEventSignaller(rentatixContext.getDataManager());
            this.callbackContainer = new AugmentationCallbackContainer(this.errorSignaller, rentatixContext.getAuraStore());
            this.eventQueue.addContainer(this.callbackContainer);
            this.trackerEventHandler = new ARControllerTrackerEventHandler(new ControllerTrackerListener(this, mode));
            // Goes into the group that trackerContainer already holds, so this handler receives
            // tracker events from the start.
            this.addTrackerEventHandler(this.trackerEventHandler);
            // Rotation must be seeded before updateFullscreenRotation, which at this point runs
            // with mirrored false and extraRotation 0.
            this.deviceRotation = mode.getRotationInDegrees();
            this.updateFullscreenRotation();
            this.orientationListener = new ControllerOrientationListener(this, context);
            // On devices that cannot report orientation the listener is never enabled, although
            // destroy still disables it.
            if (this.orientationListener.canDetectOrientation()) {
                this.orientationListener.enable();
            }

        }
    }

    public final RentatixContext getRentatixContext() {
        return this.rentatixContext;
    }

    public final RentatixViewOrientation getOrientation() {
        return this.orientation;
    }

    /**
     * With R the LANDSCAPE_RIGHT rotation, the mirrored result is (R + deviceRotation +
     * extraRotation) % 360 and the plain result is (R - deviceRotation - extraRotation) % 360.
     * Java's % keeps the sign of the left side, so the result lies between -359 and 359. For
     * example, deviceRotation 270 with extraRotation 0 gives R - 270 in the plain case, which is
     * negative whenever R is below 270.
     */
    public final void updateFullscreenRotation() {
        int fullscreenRotation;
        if (this.mirrored) {
            fullscreenRotation = (RentatixViewOrientation.LANDSCAPE_RIGHT.getRotationInDegrees() + this.deviceRotation + this.extraRotation) % 360;
        } else {
            fullscreenRotation = (RentatixViewOrientation.LANDSCAPE_RIGHT.getRotationInDegrees() - this.deviceRotation - this.extraRotation) % 360;
        }

        this.poseCalculator.setFullscreenRotation(fullscreenRotation);
    }

    public void attachView(WeakReference<RentatixView> view) throws RentatixException {
        // The reference is stored before the null check, so attachedView is set even when this
        // method throws.
        this.attachedView = view;
        RentatixView rentatixView = (RentatixView) view.get();
        if (rentatixView == null) {
            throw new RentatixException("Rentatix View destroyed before attached to a controller!", new NullPointerException(), RentatixErrorType.RENTATIX_VIEW_IS_NULL);
        } else {
            // A recording-capable renderer is used only if the view supports recording; either
            // kind gets the application context rather than the view's own context.
            this.glRenderer = (ArRenderer) (rentatixView.supportsRecording() ? new RecordingArRenderer(this, rentatixView.getContext().getApplicationContext()) : new StandardArRenderer(this, rentatixView.getContext().getApplicationContext()));
            rentatixView.setGLRenderer(this.glRenderer);
            // The tracker event handler decides how many GL views the web augmentation view needs.
            rentatixView.createWebAugView(this.trackerEventHandler.getGlViewsRequired(), this.orientation);
        }
    }

    public abstract void onSurfaceCreated();

    public abstract void onResume();

    public abstract void onPause();

    public abstract int getRotationMode();

    /**
     * glRenderer is set only in attachView, so this expects a view to have been attached first.
     */
    public void destroy() {
        // A renderer that is still running is stopped before any component is released; an
        // interrupt while stopping is logged and teardown continues.
        if (!this.glRenderer.isStopped()) {
            try {
                this.glRenderer.stop(100L);
            } catch (InterruptedException e) {
                log.errorWithCause("Error closing GLRenderer: ", e, new Object[0]);
            }
        }

        this.orientationListener.disable();
        this.audio.destroy();
        this.factoryImpl.destroy();
        this.restaurant.destroy();
        this.loaderContainer.destroy();
        this.eventQueue.destroy();
        this.trackerContainer.release();
        this.poseCalculator.release();
        this.viewTracker.destroy();
        this.nativeDrawer.release();
        this.touchWrapper.release();
        this.eventHandlerContainer.destroy();
        this.callbackContainer.destroy();
    }

    public abstract void onSurfaceChanged();

    @KeepFullSDK
    public void addARHandler(ARControllerEventHandler arEventHandler) {
        // errorSignaller also feeds callbackContainer, so these handlers hear about errors raised
        // through augmentation callbacks.
        this.errorSignaller.addHandler(arEventHandler);
    }

    @KeepFullSDK
    public void removeARHandler(ARControllerEventHandler arEventHandler) {
        this.errorSignaller.removeHandler(arEventHandler);
    }

    public final SdkConfig getSdkConfig() {
        return this.sdkConfig;
    }

    public final TouchWrapper getTouchWrapper() {
        return this.touchWrapper;
    }

    /**
     * Portrait and reverse portrait swap the two sizes, so a 1080x1920 surface in PORTRAIT becomes
     * setViewport(1920, 1080, ...); any other orientation passes them unchanged.
     */
    public final void setSurfaceSize(int width, int height) {
        if (!RentatixViewOrientation.PORTRAIT.equals(this.orientation) && !RentatixViewOrientation.REVERSE_PORTRAIT.equals(this.orientation)) {
            this.setViewport(width, height, this.orientation.getValue());
        } else {
            this.setViewport(height, width, this.orientation.getValue());
        }

    }

    /**
     * Overridable hook; the default hands the size, the config and the orientation's value to the
     * native drawer's GL setup.
     */
    protected void setViewport(int width, int height, int devOrientation) {
        this.nativeDrawer.setupGl(width, height, this.sdkConfig, devOrientation);
    }

    public final boolean drawFrame(int teardownMode) {
        // The second flag to the drawer is true only when teardownMode is 0.
        return this.nativeDrawer.drawAugmentations(teardownMode, teardownMode == 0);
    }

    /**
     * Same drawer call as drawFrame(-1), but it can be overridden because it is not final.
     */
    public boolean drawLatest() {
        return this.nativeDrawer.drawAugmentations(-1, false);
    }

    public void cleanupGL() {
        this.nativeDrawer.cleanupGL();
    }

    public final List<String> getDrawnAuraIds() {
        return this.nativeDrawer.getDrawnAuraIds();
    }

    /**
     * Splits the config width and height into a vanish offset and a field-of-view span. In
     * landscape, with camera_width 100 and w_and_h_crop 1000, the divisor is 1000 + 2*100 = 1200,
     * so vanishX = width*100/1200 and fovWidth = width*1000/1200, which keeps 2*vanishX + fovWidth
     * equal to width. Heights use camera_height and rotation_ccw the same way. Portrait modes swap
     * which pair feeds width and which feeds height.
     */
    public final void setFullscreenLayout(int camera_width, int camera_height, int w_and_h_crop, int rotation_ccw, int additionalRotation) {
        float vanishX = 0.0F;
        float vanishY = 0.0F;
        float fovWidth;
        float fovHeight;
        if (camera_width >= 0 && camera_height >= 0) {
            if (!RentatixViewOrientation.PORTRAIT.equals(this.orientation) && !RentatixViewOrientation.REVERSE_PORTRAIT.equals(this.orientation)) {
                vanishX = this.sdkConfig.width * camera_width / (w_and_h_crop + camera_width * 2.0F);
                vanishY = this.sdkConfig.height * camera_height / (rotation_ccw + camera_height * 2.0F);
                fovWidth = this.sdkConfig.width * w_and_h_crop / (w_and_h_crop + camera_width * 2.0F);
                fovHeight = this.sdkConfig.height * rotation_ccw / (rotation_ccw + camera_height * 2.0F);
            } else {
                vanishX = this.sdkConfig.width * camera_height / (rotation_ccw + camera_height * 2.0F);
                vanishY = this.sdkConfig.height * camera_width / (w_and_h_crop + camera_width * 2.0F);
                fovWidth = this.sdkConfig.width * rotation_ccw / (rotation_ccw + camera_height * 2.0F);
                fovHeight = this.sdkConfig.height * w_and_h_crop / (w_and_h_crop + camera_width * 2.0F);
            }
        } else {
            // A negative camera_width or camera_height leaves both vanish values at 0 and uses the
            // full config size.
            fovWidth = (float) this.sdkConfig.width;
            fovHeight = (float) this.sdkConfig.height;
        }

        // Stored before updateFullscreenRotation so the new extra rotation is applied at once.
        this.extraRotation = additionalRotation;
        this.poseCalculator.setFullscreenSize(vanishX, vanishY, fovWidth, fovHeight);
        this.updateFullscreenRotation();
    }

    protected final void addTrackerEventHandler(TrackerEventHandler handler) {
        // HashSet membership means adding the same handler twice registers it only once.
        this.trackerEventHandlers.handlers.add(handler);
    }

    @KeepFullSDK
    public void insertDataToAura(String data, String auraId, ResultHandler<Void> handlerDelegate) throws RentatixException {
        // A null handler throws because there is nowhere to report to. Other nulls go through the
        // handler, checked as data and then auraId, so only the first null is named.
        if (handlerDelegate == null) {
            throw new RentatixException("", (Throwable) null, RentatixErrorType.CALLBACK_IS_NULL);
        } else if (data == null) {
            handlerDelegate.handleResult((Void) null, new RentatixException("inject data should not be null", (Throwable) null, RentatixErrorType.PARAMETER_IS_NULL));
        } else if (auraId == null) {
            handlerDelegate.handleResult((Void) null, new RentatixException("auraId should not be null", (Throwable) null, RentatixErrorType.PARAMETER_IS_NULL));
        } else {
            DataInjectionResult result = this.nativeDrawer.insertDataToAura(data, auraId);
            // Checks run from the most basic to the most specific: aura running, script present,
            // script loaded, then the script's error text. Only "NOERROR", in any letter case,
            // counts as success; any other text becomes the exception message.
            if (!result.auraFound) {
                handlerDelegate.handleResult((Void) null, new RentatixException("Aura should be started", (Throwable) null, RentatixErrorType.AURA_MISSING));
            } else if (!result.scriptFound) {
                handlerDelegate.handleResult((Void) null, new RentatixException("Scripted aura not found", (Throwable) null, RentatixErrorType.AURA_INVALID));
            } else if (!result.scriptLoaded) {
                handlerDelegate.handleResult((Void) null, new RentatixException("Scripted aura not loaded", (Throwable) null, RentatixErrorType.SCRIPT_MISSING));
            } else if (!result.scriptError.equalsIgnoreCase("NOERROR")) {
                handlerDelegate.handleResult((Void) null, new RentatixException(result.scriptError, (Throwable) null, RentatixErrorType.INTERNAL_AURA_ERROR));
            } else {
                handlerDelegate.handleResult((Void) null, (RentatixException) null);
            }
        }
    }

    @KeepFullSDK
    public void addVideoAssetToAura(Uri videoUri, String videoName, String auraId, ResultHandler<Void> handlerDelegate) throws RentatixException {
        if (handlerDelegate == null) {
            throw new RentatixException("", (Throwable) null, RentatixErrorType.CALLBACK_IS_NULL);
        } else if (videoUri == null) {
            handlerDelegate.handleResult((Void) null, new RentatixException("videoUri should not be null", (Throwable) null, RentatixErrorType.PARAMETER_IS_NULL));
        } else if (videoName == null) {
            handlerDelegate.handleResult((Void) null, new RentatixException("videoName should not be null", (Throwable) null, RentatixErrorType.PARAMETER_IS_NULL));
        } else if (auraId == null) {
            handlerDelegate.handleResult((Void) null, new RentatixException("auraId should not be null", (Throwable) null, RentatixErrorType.PARAMETER_IS_NULL));
        } else {
            String remoteVideoUrl = "";
            // Only http or https URIs are treated as remote. A URI with no scheme is treated as
            // local.
            if ("http".equalsIgnoreCase(videoUri.getScheme()) || "https".equalsIgnoreCase(videoUri.getScheme())) {
                remoteVideoUrl = videoUri.toString();
            }

            // Ids come from the name, so adding a second asset with the same name replaces the
            // first: the stored overlay is deleted before the new one is added.
            String overlayId = "overlay-" + videoName;
            String objectId = "1-" + videoName;
            Overlay currentOverlay = new Overlay(overlayId, objectId, OverlayType.Video.getcVal(), videoUri.toString(), remoteVideoUrl, false, true);
            if (this.rentatixContext.getOverlayStore().containsObjectWithId(overlayId)) {
                this.rentatixContext.getOverlayStore().attemptDelete(overlayId);
            }

            this.rentatixContext.getOverlayStore().add(currentOverlay);
            this.rentatixContext.getMatchIndex().registerOverlay(overlayId);
            // Only local URIs have their bytes copied into the overlay store; for an http or https
            // URI nothing is read here.
            if (remoteVideoUrl.isEmpty()) {
                try {
                    this.writeVideoOverlay(overlayId, objectId, videoUri);
                } catch (IOException e) {
                    // When reading fails, the error is reported and no insertion into the aura is
                    // attempted.
                    handlerDelegate.handleResult((Void) null, new RentatixException("File could not be read at input imageUri", e, RentatixErrorType.GENERAL_IO_EXCEPTION));
                    return;
                }
            }

            this.handleAssetInsertion(overlayId, videoName, true, auraId, handlerDelegate);
        }
    }

    @KeepFullSDK
    public void addImageAssetToAura(Uri imageUri, String imageName, String auraId, ResultHandler<Void> handlerDelegate) throws RentatixException {
        if (handlerDelegate == null) {
            throw new RentatixException("", (Throwable) null, RentatixErrorType.CALLBACK_IS_NULL);
        } else if (imageUri == null) {
            handlerDelegate.handleResult((Void) null, new RentatixException("imageUri should not be null", (Throwable) null, RentatixErrorType.PARAMETER_IS_NULL));
        } else if (imageName == null) {
            handlerDelegate.handleResult((Void) null, new RentatixException("imageName should not be null", (Throwable) null, RentatixErrorType.PARAMETER_IS_NULL));
        } else if (auraId == null) {
            handlerDelegate.handleResult((Void) null, new RentatixException("auraId should not be null", (Throwable) null, RentatixErrorType.PARAMETER_IS_NULL));
        } else {
            // The first pass decodes only the bounds, so no pixels are allocated; outWidth or
            // outHeight left at -1 means the stream could not be decoded as an image.
            Options options = new Options();
            options.inJustDecodeBounds = true;

            InputStream in = null;
            try {
                in = this.rentatixContext.getContext().getContentResolver().openInputStream(imageUri);
                BitmapFactory.decodeStream(in, (Rect) null, options);
                if (options.outHeight == -1 || options.outWidth == -1) {
                    handlerDelegate.handleResult((Void) null, new RentatixException("imageUri is not an image", (Throwable) null, RentatixErrorType.PARAMETER_INVALID));
                    return;
                }
            } catch (IOException e) {
                handlerDelegate.handleResult((Void) null, new RentatixException("File could not be read at input imageUri", e, RentatixErrorType.GENERAL_IO_EXCEPTION));
                return;
            } catch (IllegalArgumentException e) {
                handlerDelegate.handleResult((Void) null, new RentatixException("Problem reading the data at imageUri", e, RentatixErrorType.PARAMETER_INVALID));
                return;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            String overlayId = "overlay-" + imageName;
            String objectId = "1-" + imageName;
            // Image overlays carry no remote URL, unlike video overlays.
            Overlay currentOverlay = new Overlay(overlayId, objectId, OverlayType.Image.getcVal(), imageUri.toString(), null, false, true);
            if (this.rentatixContext.getOverlayStore().containsObjectWithId(overlayId)) {
                this.rentatixContext.getOverlayStore().attemptDelete(overlayId);
            }

            this.rentatixContext.getOverlayStore().add(currentOverlay);
            this.rentatixContext.getMatchIndex().registerOverlay(overlayId);

            try {
                // options now holds the measured size that decides the sample level.
                this.writeImageOverlay(overlayId, objectId, imageUri, options);
            } catch (IOException e) {
                handlerDelegate.handleResult((Void) null, new RentatixException("File could not be read at input imageUri", e, RentatixErrorType.GENERAL_IO_EXCEPTION));
                return;
            }

            this.handleAssetInsertion(overlayId, imageName, false, auraId, handlerDelegate);
        }
    }

    /**
     * The same result mapping as insertDataToAura, applied to the drawer's asset insertion; the
     * handler is called exactly once.
     */
    private void handleAssetInsertion(String overlayId, String assetName, boolean isVideo, String auraId, ResultHandler<Void> handlerDelegate) {
        DataInjectionResult result = this.nativeDrawer.insertAssetIntoAura(overlayId, assetName, isVideo, auraId);
        if (!result.auraFound) {
            handlerDelegate.handleResult((Void) null, new RentatixException("Aura should be started", (Throwable) null, RentatixErrorType.AURA_MISSING));
        } else if (!result.scriptFound) {
            handlerDelegate.handleResult((Void) null, new RentatixException("Scripted aura not found", (Throwable) null, RentatixErrorType.AURA_INVALID));
        } else if (!result.scriptLoaded) {
            handlerDelegate.handleResult((Void) null, new RentatixException("Scripted aura not loaded", (Throwable) null, RentatixErrorType.SCRIPT_MISSING));
        } else if (!result.scriptError.equalsIgnoreCase("NOERROR")) {
            handlerDelegate.handleResult((Void) null, new RentatixException(result.scriptError, (Throwable) null, RentatixErrorType.INTERNAL_AURA_ERROR));
        } else {
            handlerDelegate.handleResult((Void) null, (RentatixException) null);
        }

    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks, closes it, then stores the bytes
     * under the overlay and object ids. An IOException while reading propagates after the stream
     * is closed, and nothing is stored.
     */
    private void writeVideoOverlay(String overlayId, String objectId, Uri videoUrn) throws IOException {
        InputStream in = this.rentatixContext.getContext().getContentResolver().openInputStream(videoUrn);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }

        this.rentatixContext.getOverlayStore().insertOverlayData(out.toByteArray(), overlayId, objectId);
    }

    private void writeImageOverlay(String overlayId, String objectId, Uri imageUri, Options options) throws IOException {
        // Pick a power-of-two sample size that brings the image down to about mFinalCount pixels.
        int mFinalCount = 65536;
        int currentTotal = options.outWidth * options.outHeight;
        double logTotal = Math.log((double) currentTotal);
        double logFinal = Math.log((double) mFinalCount);
        // 0.5 * ln(total / 65536) is the natural log of the linear shrink factor. For 4000x3000
        // (12,000,000 pixels) it is about 2.61; divided by ln 2 that is about 3.76, ceil gives 4,
        // so the level is 16 and the decoded bitmap is about 250x187, under 65536 pixels. Images
        // of 65536 pixels or fewer keep level 1.
        double sampleDouble = 0.5D * (logTotal - logFinal);
        int sampleLevel = 1;
        if (sampleDouble > 0.0D) {
            sampleLevel = (int) Math.pow(2.0D, Math.ceil(sampleDouble / Math.log(2.0D)));
        }

        Options sampleOptions = new Options();
        sampleOptions.inSampleSize = sampleLevel;
        InputStream in = this.rentatixContext.getContext().getContentResolver().openInputStream(imageUri);
        Bitmap bitmapData1 = BitmapFactory.decodeStream(in, (Rect) null, sampleOptions);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmapData1.compress(CompressFormat.PNG, 100, out);
        this.rentatixContext.getOverlayStore().insertOverlayData(out.toByteArray(), overlayId, objectId);
        if (in != null) {
            in.close();
        }

        out.close();
    }

    /**
     * Forwards each tracker event to every handler in the set; HashSet gives no fixed order
     * between the handlers.
     */
    private static class TrackerEventHandlerGroup implements TrackerEventHandler {
        final Set<TrackerEventHandler> handlers;

        private TrackerEventHandlerGroup() {
            this.handlers = new HashSet();
        }

        @Override
        public void onTrackerEvent(TrackerEvent event) {
            Iterator iterator = this.handlers.iterator();

            while (iterator.hasNext()) {
                TrackerEventHandler t = (TrackerEventHandler) iterator.next();
                t.onTrackerEvent(event);
            }

        }

    }
}
