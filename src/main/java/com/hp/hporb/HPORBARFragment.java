/*
 * Hosts a camera preview, an image tracker and a video player in one fragment. The camera's
 * preview callback hands each frame to the tracker, and a change between found and lost is posted
 * to the main thread. The GL renderer uploads the video texture on each frame and posts a status.
 * Builder's arguments are read at three moments: the model when the camera opens, the video when
 * the GL surface is created, and the auxiliary size when a view is added. onResume resumes the
 * surface, opens the camera and, unless autoResume is off, resumes the video. onPause undoes these
 * in reverse, and onDestroy frees the video source and the tracker. Listener calls from the GL
 * thread and the tracker go through the main-thread handler.
 */
package com.hp.hporb;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The AR video player: the camera looks at a print, the ORB tracker finds the print's image model
 * in each preview frame, and the video plays on a GL surface over it. Built with {@link Builder};
 * the host learns of camera, video, tracking and per-frame state through
 * {@link HPORBARFragmentListener} (the parent fragment or the activity).
 */
public class HPORBARFragment extends Fragment {
    private static final String TAG = "HPORBARFragment";
    /**
     * Keys under which Builder stores its settings in the fragment's arguments. Arguments are kept
     * when the fragment is recreated, so these settings survive it.
     */
    private static final String ARG_VIDEO = "hporb.video";
    private static final String ARG_MODEL = "hporb.model";
    private static final String ARG_DEBUG = "hporb.debug";
    private static final String ARG_METRICS = "hporb.metrics";
    private static final String ARG_AUX_SIZE = "hporb.auxsize";

    /** What the AR fragment tells its host. */
    public interface HPORBARFragmentListener {
        void onError(HPORBARFragment orbfrag, Exception exception);

        void onTrackingStatusChanged(HPORBARFragment orbfrag, boolean tracking);

        void onCameraOpened(HPORBARFragment orbfrag);

        void onVideoReady(HPORBARFragment orbfrag);

        void onFullscreenChanged(HPORBARFragment fragment, boolean fullscreen);

        void onReadyForAttachedView(HPORBARFragment orbfrag);

        /**
         * Posted once per drawn video frame, so it runs on the main thread at the render rate.
         */
        void onWillDrawFrame(HPORBARFragment fragment, HPPlayerStatus status);
    }

    /** Sets up an AR fragment: the video to play, the print's image model and display options. */
    public static class Builder {
        /**
         * Settings collect here until build is called.
         */
        private final Bundle args = new Bundle();

        public Builder setVideoResource(String videoUri) {
            args.putString(ARG_VIDEO, videoUri);
            return this;
        }

        public Builder setModel(HPORBImageModel model) {
            args.putParcelable(ARG_MODEL, model);
            return this;
        }

        public Builder setDebug(boolean debug) {
            args.putBoolean(ARG_DEBUG, debug);
            return this;
        }

        public Builder setShowMetrics(boolean showMetrics) {
            args.putBoolean(ARG_METRICS, showMetrics);
            return this;
        }

        public Builder setAuxModelSize(SizeF size) {
            args.putSizeF(ARG_AUX_SIZE, size);
            return this;
        }

        public HPORBARFragment build() {
            HPORBARFragment fragment = new HPORBARFragment();
            // The bundle is copied, so further Builder calls do not change a fragment already
            // built.
            fragment.setArguments(new Bundle(args));
            return fragment;
        }
    }

    /**
     * Bound to the main looper. Code running on the GL thread and in callbacks posts listener
     * calls through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout root;
    private GLSurfaceView surface;
    private HPORBMovieTextureSource movie;
    private HPORB tracker;
    /**
     * One pose object is passed to the tracker on every frame, so no pose is allocated per frame.
     */
    private final HPORBModelPose pose = new HPORBModelPose();
    private Camera camera;
    /**
     * These three flags are volatile because the GL thread, the preview callback and the main
     * thread read and write them.
     */
    private volatile boolean cameraOpened;
    private volatile boolean videoReady;
    private volatile boolean tracking;
    /**
     * When false, onResume opens the camera but leaves the video paused until resume() is called.
     */
    private boolean autoResume = true;
    /**
     * Remembered so that a video which becomes ready later starts in the state last asked for.
     */
    private boolean paused;

    /**
     * Prefers the parent fragment, then the activity. It returns null when neither implements the
     * interface or the fragment is detached, and every caller checks for null. The host is looked
     * up at each call rather than stored.
     */
    private HPORBARFragmentListener listener() {
        Fragment parent = getParentFragment();
        if (parent instanceof HPORBARFragmentListener) {
            return (HPORBARFragmentListener) parent;
        }
        return getActivity() instanceof HPORBARFragmentListener ? (HPORBARFragmentListener) getActivity() : null;
    }

    /**
     * Logs at once on the calling thread but delivers onError on the main thread, so it can be
     * called from any thread.
     */
    private void report(final Exception e) {
        Log.e(TAG, "AR error", e);
        mainHandler.post(() -> {
            HPORBARFragmentListener l = listener();
            if (l != null) {
                l.onError(HPORBARFragment.this, e);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code: a frame layout with the GL surface filling it. Views added
        // later stack above the surface.
        root = new FrameLayout(inflater.getContext());
        surface = new GLSurfaceView(inflater.getContext());
        // OpenGL ES 2 is requested to match the GLES20 calls in Renderer.
        surface.setEGLContextClientVersion(2);
        surface.setRenderer(new Renderer());
        // Continuous mode calls onDrawFrame repeatedly without requestRender, so each new video
        // frame gets uploaded.
        surface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HPORBARFragmentListener l = listener();
        if (l != null) {
            // Tells the host the root now exists, so createRemovedView can attach views to it.
            l.onReadyForAttachedView(this);
        }
    }

    /** Adds a view (inflated from a layout) that is drawn with the video, sized as the print. */
    public View createRemovedView(int layout) {
        // The aux size gives the print's proportions: height is width times aux height over aux
        // width. Example: a root 1080 wide with an aux size of 4 by 6 gives a height of 1620.
        SizeF aux = getArguments() != null ? getArguments().getSizeF(ARG_AUX_SIZE) : null;
        // Before layout the root is 0 wide, so width falls back to MATCH_PARENT, which is
        // negative. height then becomes WRAP_CONTENT because the width > 0 test fails.
        int width = root != null && root.getWidth() > 0 ? root.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = aux != null && aux.getWidth() > 0 && width > 0 ? Math.round(width * aux.getHeight() / aux.getWidth())
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        // The computed size goes to the view itself. The layout params used to add it to root are
        // MATCH_PARENT by WRAP_CONTENT regardless.
        HPRemovedView view = new HPRemovedView(getContext(), layout, width, height);
        // If onCreateView has not run yet, root is null: the view is still returned but is not
        // attached.
        if (root != null) {
            root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A GLSurfaceView must be resumed and paused along with its host, so that its render
        // thread runs only while the fragment is visible.
        if (surface != null) {
            surface.onResume();
        }
        openCamera();
        // With autoResume off, the camera still opens, but the video stays paused or playing as it
        // was until resume() is called.
        if (autoResume) {
            resume();
        }
    }

    @Override
    public void onPause() {
        // Pauses the video and releases the camera before pausing the surface, reversing onResume.
        // The camera is released on every pause, so other apps can open it meanwhile.
        pause();
        closeCamera();
        if (surface != null) {
            surface.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The video source and the tracker live across pause and resume; they are freed only here.
        if (movie != null) {
            movie.destroy();
            movie = null;
        }
        if (tracker != null) {
            tracker.dispose();
            tracker = null;
        }
        super.onDestroy();
    }

    private void openCamera() {
        // A second onResume without an onPause in between keeps the camera that is already open.
        if (camera != null) {
            return;
        }
        try {
            // With no argument, Camera.open() takes the first back-facing camera and returns null
            // when there is none, which the next check handles.
            camera = Camera.open();
        } catch (RuntimeException e) {
            report(e);
            return;
        }
        if (camera == null) {
            report(new IllegalStateException("no camera"));
            return;
        }
        HPORBImageModel model = getArguments() != null ? (HPORBImageModel) getArguments().getParcelable(ARG_MODEL) : null;
        // The tracker is built once, the first time the camera opens with a model, and it survives
        // closeCamera. Without a model, track returns at once for every frame.
        if (model != null && tracker == null) {
            try {
                tracker = new HPORB();
                tracker.loadTrainingModel(model);
            } catch (UnsatisfiedLinkError | RuntimeException e) {
                tracker = null;
                report(new IllegalStateException("ORB tracker not available", e));
            }
        }
        // Registered before the preview starts, so the first frame already reaches track.
        camera.setPreviewCallback((data, cam) -> track(data, cam));
        try {
            // A SurfaceTexture on texture name 0 gives the preview a target that no view shows.
            // Frames are used only through the preview callback.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (java.io.IOException | RuntimeException e) {
            report(e);
        }
        cameraOpened = true;
        HPORBARFragmentListener l = listener();
        if (l != null) {
            l.onCameraOpened(this);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clearing the callback first stops frames reaching track while the preview stops and
            // the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraOpened = false;
    }

    private void track(byte[] data, Camera cam) {
        // With no tracker (no model, or it failed to load) or no frame data, nothing is tracked
        // and the tracking status stays as it was.
        if (tracker == null || data == null) {
            return;
        }
        // The preview size is read from the camera's parameters on every frame and passed with the
        // data to the tracker.
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The frame is copied into a direct buffer, and rewind puts the position back to 0 after
        // put, so the tracker reads from the start.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
        buffer.put(data).rewind();
        // Only STATUS_SUCCESS counts as found; any other status counts as lost.
        final boolean found = tracker.track(size.width, size.height, 0, buffer, pose) == HPORB.STATUS_SUCCESS;
        // Only a change is reported, so a print held in view gives one true, then one false when
        // it leaves.
        if (found != tracking) {
            tracking = found;
            mainHandler.post(() -> {
                HPORBARFragmentListener l = listener();
                if (l != null) {
                    l.onTrackingStatusChanged(HPORBARFragment.this, found);
                }
            });
        }
    }

    /**
     * Takes effect at the next onResume; setting it does not pause or resume anything by itself.
     */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void resume() {
        paused = false;
        // Before the video is prepared only the flag changes, and onVideoPrepared applies it then.
        if (movie != null && videoReady) {
            movie.resume();
        }
    }

    public void pause() {
        paused = true;
        if (movie != null && videoReady) {
            movie.pause();
        }
    }

    public boolean isCameraOpened() {
        return cameraOpened;
    }

    public boolean isVideoReady() {
        return videoReady;
    }

    /** The video's length in milliseconds; 0 until it is ready. */
    public int getVideoDuration() {
        return movie != null && videoReady ? movie.getVideoDuration() : 0;
    }

    /** Draws the video on the GL thread; the video source needs the GL context to make its texture. */
    private class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread each time a GL context is created, including a new one after
            // the surface was paused. An existing source is destroyed and made again for the new
            // context.
            String video = getArguments() != null ? getArguments().getString(ARG_VIDEO) : null;
            // Captured before movie is cleared, so the listener below can tell a remade source
            // from the first one.
            final boolean replaced = movie != null;
            if (movie != null) {
                videoReady = false;
                movie.destroy();
                movie = null;
            }
            // With no video argument no source is made, and onDrawFrame only clears the screen.
            if (movie == null && video != null) {
                movie = new HPORBMovieTextureSource();
                movie.setListener(new HPORBMovieTextureSource.Listener() {
                    @Override
                    public void onVideoPrepared(HPORBMovieTextureSource textureSource) {
                        // Volatile, so onDrawFrame on the GL thread sees the video as ready from
                        // its next frame.
                        videoReady = true;
                        // A pause asked for before preparing finished takes priority over
                        // playback.
                        if (paused) {
                            textureSource.pause();
                        } else if (replaced) {
                            // A source made again for a new GL context plays, as resume() asked of the old one.
                            textureSource.resume();
                        }
                        mainHandler.post(() -> {
                            HPORBARFragmentListener l = listener();
                            if (l != null) {
                                l.onVideoReady(HPORBARFragment.this);
                            }
                        });
                    }

                    @Override
                    public void onVideoSizeChanged(HPORBMovieTextureSource textureSource, Size videoSize) {
                    }

                    @Override
                    public void onVideoError(HPORBMovieTextureSource textureSource, Exception e) {
                        // Errors reach the host through report, on the main thread.
                        report(e);
                    }
                });
                movie.setSource(video);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The viewport follows the surface size on every change.
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The screen is cleared on every frame, so nothing is left on it before the video is
            // ready.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (movie == null || !videoReady) {
                return;
            }
            // Uploads the video texture before the status is read; the status's third value is
            // passed as false.
            movie.uploadTexture();
            // A new status object per frame lets the posted lambda keep its own copy while the
            // next frame is drawn.
            final HPPlayerStatus status = new HPPlayerStatus(movie.getBufferStatus(), movie.getPlaybackStatus(), false);
            mainHandler.post(() -> {
                HPORBARFragmentListener l = listener();
                if (l != null) {
                    l.onWillDrawFrame(HPORBARFragment.this, status);
                }
            });
        }
    }
}
