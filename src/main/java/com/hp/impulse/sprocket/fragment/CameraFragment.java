/*
 * Drives a CWAC-Cam2 engine from a fragment. setEngine or onStart calls openCamera, which opens a
 * session and starts the preview, either at once when the surface is already valid or later from
 * surfaceCreated. The shutter goes through performCameraAction, which takes a single shot or
 * starts a photobooth run; each shot in a run waits for a delayed runnable posted on the
 * main-thread handler. The fields photoBoothEnable, photoBoothShots and countdownRunning together
 * decide whether the shutter and the mode toggle respond. shutdown, called from onDestroyView,
 * clears pending posts and closes the engine. The output target, the flags and the facing all live
 * in the arguments bundle.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.commonsware.cwac.cam2.CameraEngine;
import com.commonsware.cwac.cam2.CameraSession;
import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.commonsware.cwac.cam2.FocusMode;
import com.commonsware.cwac.cam2.ZoomStyle;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.FlashModeUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;

import java.io.File;
import java.io.IOException;

/**
 * The photobooth camera's view over the CWAC-Cam2 engine: the preview, the shutter, the flash, the
 * camera switch and the single/photobooth selector. The engine writes each shot to the output file
 * and posts it to the activity; in photobooth mode the activity collects four shots and asks for
 * each next one with startNextPhoto(), which counts down before it shoots.
 */
public class CameraFragment extends Fragment {
    private static final String TAG = "CameraFragment";
    /**
     * With this set to 4, a count of 1 to 3 means a run is under way (see
     * isPhotoBoothOrTimerRunning).
     */
    private static final int PHOTO_BOOTH_SHOTS = 4;
    /**
     * The delay, in milliseconds, between startNextPhoto and the shot it takes.
     */
    private static final long PHOTO_BOOTH_COUNTDOWN_MILLIS = 1000;

    /** The photobooth's host: told when collected shots are to be dropped. */
    public interface CameraFragmentListener {
        void onPhotoBoothRequested();

        void onPhotosCleared();
    }

    /** The host that rebuilds the camera, e.g. on the other side of the phone. */
    public interface OnCameraStateListener {
        void restartCamera();
    }

    View flashView;
    ViewGroup previewStack;
    View progress;
    ImageView cameraSwitcherIcon;
    ImageView closeIcon;
    ImageView shutterIcon;
    ImageView cameraFlashIcon;
    ImageView singlePhotoboothSelector;
    TextView photoBoothText;
    ProgressBar photoBoothProgress;

    /**
     * Bound to the main looper so the delayed shot runs on the UI thread, where it touches views;
     * shutdown removes every pending post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreateView and set to null in onDestroyView, so setEngine uses it to tell
     * whether a view exists.
     */
    private SurfaceView preview;
    private CameraEngine engine;
    private CameraSession session;
    private FocusMode focusMode;
    /**
     * Decides whether openCamera shows the flash button.
     */
    private boolean flashControl;
    private boolean photoBoothEnable;
    /**
     * The number of photobooth shots started in the current run, incremented before each
     * countdown. The shutter, setIsPhotoBoothEnable and shutdown reset it to 0.
     */
    private int photoBoothShots;
    /**
     * True from startNextPhoto until its delayed runnable fires or shutdown runs.
     */
    private boolean countdownRunning;

    /**
     * A camera taking pictures into output. Video quality, zoom and the confirmation step are not
     * this camera's: the app shows every picture in its own preview.
     */
    public static CameraFragment newPictureInstance(Uri output, boolean updateMediaStore, int quality, ZoomStyle zoomStyle,
                                                    boolean facingExactMatch, boolean skipOrientationNormalization, boolean confirm) {
        // Only output and three flags go into the arguments, which later calls read through
        // requireArguments; facing is added afterwards by setFacing.
        Bundle args = new Bundle();
        args.putParcelable("output", output);
        args.putBoolean("updateMediaStore", updateMediaStore);
        args.putBoolean("facingExactMatch", facingExactMatch);
        args.putBoolean("skipOrientationNormalization", skipOrientationNormalization);
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setFacing(Facing facing) {
        // Writes into the same arguments bundle, so it must be called after the arguments exist,
        // or requireArguments throws.
        requireArguments().putSerializable("facing", facing);
    }

    private Facing getFacing() {
        // Returns null until setFacing has run; the value is passed to engine.open as it stands.
        return (Facing) requireArguments().getSerializable("facing");
    }

    /** Takes this engine for the camera (closing the one before), opening it at once if the view shows. */
    public void setEngine(CameraEngine engine, FocusMode focusMode, boolean flashControl) {
        // Only the latest engine is kept, and the one it replaces is closed here rather than
        // later.
        if (this.engine != null) {
            this.engine.close();
        }
        this.engine = engine;
        this.focusMode = focusMode;
        this.flashControl = flashControl;
        // Without a view, or while the fragment is detached, opening waits for onStart, which
        // calls openCamera again.
        if (preview != null && isAdded()) {
            openCamera();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_camera_photobooth, container, false);
        flashView = view.findViewById(R.id.flash_view);
        previewStack = view.findViewById(R.id.preview_stack);
        progress = view.findViewById(R.id.camera_progress);
        cameraSwitcherIcon = view.findViewById(R.id.camera_switcher);
        closeIcon = view.findViewById(R.id.close_icon);
        shutterIcon = view.findViewById(R.id.camera_shutter);
        cameraFlashIcon = view.findViewById(R.id.camera_flash);
        singlePhotoboothSelector = view.findViewById(R.id.shutterSelector);
        photoBoothText = view.findViewById(R.id.photoBoothText);
        photoBoothProgress = view.findViewById(R.id.camera_photobooth_progress);

        // The preview surface is created in code and placed in previewStack, so the layout has no
        // surface of its own.
        preview = new SurfaceView(inflater.getContext());
        previewStack.addView(preview);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Starts the preview whenever the surface appears; openCamera covers the case
                // where the surface was already valid before the camera opened.
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        shutterIcon.setOnClickListener(v -> performCameraAction());
        singlePhotoboothSelector.setOnClickListener(v -> togglePhotoBooth());
        cameraFlashIcon.setOnClickListener(v -> switchFlashMode());
        cameraSwitcherIcon.setOnClickListener(v -> switchCamera());
        closeIcon.setOnClickListener(v -> requireActivity().finish());
        // Sets the selector icon for the current mode before the view is shown, since
        // setIsPhotoBoothEnable may have run before these views existed.
        updatePhotoBoothViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // openCamera returns early when no engine is set or the engine is already open, so
        // repeated starts do not reopen the camera.
        openCamera();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending countdown shot and closes the engine first. Nulling preview afterwards
        // keeps setEngine from opening a camera for a destroyed view.
        shutdown();
        preview = null;
        super.onDestroyView();
    }

    private void openCamera() {
        if (engine == null || engine.isOpen()) {
            return;
        }
        try {
            // If open throws IOException, the error is only logged and session keeps its earlier
            // value.
            session = engine.open(getFacing(), requireArguments().getBoolean("facingExactMatch"), focusMode);
            cameraFlashIcon.setVisibility(flashControl ? View.VISIBLE : View.GONE);
            showFlashMode();
            Surface surface = preview.getHolder().getSurface();
            // When the surface already exists, surfaceCreated will not fire again, so the preview
            // starts here; otherwise the callback starts it.
            if (surface != null && surface.isValid()) {
                startPreview();
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to open the camera", e);
        }
    }

    private void startPreview() {
        try {
            // engine is null when the surface appears before setEngine; the preview then starts
            // later, from openCamera.
            if (engine != null) {
                engine.startPreview(preview.getHolder());
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to show the preview", e);
        }
    }

    /** Releases the camera and drops a pending shot. */
    public void shutdown() {
        // A null token removes every callback and message on this handler, including a countdown
        // runnable.
        handler.removeCallbacksAndMessages(null);
        countdownRunning = false;
        // Resetting the count ends any photobooth run, so isPhotoBoothOrTimerRunning turns false
        // and the shutter works again.
        photoBoothShots = 0;
        if (engine != null) {
            engine.close();
        }
    }

    /** Whether the camera is held and has to be let go while the screen is away. */
    public boolean needsInterruptCamera() {
        return engine != null && engine.isOpen();
    }

    /** The id of the open camera (1 is the front one on most phones), or -1. */
    public int getCurrentCamera() {
        return engine != null ? engine.getCameraId() : -1;
    }

    /** The shutter: a single shot, or the photobooth's first of four. */
    private void performCameraAction() {
        // The press is ignored while a countdown runs or a photobooth run sits between its first
        // and fourth shot.
        if (isPhotoBoothOrTimerRunning()) {
            return;
        }
        if (photoBoothEnable) {
            // A new run starts from 0, and the host drops earlier shots before the first
            // countdown. The cast throws ClassCastException if the activity does not implement
            // CameraFragmentListener.
            photoBoothShots = 0;
            ((CameraFragmentListener) requireActivity()).onPhotosCleared();
            startNextPhoto();
        } else {
            animateFlash();
            takePicture();
        }
    }

    /** Counts down, then takes the photobooth's next shot. */
    public void startNextPhoto() {
        // The count rises before the countdown, so the selector shows the shot about to be taken:
        // the first call moves it from 0 to 1, the fourth from 3 to 4.
        photoBoothShots++;
        countdownRunning = true;
        updatePhotoBoothViews();
        // The runnable checks the activity again, because the fragment may have been detached, or
        // the activity may be finishing, during the delay.
        handler.postDelayed(() -> {
            countdownRunning = false;
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                showPhotoBoothProgress();
                animateFlash();
                takePicture();
            }
        }, PHOTO_BOOTH_COUNTDOWN_MILLIS);
    }

    public void takePicture() {
        if (engine == null) {
            return;
        }
        // A missing output passes a null file to the engine. The orientation flag is passed
        // inverted, so normalization happens unless skipOrientationNormalization is set.
        Uri output = requireArguments().getParcelable("output");
        engine.takePicture(requireContext(), output != null ? new File(output.getPath()) : null,
                !requireArguments().getBoolean("skipOrientationNormalization"), requireArguments().getBoolean("updateMediaStore"));
    }

    public boolean isPhotoBoothOrTimerRunning() {
        // With photobooth on, a count of 0 (idle) or 4 (run complete) gives false and a count of 1
        // to 3 gives true; with photobooth off, only countdownRunning counts.
        return countdownRunning || (photoBoothEnable && photoBoothShots > 0 && photoBoothShots < PHOTO_BOOTH_SHOTS);
    }

    public boolean isPhotoBoothEnable() {
        return photoBoothEnable;
    }

    public void setIsPhotoBoothEnable(boolean enable) {
        photoBoothEnable = enable;
        // Switching modes discards any run in progress.
        photoBoothShots = 0;
        // The selector is null when the host calls this before onCreateView; the icon is then set
        // there instead.
        if (singlePhotoboothSelector != null) {
            updatePhotoBoothViews();
        }
    }

    private void togglePhotoBooth() {
        if (isPhotoBoothOrTimerRunning()) {
            return;
        }
        // The host is told to drop collected shots after the mode has flipped.
        setIsPhotoBoothEnable(!photoBoothEnable);
        ((CameraFragmentListener) requireActivity()).onPhotosCleared();
    }

    private void updatePhotoBoothViews() {
        // In photobooth mode the icon is looked up by a name built from photoBoothShots, so
        // drawables for counts 0 to 4 must exist; for a missing name, getIdentifier returns 0.
        Drawable image = photoBoothEnable
                ? AppCompatResources.getDrawable(requireContext(), getResources().getIdentifier(
                        "photobooth_" + photoBoothShots + "_of_4", "drawable", requireContext().getPackageName()))
                : AppCompatResources.getDrawable(requireContext(), R.drawable.main_icons_shutter);
        singlePhotoboothSelector.setImageDrawable(image);
        photoBoothText.setVisibility(photoBoothEnable ? View.VISIBLE : View.GONE);
    }

    public void showPhotoBoothProgress() {
        photoBoothProgress.setVisibility(View.VISIBLE);
    }

    public void hidePhotoBoothProgress() {
        photoBoothProgress.setVisibility(View.GONE);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void animateFlash() {
        // Resetting alpha first lets a new flash start fully visible even while an earlier fade is
        // still running. The flash then fades over 300 ms and hides itself.
        flashView.setAlpha(1f);
        flashView.setVisibility(View.VISIBLE);
        flashView.animate().alpha(0f).setDuration(300).withEndAction(() -> flashView.setVisibility(View.GONE));
    }

    /** Flash always or off; the choice is kept for the next camera. */
    private void switchFlashMode() {
        // Any mode other than ALWAYS, and also the case of no session at all, leads to ALWAYS;
        // ALWAYS leads to OFF.
        FlashMode mode = session != null && session.getCurrentFlashMode() == FlashMode.ALWAYS ? FlashMode.OFF : FlashMode.ALWAYS;
        // The choice is saved and the icon updated only when the engine accepts the mode.
        if (engine != null && engine.setFlashMode(mode)) {
            FlashModeUtils.setFlashMode(requireContext(), mode);
            showFlashMode();
        }
    }

    private void showFlashMode() {
        // Full alpha (255) marks flash on; every other mode draws the icon dimmer, at 110.
        cameraFlashIcon.setImageAlpha(session != null && session.getCurrentFlashMode() == FlashMode.ALWAYS ? 255 : 110);
    }

    /** The camera on the other side; kept for the next camera, which the host rebuilds. */
    private void switchCamera() {
        // FRONT, or no facing set yet, becomes BACK; BACK becomes FRONT.
        Facing facing = getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK;
        setFacing(facing);
        // Saved by enum name under cameraType. The host then rebuilds the camera, and the cast
        // throws if the activity does not implement OnCameraStateListener.
        StoreUtil.savePair("cameraType", facing.name(), requireContext());
        ((OnCameraStateListener) requireActivity()).restartCamera();
    }
}
