/*
 * Plays a video anchored in augmented reality over a printed image, using ORB feature data stored
 * with the media. The constructor decodes that feature artifact into an image model holding
 * keypoints, descriptors, pixel size, real size and rotation. createFragment passes the video URI
 * and that model to a fragment that hosts the AR child fragment. The fragment keeps a progress bar
 * up until the camera is open and the video is ready, reports load, length, fullscreen and error
 * events to the metrics manager, and pauses or resumes playback with the expanded state. It can
 * also capture the current GL frame as a bitmap and show an optional playback-progress overlay.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.R;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hp.hporb.HPORBARFragment;
import com.hp.hporb.HPORBImageModel;
import com.hp.hporb.HPORBUtil;
import com.hp.hporb.HPPlayerStatus;
import com.hp.impulse.sprocket.activity.CameraKitActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.databinding.FragmentVideoExperienceContainerBinding;
import com.hp.impulse.sprocket.presenter.manager.metrics.ExperienceMetricsManager;
import com.hp.impulse.sprocket.services.metar.model.Artifact;
import com.hp.impulse.sprocket.services.metar.model.Media;
import com.hp.impulse.sprocket.util.DeviceConstraints;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.component.MultiProgressDrawable;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class ARVideoExperience extends ImageSourceExperience {

    private String videoUri;
    private HPORBImageModel imageModel;

    public static class ARVideoFragment extends PayoffExperience.PayoffExperienceFragment
        implements HPORBARFragment.HPORBARFragmentListener {
        /**
         * Mirrors the expanded state. It is applied to the AR child when the child is set up and
         * again on every setExpanded call.
         */
        private boolean autoResume;
        private FragmentVideoExperienceContainerBinding binding;
        /**
         * The weak references are set only when the progress overlay is enabled, so every use
         * checks both the reference and its referent for null.
         */
        private WeakReference<MultiProgressDrawable> progressDrawableRef;
        private WeakReference<View> progressViewRef;
        private HPORBARFragment arFragment;
        /**
         * The overlay's margins from its layout, captured before they are zeroed. They are
         * restored while the video is fullscreen.
         */
        private Rect originalMargins;
        /**
         * Created in the constructor, so it posts to the looper of the thread that constructed the
         * fragment. The AR callbacks below are reposted through it.
         */
        private Handler handler;

        /**
         * The URI and model travel in the fragment arguments so they survive recreation;
         * setupArFragment reads them back from there.
         */
        public static ARVideoFragment newInstance(String videoUri, HPORBImageModel imageModel) {
            ARVideoFragment experience = new ARVideoFragment();
            Bundle args = new Bundle();
            args.putString("video-uri", videoUri);
            args.putParcelable("imagemodel", imageModel);
            experience.setArguments(args);

            return experience;
        }

        public ARVideoFragment() {
            this.autoResume = false;
            this.handler = new Handler();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            // Starts the load timing, which handleReady closes with finishLoad once playback can
            // begin.
            ExperienceMetricsManager.getInstance().startLoad("VIDEO_AR");
            binding = FragmentVideoExperienceContainerBinding.inflate(inflater, parent, false);
            binding.containerProgressBar.setVisibility(View.VISIBLE);

            setupArFragment();

            return binding.getRoot();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (getActivity() instanceof CameraKitActivity) {
                //
                // check if the bottom views are covering the view and adjust the bottom
                // constraint
                //
                CameraKitActivity activity = (CameraKitActivity) getActivity();
                View buttonPanel = activity.findViewById(R.id.camera_button_panel);
                if (buttonPanel != null) {
                    float bottomBarPos = buttonPanel.getTop();
                    android.graphics.Point size = new android.graphics.Point();
                    activity.getWindowManager().getDefaultDisplay().getSize(size);

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.guidelineBottom.getLayoutParams();
                    // The bottom guideline is expressed as a fraction of the display height. For
                    // example, a button panel top at 1800 px, a margin of 40 px and a display
                    // height of 2000 px give (1800 - 40) / 2000 = 0.88. The guideline is only ever
                    // moved up, never down.
                    float bottomPos = (bottomBarPos - activity.getResources().getDimensionPixelSize(R.dimen.ar_video_bottom_margin)) / (float)size.y;
                    if (layoutParams.guidePercent > bottomPos) {
                        layoutParams.guidePercent = bottomPos;
                    }

                    binding.guidelineBottom.setLayoutParams(layoutParams);
                }
            }
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            autoResume = expanded;

            if (arFragment != null) {
                int duration = arFragment.getVideoDuration();
                if (duration != 0) {
                    ExperienceMetricsManager.getInstance().recordVideoLength("VIDEO_AR", duration);
                }
                binding.containerProgressBar.setVisibility(View.VISIBLE);
                arFragment.setAutoResume(autoResume);

                if (expanded) {
                    arFragment.resume();
                } else {
                    arFragment.pause();
                }
            }
        }

        /**
         * Reuses a child registered under "orb-frag", for example after recreation, and builds a
         * new child only when none exists. In both cases the current autoResume value is applied.
         */
        private void setupArFragment() {
            FragmentManager fm = getChildFragmentManager();
            arFragment = (HPORBARFragment) fm.findFragmentByTag("orb-frag");
            if (arFragment == null) {
                HPORBARFragment.Builder builder = new HPORBARFragment.Builder()
                        .setVideoResource(getArguments().getString("video-uri"))
                        .setModel((HPORBImageModel) getArguments().getParcelable("imagemodel"))
                        .setDebug(false)
                        .setShowMetrics(false);

                HPORBImageModel model = getArguments().getParcelable("imagemodel");
                if (model != null) {
                    // The auxiliary model size is set only when a model was passed in the
                    // arguments.
                    builder.setAuxModelSize(model.createSizeWithOvershoot(new SizeF(0, 0.3f), true));
                }

                arFragment = builder.build();
                fm.beginTransaction().replace(R.id.container, arFragment, "orb-frag").commitAllowingStateLoss();
            }

            arFragment.setAutoResume(autoResume);
        }

        /**
         * In fullscreen the captured original margins are restored; otherwise the margins are
         * zeroed. This relies on originalMargins having been set in onReadyForAttachedView, which
         * is also the only place progressViewRef is set.
         */
        private void applyMargins(View view, boolean fullscreen) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            if(fullscreen) {
                layoutParams.setMargins(originalMargins.left, originalMargins.top, originalMargins.right, originalMargins.bottom);
            } else {
                layoutParams.setMargins(0,0,0,0);
            }
            view.setLayoutParams(layoutParams);
        }

        /**
         * Both the camera-opened and video-ready callbacks post this check. A check proceeds only
         * when both conditions hold.
         */
        private void postReadyCheck(HPORBARFragment orbfrag) {
            handler.post(()->handleReady(orbfrag));
        }

        /**
         * When ready, it records the video length if it is known, tells the listener the
         * experience is ready, hides the progress bar and closes the load metrics.
         */
        private void handleReady(HPORBARFragment orbfrag) {
            if (orbfrag.isCameraOpened() && orbfrag.isVideoReady()) {
                if (arFragment != null) {
                    int duration = arFragment.getVideoDuration();
                    if (duration != 0) {
                        ExperienceMetricsManager.getInstance().recordVideoLength("VIDEO_AR", duration);
                    }
                }
                notifyReady();
                binding.containerProgressBar.setVisibility(View.GONE);

                ExperienceMetricsManager.getInstance().recordVideoDisplayed("VIDEO_AR");
                ExperienceMetricsManager.getInstance().finishLoad("VIDEO_AR");
            }
        }

        /**
         * Pixels must be read on the GL thread, where the surface's EGL context is current, so the
         * read is queued there. The result comes back on the UI thread, and a missing AR view
         * fails immediately.
         */
        @Override
        public void loadBitmap(Activity activity, PayoffExperience.BitmapReadyCallbacks callbacks) {
            View hpOrbARFragmentView = arFragment != null ? arFragment.getView() : null;
            if (hpOrbARFragmentView != null) {
                GLSurfaceView glSurface = (GLSurfaceView) hpOrbARFragmentView.findViewById(R.id.orb_gl_surface);
                glSurface.queueEvent(()->readPixels(glSurface, activity, callbacks));
            } else {
                callbacks.onBitmapError("HPORBARFragment view is null");
            }
        }

        /**
         * Runs on the GL thread. A surface with zero width or height produces an error callback
         * instead of a bitmap.
         */
        private static void readPixels(GLSurfaceView glSurface, Activity activity,
                                       PayoffExperience.BitmapReadyCallbacks callbacks) {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            GL10 gl = (GL10)egl.eglGetCurrentContext().getGL();
            int width = glSurface.getWidth();
            int height = glSurface.getHeight();
            if (width > 0 && height > 0) {
                Bitmap bitmap = ImageUtil.readGlPixels(0, 0, width, height, gl);
                activity.runOnUiThread(() -> deliverBitmap(callbacks, bitmap));
            } else {
                activity.runOnUiThread(() -> deliverError(callbacks));
            }
        }

        private static void deliverBitmap(PayoffExperience.BitmapReadyCallbacks callbacks, Bitmap bitmap) {
            callbacks.onBitmapReady(bitmap);
        }

        private static void deliverError(PayoffExperience.BitmapReadyCallbacks callbacks) {
            callbacks.onBitmapError("GLSurface is empty");
        }

        @Override
        public String getFragmentKey() {
            return "ar-video";
        }

        //region HPORBARFragmentListener callbacks
        @Override
        public void onError(HPORBARFragment orbfrag, Exception exception) {
            handler.post(()->handleError(exception));
        }

        private void handleError(Exception exception) {
            Log.e("SPROCKET_LOG", "HPORB fragment error", exception);
            ExperienceMetricsManager.getInstance().recordVideoError("VIDEO_AR");
            getListener().onExperienceError(this);
        }

        /**
         * Tracking changes are ignored by this experience.
         */
        @Override
        public void onTrackingStatusChanged(HPORBARFragment orbfrag, boolean tracking) {

        }

        @Override
        public void onCameraOpened(HPORBARFragment orbfrag) {
            postReadyCheck(orbfrag);
        }

        @Override
        public void onVideoReady(HPORBARFragment orbfrag) {
            postReadyCheck(orbfrag);
        }

        @Override
        public void onFullscreenChanged(HPORBARFragment fragment, boolean fullscreen) {
            handler.post(()->applyFullscreen(fullscreen));
        }

        private void applyFullscreen(boolean fullscreen) {
            if (fullscreen) {
                ExperienceMetricsManager.getInstance().recordVideoFullscreen("VIDEO_AR");
            }
            if (progressViewRef != null) {
                View view = progressViewRef.get();
                if(view != null) {
                    applyMargins(view, fullscreen);
                }
            }
        }

        @Override
        public void onReadyForAttachedView(HPORBARFragment orbfrag) {
            Context ctx = getContext();
            if(ctx != null && FeaturesController.getInstance().isArVideoShowProgress(ctx)) {
                View videoView = orbfrag.createRemovedView(R.layout.ar_video_progress_view);
                ImageView pbView = (ImageView) videoView.findViewById(R.id.video_progress_image);
                MultiProgressDrawable drawable =
                        new MultiProgressDrawable(getContext(), R.color.multi_progress_primary,
                                R.color.multi_progress_secondary, R.color.multi_progress_background);
                pbView.setImageDrawable(drawable);
                progressDrawableRef = new WeakReference<>(drawable);
                progressViewRef = new WeakReference<>(pbView);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pbView.getLayoutParams();
                originalMargins = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
                        layoutParams.rightMargin, layoutParams.bottomMargin);
                applyMargins(pbView, false);
            }
        }

        @Override
        public void onWillDrawFrame(HPORBARFragment fragment, HPPlayerStatus status) {
            if(progressDrawableRef != null && progressViewRef != null) {
                MultiProgressDrawable drawable = progressDrawableRef.get();
                if(drawable != null) {
                    drawable.setState(status.getBufferProgress(), status.getPlaybackProgress());
                }
            }
        }
        //endregion HPORBARFragmentListener callbacks
    }

    /**
     * Requires both the AR library and the device constraints to report AR support.
     */
    public static boolean isArAvailable() {
        return HPORBUtil.isARSupported() && DeviceConstraints.get().supportsAr();
    }

    /**
     * Returns null when AR is unavailable or the media has no ORB feature artifact, so callers
     * must handle a null experience.
     */
    public static ARVideoExperience create(Context context, Media model) {
        if (isArAvailable() && model.getArtifact(Artifact.Type.AT_ORBFEATURE) != null) {
            return new ARVideoExperience(context, model);
        }
        return null;
    }

    protected ARVideoExperience(Context context, Media model) {
        super(context, "ar-video");

        // The source has to be resolved before its URI is read on the next line.
        resolveSource(model);
        videoUri = model.getSource().getUri();

        Artifact artifact = model.getArtifact(Artifact.Type.AT_ORBFEATURE);
        // Keypoints are stored as little-endian floats
        ByteBuffer keyBuffer = ByteBuffer.wrap(artifact.getKeypoints()).order(ByteOrder.LITTLE_ENDIAN);
        // Each float takes 4 bytes, so, for example, a 32-byte keypoint buffer yields 8 floats,
        // read in order.
        float[] keyPoints = new float[keyBuffer.remaining() / 4];
        int index = 0;
        while (keyBuffer.hasRemaining()) {
            keyPoints[index] = keyBuffer.getFloat();
            index++;
        }

        imageModel = new HPORBImageModel(keyPoints, artifact.getDescriptors());
        imageModel.setDimmensions(artifact.getBounds().getWidth(), artifact.getBounds().getHeight());

        if (model.getInches() != null) {
            imageModel.setRealDimensions(model.getInches().getWidth(), model.getInches().getHeight());
        } else {
            // Without a physical size, the dimensions are scaled so the shorter side is 1. For
            // example, 1200 x 800 pixels becomes 1.5 x 1.0.
            float factor = Math.min(imageModel.getWidth(), imageModel.getHeight());
            float w = imageModel.getWidth() / factor;
            float h = imageModel.getHeight() / factor;
            imageModel.setRealDimensions(w, h);
        }

        if (artifact.getRotation() != null) {
            // The rotation is truncated to a whole number of degrees, and it is left unset when
            // the artifact has none.
            imageModel.setOriginalContentRotation((int) artifact.getRotation().floatValue());
        }
    }

    @Override
    public String getTitle(Context context) {
        return "";
    }

    @Override
    public String getType() {
        return "VIDEO_AR";
    }

    @Override
    public String[] getPermissions() {
        return new String[]{context.getString(R.string.ar_permission_camera), context.getString(R.string.ar_permission_audio)};
    }

    @Override
    public Drawable getIcon(Context context) {
        return AppCompatResources.getDrawable(context, R.drawable.ic_ar_video_experience);
    }

    @Override
    protected PayoffExperience.PayoffExperienceFragment createFragment() {
        // Callers are expected to gate on create or isArAvailable. On API levels below Lollipop
        // this throws instead of building a fragment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new RuntimeException("Should check if AR is supported before instantiating AR experience");
        } else {
            return ARVideoFragment.newInstance(videoUri, imageModel);
        }
    }
}
