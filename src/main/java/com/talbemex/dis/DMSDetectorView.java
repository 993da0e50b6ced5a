package com.talbemex.dis;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbemex.dis.interfaces.DISBaseListener;
import com.talbemex.dis.interfaces.DISErrorListener;
import com.talbemex.dis.interfaces.DISExtendedListener;
import com.talbemex.dis.interfaces.DISListener;
import com.talbemex.dis.interfaces.DISNotify;
import com.talbemex.dis.interfaces.DISReticleOffset;
import com.talbemex.dis.utils.DISErrorHandler;
import com.talbemex.dis.utils.KBWatcher;
import com.talbemex.dis.utils.PayloadEntry;
import com.talbemex.dis.views.DISReticuleDrawable;
import com.talbemex.dis.views.DISSpinnerView;
import com.talbemex.dis.views.ListeningIcon;
import com.talbemex.dis.views.RegionView;
import com.talbemex.dms.R;
import com.talbemex.dms.resolver.PayoffContent;
import com.talbemex.dms.resolver.Resolver;
import com.talbemex.dms.resolver.ResolvedContentItem;
import com.talbemex.dms.helpers.audiohelper.AudioHelper;
import com.talbemex.dms.helpers.audiohelper.VisualizationView;
import com.talbemex.dms.helpers.camerahelper.CameraHelper;
import com.talbemex.dms.helpers.camerahelper.CameraHelperAdaptive;
import com.talbemex.dms.helpers.camerahelper.CameraNotify;
import com.talbemex.dms.helpers.camerahelper.CameraSurfaceView;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.Manager;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.audio.AudioCaptureReader;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.talbemex.dms.readers.image.VideoCaptureReader;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * View for capturing, decoding, and resolving Talbemex Barcodes
 *
 * The DMSDetectorView object adds a set of panes to the hierarchy containing a
 * live-preview camera view. This surface will be configured to capture images or audio and
 * automatically detect Talbemex Barcodes or any of the other supported symbologies.
 *
 * Detected Talbemex Barcodes are passed to the hosting application via the appropriate
 * callback of the registered listener.
 */
public class DMSDetectorView extends LinearLayout implements View.OnTouchListener {

    /**
     * The image and audio symbology values must not share bits, because initialize() splits the
     * caller's mask by ANDing it with each one separately.
     */
    public static final int All_Local_Image_Symbologies = 1642481;

    public static final int All_Image_Symbologies = 1642481;

    public static final int All_Audio_Symbologies = 16777216;

    /**
     * Combined masks are plain bitwise ORs, so passing All_Symbologies to initialize() enables
     * every image and audio symbology at once.
     */
    public static final int All_Local_Symbologies = All_Local_Image_Symbologies | All_Audio_Symbologies;
    public static final int All_Symbologies = All_Image_Symbologies | All_Audio_Symbologies;

    public static final long PAYLOAD_TIMEOUT = 3000;

    /**
     * Platform and general errors
     */
    public enum DISError {
        NoCamera,
        Unexpected_Camera_Error,
        Default_Credentials,
        Invalid_Credentials,
        Resolver_Service_Not_Available,
        Unsupported_Resolver,
        Network_Error,
        Reader_Error,
        Capture_Error,
        Already_Initialized
    }

    /** Don't show visualizer */
    private static final int VISUALIZER_NONE = 0;

    /** Microphone icon as visualizer */
    private static final int VISUALIZER_MIC = 1;

    /** Show waveform from microphone */
    private static final int VISUALIZER_WAVEFORM = 2;

    /**
     * The constructor sets this from the visualizerType attribute. Its enum ordinal indexes
     * VisualizerLayout, so the enum order and the array order must match.
     */
    private VisualizerType mVisualizerType;
    /**
     * This is indexed by VisualizerType.ordinal(). The None entry is never inflated, because the
     * constructor only inflates when the type is not None.
     */
    private static final int[] VisualizerLayout = {
            VISUALIZER_NONE,
            R.layout.visualizer_mic,
            R.layout.visualizer_waveform
    };

    /** RelativeLayout rules applied to the visualizer, indexed by visualizer location */
    @SuppressLint("RtlHardcoded") private static final int[][] VisualizerLocation = {
            {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT},
            {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT},
            {RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_LEFT},
            {RelativeLayout.ALIGN_PARENT_RIGHT}
    };

    /**
     * The help text stays fully shown for PROMPT_DELAY ms between fades. One full prompt cycle is
     * about 6000 + 250 + 250 = 6500 ms.
     */
    private static final long PROMPT_DELAY = 6000;
    private static final long PROMPT_FADE = 250;

    /**
     * Vertical offset of the aiming view center, kept within the reticle offset limits
     */
    private int mAimingViewOffset;

    /**
     * The constructor clamps the centerOffsetVertical attribute into this range. For example, 40
     * becomes 25 and -30 becomes -25.
     */
    private static final int Max_Reticle_Offset = 25;
    private static final int Min_Reticle_Offset = -25;

    private KBWatcher mWatcher;

    private CameraHelper mCameraHelper = null;
    private AudioHelper mAudioHelper = null;
    private AudioCaptureReader mAudioReader = null;
    private VideoCaptureReader mVideoReader = null;

    private PayloadEntry mLastImagePayload;
    private PayloadEntry mLastAudioPayload;

    private Resolver mResolver = null;

    private String mResolverUsername;
    private String mResolverPassword;

    private boolean mImageOnly;
    private boolean mShowCameraPrompts;
    private boolean mResolverUseLabs;

    private CameraSurfaceView mSurfaceView = null;
    private FrameLayout mFrameLayout = null;

    private boolean mAllowTapFocus;

    private DISBaseListener mAppListener = null;
    private DISNotify mAppNotify = null;

    private DISSpinnerView mSpinner = null;
    private boolean mSpinnerVisible = false;
    private View mCrosshairView = null;
    private boolean mCrosshairVisible = true;

    private ListeningIcon mMicrophone = null;

    private boolean mShowDetectRegion;
    private RectF mDetectRegion = new RectF(0,0,1,1);
    private RegionView mRegionView = null;

    private TextView mCameraText = null;
    /**
     * This is the default prompt list. setHelpPromptText() replaces the list reference rather than
     * changing this shared static list.
     */
    private static final List<Integer> mPromptsFlash = Arrays.asList(R.string.prompt_distance, R.string.prompt_light, R.string.prompt_focus);
    private List<Integer> mTextPrompts = mPromptsFlash;
    /**
     * This index wraps to 0 whenever it reaches the list size, both in start() and on each
     * fade-in.
     */
    private int mCurrentPrompt = 0;

    private String mResolverURL;
    private boolean mDetectionEnabled = true;
    private boolean mSdkInitialized = false;

    /**
     * All UI changes are posted here so they run on the main looper, even when triggered from
     * reader or resolver callbacks.
     */
    private final UIHandler mHandler = new UIHandler(this);
    private static final int HANDLE_UPDATE_UI = 1;
    private static final int HANDLE_CYCLE_FADEIN = 101;
    private static final int HANDLE_CYCLE_FADEOUT = 102;

    private final DISErrorHandler mErrorHandler;

    /**
     * Visualizer locations below this value are the two top corners. Those are the only ones moved
     * when the visualizer is placed below the help text.
     */
    private static final int Position_Top = 2;
    private static final int Position_Offset_Below_Help = 4;

    private static final String TAG = "DMSDetectorView";

    /**
     * Sets the display mode of the dropin view.
     *
     * If set to true only images detected and resolved. If set to false both images and audios will be resolved.
     *
     * @param isImageOnly true if only image detection/resolution supported, false to enable audio support as well.
     */
    public void setImageOnly(boolean isImageOnly) {
        mImageOnly = isImageOnly;
    }

    /**
     * Initialization for the view. Decoders and resolvers are setup.
     *
     * @param username non-null endpoint username used for authentication
     * @param password non-null endpoint password used for authentication
     * @param appListener Listener implementing either the DISListener of DISExtendedListener
     * @param errorHandler a handler for all errors raised
     * @param symbologies to be detected and decoded
     * @param opts the initial reader options, can be null for default options
     * @return true if initialization was successful, false otherwise
     */
    public boolean initialize(String username, String password, DISBaseListener appListener, DISErrorListener errorHandler, int symbologies, ReaderOptions opts) {

        // A second initialize() without uninitialize() is rejected. The error is raised only when
        // the error handler is ready; false is returned either way.
        if (mSdkInitialized) {
            if (mErrorHandler != null && mErrorHandler.isInitialized()) {
                mErrorHandler.raiseError(DISError.Already_Initialized, R.string.error_dis_title_already_initialized, R.string.error_dis_text_already_initialized);
            }
            return false;
        }

        //Save error listener
        mErrorHandler.setErrorListener(errorHandler);

        //Save resolver credentials
        mResolverUsername = username;
        mResolverPassword = password;

        //Report a missing camera
        if (!deviceHasCamera() && CameraHelper.haveCameraPermission()) {
            mErrorHandler.raiseError(DISError.NoCamera, R.string.error_dis_title_no_camera, R.string.error_dis_text_no_camera);
        }

        //Ensure we have a valid listener
        if (!(appListener instanceof DISListener) && !(appListener instanceof DISExtendedListener)) {
            Log.e(TAG, "The Listener parameter must be either a DISListener or a DISExtendedListener");
            return false;
        }

        //Save listener
        mAppListener = appListener;

        //Enable selected readers
        int imageSymbologies = symbologies & All_Image_Symbologies;
        int audioSymbologies = symbologies & All_Audio_Symbologies;

        //If we are in image only, no audio symbologies allowed
        if (mImageOnly) {
            audioSymbologies = 0;
        }

        //If we have image symbologies, configure the Video reader
        if (imageSymbologies != 0) {
            // If the reader cannot be created, the error is raised but initialize() still returns
            // true. mVideoReader stays null, and image frames are then ignored.
            try {
                mVideoReader = new VideoCaptureReader(imageSymbologies, opts, CaptureFormat.YUV420) {
                    @Override
                    public void onRead(List<ReadResult> list) {
                        handleImageResult(list);
                    }

                    @Override
                    public void onError(ReaderError readerError) {
                        handleReaderError(readerError, true);
                    }
                };
            } catch (ReaderException e) {
                mErrorHandler.raiseError(DISError.Reader_Error, R.string.error_dis_title_reader, e.getMessage());
            }
        }
        //Pass audio symbologies to SDK
        if (audioSymbologies != 0) {

            //Create audio helper
            if (AudioHelper.haveAudioPermission()) {
                // Without audio permission no helper is created. The audio reader is then skipped
                // as well, without raising an error.
                mAudioHelper = new AudioHelper() {

                    @Override
                    public void onAudioBuffer(ByteBuffer bytes) {
                        // Buffers are dropped while detection is disabled or before the reader
                        // exists. A reader failure is only printed, so the audio stream keeps
                        // running.
                        try {
                            if (mAudioReader != null && mDetectionEnabled) {
                                mAudioReader.processAudioSamples(bytes);
                            }
                        } catch (ReaderException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            //If audio helper created successfully...
            if (mAudioHelper != null) {

                //Setup visualizer
                if (mVisualizerType == VisualizerType.Waveform) {
                    VisualizationView visView = (VisualizationView) findViewById(R.id.visualizer);
                    if (visView != null) {
                        mAudioHelper.setVisualizer(visView);
                    }
                }

                //Create the audio reader itself
                try {
                    // The reader takes its sample rate and channel count from the helper, so the
                    // helper must be created first.
                    mAudioReader = new AudioCaptureReader(audioSymbologies, opts, mAudioHelper.getSampleRate(), mAudioHelper.getNumChannels()) {
                        @Override
                        public void onRead(List<ReadResult> list) {
                            handleAudioResult(list);
                        }

                        @Override
                        public void onError(ReaderError readerError) {
                            handleReaderError(readerError, false);
                        }
                    };
                } catch (ReaderException e) {
                    mErrorHandler.raiseError(DISError.Reader_Error, R.string.error_dis_title_reader, e.getMessage());
                }
            }
        }

        //Create the resolver
        initializeResolver();

        //Done with initialize
        mSdkInitialized = true;
        return true;
    }

    /**
     * Routes the audio data of the audio helper to the given visualization view.
     *
     * @param buffer - the view that visualizes the incoming audio
     */
    public void setVisualizerListener(VisualizationView buffer) {
        if (mAudioHelper != null) {
            mAudioHelper.setVisualizer(buffer);
        }
    }

    /**
     * Sets the UI notification callback, if desired or needed by the application
     *
     * The callback is notified when the camera becomes available.
     *
     * @param notify - The caller notification callback
     */
    public void setNotifyListener(DISNotify notify) {
        mAppNotify = notify;
    }

    /**
     * Starts the decode process, using the recognized symbologies. Begin showing visualizers, etc.
     * Should only be called in onResume(), similar to workflow in Android developer guidelines
     */
    public boolean start() {
        // The audio helper starts only if audio permission is still held at this point.
        if (AudioHelper.haveAudioPermission() && mAudioHelper != null) {
            mAudioHelper.start();
            if (mMicrophone != null) {
                mMicrophone.startAnimation();
            }
        }

        if (CameraHelper.haveCameraPermission() && mShowCameraPrompts) {
            if (mCameraText != null) {
                mCameraText.setAlpha(1);
                // setHelpPromptText() leaves the index equal to the list size, so it is wrapped
                // back to 0 before use here.
                if (mCurrentPrompt >= mTextPrompts.size()) {
                    mCurrentPrompt = 0;
                }
                mCameraText.setText(mTextPrompts.get(mCurrentPrompt));
            }

            //Setup prompt fader
            mHandler.removeMessages(HANDLE_CYCLE_FADEOUT);
            mHandler.removeMessages(HANDLE_CYCLE_FADEIN);
            Message message = mHandler.obtainMessage(HANDLE_CYCLE_FADEOUT);
            mHandler.sendMessageDelayed(message, PROMPT_DELAY);
        }

        if (getResolver() != null) {
            getResolver().start();
        }

        //Only show the aiming view if the user gave permission
        if (mCrosshairView != null) {
            // Camera permission is checked again on every start(), so the aiming view and prompts
            // follow a permission granted after construction.
            mCrosshairView.setVisibility(CameraHelper.haveCameraPermission() ? View.VISIBLE : View.INVISIBLE);
        }

        //Only show prompts if the user gave permission
        if (mCameraText != null) {
            mCameraText.setVisibility(!CameraHelper.haveCameraPermission() ? View.GONE : View.VISIBLE);
        }

        return true;
    }

    /**
     * Stops the decode process, and shutdown all the helper components.
     * Should only be called in onPause(), similar to workflow in Android developer guidelines
     */
    public void stop() {
        // The camera helper and the readers are left as they are here. Only audio capture, the
        // resolver, the prompt cycle and the spinner are stopped.
        if (mAudioHelper != null) {
            mAudioHelper.stop();
        }

        if (getResolver() != null) {
            getResolver().stop();
        }

        //Shutdown prompt fader
        mHandler.removeMessages(HANDLE_CYCLE_FADEOUT);
        mHandler.removeMessages(HANDLE_CYCLE_FADEIN);

        // This resets the spinner to hidden and the crosshair to shown, so a resolve that was in
        // progress does not leave the spinner up after a pause.
        if (mSpinner != null) {
            Log.v(TAG, "Spin: stopping - stop()");
            mSpinner.stop();
            mSpinnerVisible = false;
            mCrosshairVisible = true;
            updateCrosshairAndSpinner();
        }
    }

    /**
     * Stop audio or image detection.
     */
    private void pauseDetection() {
        if (mDetectionEnabled) {
            mDetectionEnabled = false;
        }
    }

    /**
     * Resume audio or image detection.
     */

    private void resumeDetection() {
        if (!mDetectionEnabled) {
            mDetectionEnabled = true;
        }
    }

    /**
     * Enable or disable detection.  Enabled by default.
     */

    public void setDetectionEnabled(boolean enabled) {
        if (enabled) {
            resumeDetection();
        } else {
            pauseDetection();
        }
    }

    /**
     * Returns true if detection is enabled, false otherwise.  Default 'true'
     * @return the enabled state of detection
     */
    public boolean getDetectionEnabled() {
        return mDetectionEnabled;
    }

    /**
     * Returns a bitmap of the active symbologies
     * @return symbology bitmap
     */
    public int getActiveSymbologies() {
        int symbologies = 0;

        // Only if video reader exists populate with those symbologies
        if (mVideoReader != null){
            symbologies |= mVideoReader.getActiveSymbologies();
        }

        // Only if audio reader exists populate with those symbologies
        if (mAudioReader != null){
            symbologies |= mAudioReader.getActiveSymbologies();
        }
        return symbologies;
    }

    /**
     * Uninitializes the view.  This does a shutdown of all the components of the view.
     * initialize() needs to be called before another session can begin.
     */
    public void uninitialize() {
        // The camera helper is kept. The resolver is stopped but not set to null, so getResolver()
        // still returns it after uninitialize().
        if (mWatcher != null) {
            mWatcher.stop();
        }

        if (getResolver() != null) {
            getResolver().stop();
        }

        if (mVideoReader != null) {
            mVideoReader.release();
            mVideoReader = null;
        }

        if (mAudioHelper != null) {
            mAudioHelper.release();
            mAudioHelper = null;
        }

        if (mAudioReader != null) {
            mAudioReader.release();
            mAudioReader = null;
        }

        // Clearing the listener makes handleImageResult and handleAudioResult ignore any late
        // results.
        mAppListener = null;
        mErrorHandler.setErrorListener(null);

        //All cleaned up
        mSdkInitialized = false;
    }

    /**
     * Constructor for the DMSDetectorView object. When this is called, all the children for this,
     * viewgroup will be created and the content of the configured attributes is setup and configured
     * @param context the calling object's context, typically the hosting Activity object
     * @param attrs set of view attributes given to this view object
     */
    @SuppressLint("MissingPermission")
    public DMSDetectorView(final Context context, AttributeSet attrs) {
        super (context, attrs);

        //Build error handler
        mErrorHandler = new DISErrorHandler(context);

        //Pull out custom XML attributes and use defaults for missing attributes
        final TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DMSDetectorView,
                0, 0
        );
        int visualizerLocation;
        boolean visualizerBelowHelp;
        int aimingViewResId;
        try {
            mImageOnly = styledAttrs.getBoolean(R.styleable.DMSDetectorView_imageOnly, false);
            visualizerLocation = styledAttrs.getInteger(R.styleable.DMSDetectorView_visualizerLocation, 0);
            visualizerBelowHelp = styledAttrs.getBoolean(R.styleable.DMSDetectorView_visualizerBelowHelp, false);

            mShowCameraPrompts = styledAttrs.getBoolean(R.styleable.DMSDetectorView_showHelpPrompts, false);
            mResolverUseLabs = styledAttrs.getBoolean(R.styleable.DMSDetectorView_useLabsResolver, false);
            mAllowTapFocus = styledAttrs.getBoolean(R.styleable.DMSDetectorView_enableTapToFocus, true);
            mShowDetectRegion = styledAttrs.getBoolean(R.styleable.DMSDetectorView_showDetectRegion, false);
            aimingViewResId = styledAttrs.getResourceId(R.styleable.DMSDetectorView_aimingView, 0);
            mAimingViewOffset = styledAttrs.getInteger(R.styleable.DMSDetectorView_centerOffsetVertical, 0);

            //If visualizer below help not allowed, override
            if (visualizerBelowHelp && !mShowCameraPrompts) {
                visualizerBelowHelp = false;
            }

            //Adjust position if below help is requested...
            if (visualizerLocation < Position_Top && visualizerBelowHelp) {
                visualizerLocation += Position_Offset_Below_Help;
            }

            //Force the reticle offset value into limit
            if (mAimingViewOffset > Max_Reticle_Offset) {
                mAimingViewOffset = Max_Reticle_Offset;
            } else if (mAimingViewOffset < Min_Reticle_Offset){
                mAimingViewOffset = Min_Reticle_Offset;
            }

            //Handle visualizer type
            int visualizerType = styledAttrs.getInteger(R.styleable.DMSDetectorView_visualizerType, 0);
            switch (visualizerType) {
                case VISUALIZER_MIC:
                    mVisualizerType = VisualizerType.Microphone;
                    break;
                case VISUALIZER_WAVEFORM:
                    mVisualizerType = VisualizerType.Waveform;
                    break;
                case VISUALIZER_NONE:
                    mVisualizerType = VisualizerType.None;
                    break;
                // Unknown visualizer type values fall back to no visualizer.
                default:
                    mVisualizerType = VisualizerType.None;
                    break;
            }
        } finally {
            // The TypedArray is recycled in finally, so this happens even if reading an attribute
            // throws.
            styledAttrs.recycle();
        }

        //Basic view is vertical
        setOrientation(LinearLayout.VERTICAL);

        //Create panel and button controls
        try {
            //Create camera helper
            if (!isInEditMode()) {
                try {
                    //Create CameraHelper for controlling Android camera access
                    mCameraHelper = new CameraHelperAdaptive() {
                        @Override
                        public void onPreviewFrame(byte[] bytes, int width, int height) {
                            try {
                                // If there is a camera reader and detection is enabled then process current frame
                                if (mVideoReader != null && mDetectionEnabled) {
                                    mVideoReader.processImageFrame(bytes, width, height);
                                }

                            } catch (ReaderException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public Camera.Parameters onConfigureCamera(int i, Camera.Parameters parameters) {
                            // Camera configuration is delegated to the reader Manager singleton,
                            // for both the legacy and the camera2 paths.
                            return Manager.getInstance().getRecommendedCameraParameters(i, parameters);
                        }

                        @Override
                        public String onConfigureCamera2(int i, String s) {
                            return Manager.getInstance().getRecommendedCamera2Parameters(i, s);
                        }

                        @Override
                        public Point onConfigureResolution(int i) {
                            return Manager.getInstance().getRecommendedResolution(i);
                        }

                        @Override
                        public void onError(CameraError err) {
                            mErrorHandler.raiseError(DISError.Unexpected_Camera_Error, R.string.error_dis_title_camera_exception_configuration, R.string.error_dis_text_camera_configuration_exception);
                        }
                    };
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }

            //Inflate layouts for configuration
            LayoutInflater inflater = LayoutInflater.from(context);

            //Whether the visualizer is aligned to the top of the overlay
            boolean visualizerAtTop = VisualizerLocation[visualizerLocation][0] == RelativeLayout.ALIGN_PARENT_TOP;

            //Create the root FrameLayout container
            mFrameLayout = new FrameLayout(context, attrs);
            // A height of 0 with a weight of 0.40 makes the camera frame take its share of this
            // vertical LinearLayout from the weight.
            mFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.40f));

            //Create camera surface view
            mSurfaceView = new CameraSurfaceView(context, attrs);
            if (mSurfaceView != null) {
                mSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mSurfaceView.setKeepScreenOn(true);
            }

            //Create camera crosshair view when its not provided in XML
            if (aimingViewResId == 0) {
                mCrosshairView = new DISReticuleDrawable(context, attrs);
            } else {
                mCrosshairView = inflater.inflate(aimingViewResId, mFrameLayout, false);
            }

            //Configure the view we are using...
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mCrosshairView.setLayoutParams(frameLayoutParams);
            mCrosshairView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            //Manage centering offset if any specified
            if (mAimingViewOffset != 0 && mCrosshairView instanceof DISReticleOffset) {
                ((DISReticleOffset) mCrosshairView).setCenterOffset(mAimingViewOffset);
            }

            //Add children to root frame
            mFrameLayout.addView(mSurfaceView);
            mFrameLayout.addView(mCrosshairView);

            //Add the region view on top
            if(mShowDetectRegion) {
                mRegionView = new RegionView(context, attrs);
                mRegionView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mFrameLayout.addView(mRegionView);
            }

            //Configure the overlay (holds visualizers and tips)
            RelativeLayout overlayLayout = null;
            // The overlay exists whenever a visualizer or prompts are shown. This guarantees the
            // prompt inflation below has a parent.
            if (mVisualizerType != VisualizerType.None || mShowCameraPrompts) {
                overlayLayout = new RelativeLayout(context, attrs);
                overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            //Setup the visualizer (if any)
            View visualizerLayout = null;
            if (mVisualizerType != VisualizerType.None && overlayLayout != null) {

                //Assign the visualizer w/ layout rules
                visualizerLayout = inflater.inflate(VisualizerLayout[mVisualizerType.ordinal()], overlayLayout);
                View visual = visualizerLayout.findViewById(R.id.visualizer);
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)visual.getLayoutParams();
                for (int rule: VisualizerLocation[visualizerLocation]) {
                    rlParams.addRule(rule);
                }
                // The help text view is inflated after this rule is added. RelativeLayout resolves
                // the BELOW id at layout time.
                if (visualizerBelowHelp) {
                    rlParams.addRule(RelativeLayout.BELOW, R.id.help_textview);
                }
                visual.setLayoutParams(rlParams);

                //Start microphone listener
                if (mVisualizerType == VisualizerType.Microphone) {
                    mMicrophone = new ListeningIcon(context, visualizerLayout, attrs, R.id.visualizer);
                }
            }

            //Setup help prompts
            if (mShowCameraPrompts) {
                View promptLayout = inflater.inflate(R.layout.help_prompts, overlayLayout);
                mCameraText = (TextView) promptLayout.findViewById(R.id.help_textview);
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)mCameraText.getLayoutParams();
                rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The help text goes below the visualizer only when the visualizer is at the top
                // and not itself below the help text. Otherwise it is pinned to the top.
                if (visualizerLayout != null && visualizerAtTop && !visualizerBelowHelp) {
                    rlParams.addRule(RelativeLayout.BELOW, R.id.visualizer);
                } else {
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                mCameraText.setLayoutParams(rlParams);
            }

            //Add the overlay items...
            if (overlayLayout != null) {
                mFrameLayout.addView(overlayLayout);
            }

            //Add to myself
            addView(mFrameLayout);
            // Touches on the camera frame drive tap-to-focus in onTouch().
            mFrameLayout.setOnTouchListener(this);

            //Keyboard input handling
            if (!isInEditMode()) {
                mWatcher = new KBWatcher(context, mSurfaceView);
            }

            //Setup drawable
            ShapeDrawable border = new ShapeDrawable (new RectShape());
            border.getPaint().setColor(Color.BLACK);
            border.getPaint().setStyle(Paint.Style.STROKE);
            border.getPaint().setStrokeWidth(1);
            setBackgroundDrawable(border);

            //Setup notify intercept
            mCameraHelper.setCameraListener(new CameraNotify() {
                @Override
                public void onCameraAvailable() {
                    if (mAppNotify != null) {
                        mAppNotify.onCameraAvailable();
                    }
                }
            });

            //Setup local booleans
            mSpinnerVisible = false;
            mCrosshairVisible = true;
        } catch (Exception ex) {
            Log.e(TAG, "DISDropInView constructor", ex);
        }
    }

    /**
     * Sets the spinner view for the dropin view.
     *
     * @param layoutParams FrameLayout.LayoutParams to define the layout properties of the spinner,
     *                     including the alignment, margins, and padding.
     */
    public void setSpinner(DISSpinnerView view, FrameLayout.LayoutParams layoutParams) {
        mSpinner = view;
        // Null layout params default to wrap_content, centered in the camera frame.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.gravity = Gravity.CENTER;
        }
        // The spinner gets the same vertical offset as the aiming view so that both share one
        // center.
        if (mAimingViewOffset != 0) {
            mSpinner.setCenterOffset(mAimingViewOffset);
        }
        mFrameLayout.addView(mSpinner, layoutParams);
        // The spinner is added on top but starts stopped and hidden, until resolvePayload() shows
        // it.
        mSpinner.bringToFront();
        mSpinnerVisible = false;
        mSpinner.stop();
    }

    /**
     * Replaces the aiming view with the view passed in. Passing null removes the aiming view.
     *
     * @param view The aiming view to set
     * @param layoutParams FrameLayout.LayoutParams to define the layout properties of the aiming view,
     *                     including the alignment, margins, and padding.
     */
    public void setAimingView(View view, FrameLayout.LayoutParams layoutParams) {
        // The old aiming view is always removed, so passing null leaves no aiming view at all.
        if (mCrosshairView != null) {
            mFrameLayout.removeView(mCrosshairView);
            mCrosshairView = null;
        }
        if (view != null) {
            mCrosshairView = view;
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutParams.gravity = Gravity.CENTER;
            }
            mFrameLayout.addView(mCrosshairView, layoutParams);
            mCrosshairView.bringToFront();
            mCrosshairVisible = true;
            mCrosshairView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show or hide the aiming view.
     *
     * @param show Set false to hide the aiming view, true otherwise.
     */
    public void showAimingView(boolean show) {

        //If requested, show the crosshairs
        mCrosshairVisible = show;
        updateCrosshairAndSpinner();
    }

    /**
     * Private main-thread handler for enabling/disabling the crosshair and spinner views
     * and cycling the help prompts
     */
    private static class UIHandler extends Handler {
        /**
         * A weak reference keeps pending delayed prompt messages from holding the view alive after
         * it is gone.
         */
        private final WeakReference<DMSDetectorView> mState;

        UIHandler(DMSDetectorView dmsDropInView) {
            // This handler is bound to the main looper, so view updates run on the UI thread
            // whichever thread posts them.
            super(Looper.getMainLooper());
            mState = new WeakReference<>(dmsDropInView);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg != null) {
                DMSDetectorView view = mState.get();
                if (view != null) {
                    switch (msg.what) {
                        case HANDLE_UPDATE_UI:
                            Log.v(TAG, "Spin: handle UI update");
                            // The crosshair is hidden while the spinner is showing, even when it
                            // is requested as visible.
                            boolean showCrosshair = view.mCrosshairVisible && !view.mSpinnerVisible;
                            if (view.mCrosshairView != null) {
                                view.mCrosshairView.setVisibility(showCrosshair? View.VISIBLE : View.INVISIBLE);
                            }
                            if (view.mSpinner != null) {
                                Log.v(TAG, "Spin: handle UI update - setting spinner visibilty (visible: " + view.mSpinnerVisible + ")");
                                view.mSpinner.setVisibility(view.mSpinnerVisible ? View.VISIBLE : View.INVISIBLE);
                            }
                            break;

                        //Cycling text prompts
                        case HANDLE_CYCLE_FADEOUT: {
                            // Fade-out leads straight into fade-in. Fade-in then schedules the
                            // next fade-out after PROMPT_DELAY, which keeps the cycle running
                            // until its messages are removed.
                            ObjectAnimator fader = ObjectAnimator.ofFloat(view.mCameraText, "alpha", 1, 0);
                            AnimatorSet fadeAnimation = new AnimatorSet();
                            fadeAnimation.play(fader);
                            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    Message message = obtainMessage(HANDLE_CYCLE_FADEIN);
                                    sendMessage(message);
                                }
                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }
                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                                @Override
                                public void onAnimationStart(Animator animator) {
                                }
                            };
                            fadeAnimation.addListener(listener);
                            fadeAnimation.setDuration(PROMPT_FADE);
                            fadeAnimation.setInterpolator(new LinearInterpolator());
                            fadeAnimation.start();
                            break;
                        }

                        case HANDLE_CYCLE_FADEIN: {
                            // The index advances before the text is set, wrapping to 0 at the end
                            // of the list.
                            view.mCurrentPrompt++;
                            if (view.mCurrentPrompt >= view.mTextPrompts.size()) {
                                view.mCurrentPrompt = 0;
                            }
                            if (view.mCameraText != null) {
                                view.mCameraText.setText(view.mTextPrompts.get(view.mCurrentPrompt));
                                ObjectAnimator fader = ObjectAnimator.ofFloat(view.mCameraText, "alpha", 0, 1);
                                AnimatorSet fadeAnimation = new AnimatorSet();
                                fadeAnimation.play(fader);
                                Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        Message message = obtainMessage(HANDLE_CYCLE_FADEOUT);
                                        sendMessageDelayed(message, PROMPT_DELAY);
                                    }
                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }
                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }
                                };
                                fadeAnimation.addListener(listener);
                                fadeAnimation.setDuration(PROMPT_FADE);
                                fadeAnimation.setInterpolator(new LinearInterpolator());
                                fadeAnimation.start();
                            }
                            break;
                        }

                        default:
                            super.dispatchMessage(msg);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Enables or disables tap to focus on the camera preview
     *
     * @param enable Set true to allow tap to focus, false to disable it
     */
    public void setTapFocusState(boolean enable) {
        mAllowTapFocus = enable;
    }

    public void setHelpPromptText(int... textResId) {
        mHandler.removeMessages(HANDLE_CYCLE_FADEOUT);
        mHandler.removeMessages(HANDLE_CYCLE_FADEIN);
        // The ids are copied into a new list, so the caller's array is not kept.
        List<Integer> prompts = new ArrayList<Integer>();
        for (int id : textResId) {
            prompts.add(id);
        }
        mTextPrompts = prompts;
        // Setting the index to the size makes the next fade-in wrap to the first new prompt.
        mCurrentPrompt = mTextPrompts.size();
        if (mShowCameraPrompts) {
            // The cycle is restarted at once with a fade-out, rather than waiting for
            // PROMPT_DELAY.
            Message message = mHandler.obtainMessage(HANDLE_CYCLE_FADEOUT);
            message.sendToTarget();
        }
    }

    /* Camera control methods
     *
     */
    public boolean isTorchAvailable() {
        return mCameraHelper.isTorchSupported();
    }

    public void setTorch(boolean state) {
        try {
            mCameraHelper.setTorch(state);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Use the labs endpoint.
     *
     * @param useLabs pass true to resolve from labs
     */
    public void setUseLabsResolver(boolean useLabs) {
        mResolverUseLabs = useLabs;

        //If resolver already created, restart it with new endpoint
        if (getResolver() != null) {
            initializeResolver();
        }
    }

    /**
     * Resolve from a custom URL.
     *
     * @param url set the resolver url
     */
    public void setResolverURL(String url) {
        mResolverURL = url;

        //If resolver already created, restart it with new endpoint
        if (getResolver() != null) {
            initializeResolver();
        }
    }

    public boolean setImageDetectionRegion(RectF region) throws ReaderException {
        boolean result = false;

        // A region cannot be set before initialize(); this throws instead.
        if (!mSdkInitialized) {
            throw new ReaderException(R.string.error_dms_reader_not_initialized);
        }

        //Camera reader - notify it that the image frame has changed
        if (mVideoReader != null) {
            BaseReader.ReaderError readerError = mVideoReader.setImageDetectionRegion(region);
            if (readerError != BaseReader.ReaderError.None) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }

        // The stored region and its display change only when the reader accepted the region.
        if (result) {
            mDetectRegion = region;
            if (mRegionView != null) {
                mRegionView.setRegion(mDetectRegion);
            }
        }
        return result;
    }

    /**
     * Pass true to enable the image detection region
     *
     * @param context the hosting activity context
     * @param show Pass true to enable the image detection region
     */
    public void showDetectRegion (Context context, boolean show) {
        mShowDetectRegion = show;
        // The region view is created on first request and put on top. It is then shown or hidden
        // on later calls.
        if (mRegionView == null && mShowDetectRegion) {
            mRegionView = new RegionView(context);
            mRegionView.setLayoutParams(new FrameLayout.LayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)));
            mFrameLayout.addView(mRegionView);
            mRegionView.bringToFront();
            mRegionView.setRegion(mDetectRegion);
        }

        if (mRegionView != null) {
            mRegionView.setVisibility(mShowDetectRegion ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Clear the caches for the image and audio readers. The caches will be cleared before the next
     * frame/sample is read.
     */
    public void clearReadCache() {
        if (mVideoReader != null) {
            mVideoReader.clearCache();
        }
        if (mAudioReader != null) {
            mAudioReader.clearCache();
        }
        // Clearing the last payloads lets the next read resolve again, even if it repeats the
        // previous payload.
        mLastImagePayload = null;
        mLastAudioPayload = null;
    }

    private void updateCrosshairAndSpinner() {
        // The visibility change is posted rather than applied here, so the UI is updated on the
        // main thread.
        Message message = mHandler.obtainMessage(HANDLE_UPDATE_UI);
        message.sendToTarget();
    }

    /**
     * Passes a decoded payload to the resolver if it differs from the last image or audio
     * payload, showing the spinner while the resolve is in progress.
     *
     * @param result the result from an image or an audio read.
     */
    private void resolvePayload(ReadResult result) {

        boolean newPayload = false;
        // Audio results are identified only by the Audio_Talbemex symbology. Every other symbology
        // is treated as an image result.
        boolean audio = result.getDecodedPayload().getSymbology() == BaseReader.AudioSymbology.Audio_Talbemex;
        Payload payload = result.getDecodedPayload();

        //If we have no resolver, what we going to do ? [I'm thinking nothing]
        if (getResolver() == null) {
            Log.d("Spin", "SPIN: listener isn't active, ignoring resolve request");
            return;
        }

        //Compare against the last payload of the same kind
        if (audio) {
            // Duplicates are tracked separately for audio and image. The first payload of each
            // kind is always new.
            newPayload = (mLastAudioPayload == null ? true : mLastAudioPayload.isNewPayload(payload));
        } else {
            newPayload = (mLastImagePayload == null ? true : mLastImagePayload.isNewPayload(payload));
        }

        //If payload is a new payload...
        if (newPayload) {
            if (audio) {
                mLastAudioPayload = new PayloadEntry(payload);
            } else {
                mLastImagePayload = new PayloadEntry(payload);
            }

            // The spinner is shown before the resolve starts. onPayloadResolved or onError hides
            // it again.
            if (mSpinner != null) {
                Log.v(TAG, "Spin: starting - resolvePayload()");
                mSpinnerVisible = true;
                updateCrosshairAndSpinner();
                mSpinner.start();
            }

            //Resolve this new payload
            getResolver().resolve(payload);
        }
    }

    /** Error Handler Methods
     */

    public void showError(String title, String text) {
        showMsg(title, text, true, false);
    }

    public void showWarning(String title, String text) {
        showMsg(title, text, true, false);
    }

    public void showMsg(String title, String text, boolean isError, boolean isFatal)
    {
        mErrorHandler.showMsg(title, text);
    }

    /**
     * Handle all touches on the child views, passthru as needed
     *
     * @param v the view that got the touch event
     * @param event the event itself
     * @return true if the event is processed, false otherwise
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Focus is triggered only on ACTION_DOWN on the camera frame, and only when tap-to-focus
        // is enabled.
        if (mAllowTapFocus && v != null) {
            if (v == mFrameLayout) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        mCameraHelper.triggerCenterFocus();
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        //Hand off the click to the view, as needed
        if (v != null) {
            v.performClick();
        }
        // Returning false lets the touch continue to the rest of the view hierarchy.
        return false;
    }

    /**
     * Pass through to camera helper to get correct rotation of phone
     *
     * @return the rotation of the phone
     */
    public int getCameraRotation() {
        //Have CameraHelper give us the correct rotation of the phone...
        if (mCameraHelper != null) {
            return mCameraHelper.getCameraRotation();
        }
        return 0;
    }

    /**
     * Returns the current resolver instance.
     *
     * @return the Resolver instance
     */
    Resolver getResolver() {
        return mResolver;
    }

    /**
     * Wraps deviceHasCamera from the CameraHelper.
     *
     * @return true if the device has a camera, false if it does not
     */
    @SuppressLint("MissingPermission")
    boolean deviceHasCamera() {
        return CameraHelper.deviceHasCamera();
    }

    /**
     * Returns the built-in SDK version.
     * @return the SDK version
     */
    public String getSdkVersion() {
        return "2.12.2";
    }

    /**
     * Setup payload resolution and call back proxy
     */
    private void initializeResolver() {
        // Whether the old resolver was started is captured before it is stopped, so the new
        // endpoint takes over the same running state.
        boolean isStarted = false;
        if (mResolver != null) {
            isStarted = mResolver.isResolverStarted();
            mResolver.stop();
            mResolver = null;
        }

        //Create resolver
        mResolver = new Resolver(mResolverUsername, mResolverPassword, mResolverUseLabs, mResolverURL) {
            @Override
            public void onPayloadResolved(PayoffContent payoffContent) {
                //Forward resolution callback to integrator
                if (mSpinner != null) {
                    Log.v(TAG, "Spin: stopping - onPayloadResolved()");
                    mSpinner.stop();
                    mSpinnerVisible = false;
                    updateCrosshairAndSpinner();
                }
                if (mAppListener != null) {


                    //If the simple DISListener interface is implemented, use it
                    if (mAppListener instanceof DISListener) {
                        // For the simple listener, the media type is derived from the payload's
                        // symbology. Symbologies that are not Talbemex image, Talbemex audio or QR
                        // code are reported as BARCODE.
                        Payload payload = new Payload(payoffContent.getPayload().getPayloadString());
                        DISListener.MediaType mediaType;
                        if (payoffContent.getPayload().getSymbology() == BaseReader.ImageSymbology.Image_Talbemex) {
                            mediaType = DISListener.MediaType.IMAGE;
                        } else if (payoffContent.getPayload().getSymbology() == BaseReader.AudioSymbology.Audio_Talbemex) {
                            mediaType = DISListener.MediaType.AUDIO;
                        } else if (payoffContent.getPayload().getSymbology() == BaseReader.ImageSymbology.Image_QRCode) {
                            mediaType = DISListener.MediaType.QR_CODE;
                        } else {
                            mediaType = DISListener.MediaType.BARCODE;
                        }
                        // Only the first content item is passed to the simple listener.
                        ResolvedContentItem item = (ResolvedContentItem) payoffContent.getContentItems().get(0);
                        ((DISListener) mAppListener).OnMediaIdentified(mediaType, payload.getPayloadString(), item.getTitle(), item.getSubtitle(), item.getContentUrl());
                    }
                    //If the more complex DISExtendedListener is handled, use that.
                    //Unless the consumer has a valid reason to use the extended listener...
                    //they shouldn't need that callback
                    else if (mAppListener instanceof DISExtendedListener) {
                        ((DISExtendedListener) mAppListener).onResolved(payoffContent);
                    }
                }
            }

            @Override
            public void onError(Payload payload, ErrorType errorType) {
                //Forward error to integrator
                if (mSpinner != null) {
                    Log.v(TAG, "Spin: stopping - onError()");
                    mSpinner.stop();
                    mSpinnerVisible = false;
                    updateCrosshairAndSpinner();
                }

                // Resolver error types not listed in the translation map to Network_Error.
                DISError disError = translateResolverErrorToDISError(errorType);
                mErrorHandler.raiseError(disError, R.string.error_dis_title_resolve, Manager.getDescriptionForErrorCode(errorType));
            }
        };

        //Carry the state of the last resolver over to the new resolver
        if (isStarted) {
            mResolver.start();
        }
    }

    /** Translates resolver error types to DISError types
    */
    private DISError translateResolverErrorToDISError(Resolver.ErrorType resolverError) {
        DISError retVal;
        switch (resolverError) {
            case Error_Default_Credentials:
                retVal = DISError.Default_Credentials;
                break;
            case Error_Invalid_Credentials:
                retVal = DISError.Invalid_Credentials;
                break;
            case Error_Service_Not_Available:
                retVal = DISError.Resolver_Service_Not_Available;
                break;
            case Error_Unsupported_Resolver:
                retVal = DISError.Unsupported_Resolver;
                break;
            default:
                retVal = DISError.Network_Error;
                break;
        }
        return retVal;
    }

    /** Translates reader error types to DISError types
     */
    private DISError translateReaderErrorToDISError(BaseReader.ReaderError readerError) {
        DISError retVal;
        switch (readerError) {
            // Format and read-type errors count as capture errors. All other reader errors map to
            // Reader_Error.
            case Error_Unsupported_Audio_Format:
            case Error_Unsupported_Bitmap_Format:
            case Error_Wrong_Format_Specified:
            case Error_Unsupported_Read_Type:
                retVal = DISError.Capture_Error;
                break;
            default:
                retVal = DISError.Reader_Error;
                break;

        }
        return retVal;
    }

    /** Helper method for parsing results - image
     */
    private void handleImageResult(List<ReadResult> list) {
        // Results are ignored while detection is disabled or no listener is set. The listener's
        // return value decides whether each result is resolved.
        if (mDetectionEnabled && mAppListener != null){
            for (ReadResult data: list) {
                //Pass reader result up thru the chain...
                boolean resolve = false;
                if (mAppListener instanceof DISListener) {
                    //Simple listener model
                    resolve = ((DISListener) mAppListener).OnTalbemexDetected(data.getDecodedPayload());
                } else if (mAppListener instanceof DISExtendedListener) {
                    //Extended listener model.  Should only be used if consumer has a very specific need.
                    resolve = ((DISExtendedListener) mAppListener).onImageDetection(data);
                }

                //If returned true, start resolve process
                if (resolve) {
                    resolvePayload(data);
                }
            }
        }
    }

    /** Helper method for parsing results - audio
     */
    private void handleAudioResult(List<ReadResult> list) {

        // Audio results follow the same rules as image results, but an extended listener receives
        // them through onAudioDetection.
        if (mDetectionEnabled && mAppListener != null){
            for (ReadResult data: list) {
                //Pass reader result up thru the chain...
                boolean resolve = false;
                if (mAppListener instanceof DISListener) {
                    resolve = ((DISListener) mAppListener).OnTalbemexDetected(data.getDecodedPayload());
                } else if (mAppListener instanceof DISExtendedListener) {
                    resolve = ((DISExtendedListener) mAppListener).onAudioDetection(data);
                }

                //If returned true, start resolve process
                if (resolve) {
                    resolvePayload(data);
                }
            }
        }
    }

    /** Helper method for reader errors
     */
    private void handleReaderError(BaseReader.ReaderError readerError, boolean isVideo){
        DISError disError = translateReaderErrorToDISError(readerError);
        mErrorHandler.raiseError(disError, R.string.error_dis_title_resolve, Manager.getDescriptionForErrorCode(readerError));
    }

    /**
     * The order of these values must match VisualizerLayout and the VISUALIZER_* attribute values,
     * because ordinal() is used as the index.
     */
    private enum VisualizerType {
        None,
        Microphone,
        Waveform
    }

}
