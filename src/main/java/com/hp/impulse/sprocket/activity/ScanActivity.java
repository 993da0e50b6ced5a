/*
 * Runs a full-screen back-camera preview, captures a photo, cuts out the part behind an on-screen
 * frame as a sticker, and on confirmation saves it as a PNG plus a thumbnail and returns the base
 * name to the caller. onResume opens the camera through startCamera, and configureCamera sets
 * orientation, sizes and focus, starts the preview and begins a repeating autofocus timer. A
 * capture tap leads to onPictureTaken, which stores the JPEG bytes and runs CreateStickerTask to
 * decode, rotate, crop and convert them off the main thread before showing a yes/no choice.
 * mIsPreviewing marks that a captured sticker is under review: onNoClicked returns to capture, and
 * onYesClicked writes the files and finishes. The camera is released in onPause and reopened on
 * the next resume.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.exception.BackFacingCameraNotFoundException;
import com.hp.impulse.sprocket.exception.CreateDirectoryException;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.CameraUtils;
import com.hp.impulse.sprocket.util.CrashUtil;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.ExifUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.ViewUtil;
import com.hp.impulse.sprocket.view.CameraBackgroundView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own Camera.PictureCallback, receiving the JPEG in onPictureTaken, and its own
 * SurfaceHolder.Callback, reconfiguring the camera when the preview surface changes.
 */
public class ScanActivity extends BaseActivity implements Camera.PictureCallback, SurfaceHolder.Callback {

    @BindView(R.id.preview_view)
    SurfaceView mCameraPreview;

    @BindView(R.id.rl_top_container)
    RelativeLayout mTopContainer;

    @BindView(R.id.tv_scan_message)
    TextView mMessage;

    @BindView(R.id.tv_scan_copyright)
    TextView mTermsOfUse;

    @BindView(R.id.ll_scan_yes_no_container)
    LinearLayout mYesNoContainer;

    @BindView(R.id.hp_logo_image)
    AppCompatImageView mCameraImage;

    @BindView(R.id.scan_overlay)
    CameraBackgroundView mCameraBackgroundView;

    @BindView(R.id.scan_progress)
    ViewGroup viewGroupProgress;

    private CreateStickerTask createStickerTask;

    private Camera mCamera;

    /**
     * Index of the opened camera, set by getFirstBackCameraId and reused when computing the
     * display orientation.
     */
    private int mCameraId;

    private static final String KEY_IS_CAPTURING = "is_capturing";

    /**
     * Side length in pixels of the saved square sticker; the thumbnail is STICKER_THUMB_SIZE
     * square and its file name carries STICKER_THUMB_SUFFIX before the extension.
     */
    private static final int STICKER_SIZE = 750;
    private static final int STICKER_THUMB_SIZE = 100;
    public static final String STICKER_THUMB_SUFFIX = "_TN";

    /**
     * Raw JPEG bytes from the last capture; setupImageDisplay decodes them and also reads their
     * EXIF data to rotate.
     */
    private byte[] mCameraData;

    /**
     * When true, configureCamera and surfaceChanged start the preview; set true in onCreate and
     * restored from saved state.
     */
    private boolean mIsCapturing;

    /**
     * True from the moment a picture is taken until the user rejects it; while true, captureImage
     * ignores taps and Back acts as No.
     */
    private boolean mIsPreviewing;

    /**
     * Finished sticker bitmap built off the main thread; onYesClicked saves only when it is
     * non-null.
     */
    private Bitmap mFilteredImage;

    /**
     * Delays in milliseconds before autofocus runs: 1000 for the first run after the preview
     * starts, 4000 for each repeat scheduled from the autofocus callback.
     */
    private static final long START_FOCUS_FAST = 1000;
    private static final long START_FOCUS_WITH_DELAY = 4000;

    /**
     * One timestamp shared by the capture, yes and no handlers, so ViewUtil.isClickAllowed can
     * reject rapid repeat taps across all three buttons.
     */
    private final AtomicLong mLastClickTime = new AtomicLong();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);

        // Set full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only on this single API level are the system bars also hidden through the insets
        // controller; other levels rely on FLAG_FULLSCREEN alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Get reference to the window insets controller
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                // Hide the navigation bar and status bar
                insetsController.hide(WindowInsets.Type.systemBars());
                // Allow the user to swipe to reveal the navigation bar temporarily
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        SurfaceHolder mHolder = mCameraPreview.getHolder();
        mHolder.addCallback(this);

        // Older platforms required push buffers for a camera preview surface; newer platforms
        // ignore this call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Starts in capture mode with nothing under review.
        mIsCapturing = true;
        mIsPreviewing = false;

        configureTermsOfUseLink();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(KEY_IS_CAPTURING, mIsCapturing);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // If the bundle lacks the key, the default is true only when no picture has been captured.
        // With stored bytes the sticker is rebuilt here on the main thread; otherwise only the
        // frame graphic is reset.
        mIsCapturing = savedInstanceState.getBoolean(KEY_IS_CAPTURING, mCameraData == null);
        if (mCameraData != null) {
            setupImageDisplay();
        } else {
            setupImageCapture();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MetricsManager.getInstance(getApplicationContext()).changeScreen("ScanSticker");
        CrashUtil.setScreenName("ScanSticker");
        // The camera is released in onPause, so each resume reopens it; startCamera does nothing
        // while a camera is still held.
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // Releasing frees the hardware for other apps, and nulling the field lets startCamera
            // open it again on the next resume.
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While a captured sticker is shown, Back discards it and returns to capture instead of
        // leaving the activity.
        if (mIsPreviewing) {
            onNoClicked();
        } else {
            super.onBackPressed();
        }
     }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Taking a picture stops the camera preview, so it is restarted here. The flag is set
        // first so that further capture taps are ignored while the sticker is built.
        mIsPreviewing = true;
        mCameraData = data;
        mCamera.startPreview();

        // Decoding, rotating, cropping and sticker conversion run on an io thread; the UI switches
        // to the yes/no choice on the main thread when they finish.
        new CreateStickerTask().performBackgroundTask();
    }

    /**
     * Start the camera preview if there are no errors
     */
    private void startCamera() {
        if (mCamera == null) {
            try {
                // Any failure here, such as having no back camera, the camera being in use, or the
                // preview display failing, is logged and shown as a toast, and then the activity
                // closes.
                mCameraId = getFirstBackCameraId();
                mCamera = Camera.open(mCameraId);
                configureCamera();
            }
            catch (Exception exception) {
                Log.e("SPROCKET_LOG", exception.getMessage(), exception);
                Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Sets Appropriate parameters for taking a good picture and starts the drawing surface
     *
     * @throws IOException Thrown if the preview display cannot be set
     */
    private void configureCamera() throws IOException {
        final Camera.Parameters parameters = mCamera.getParameters();

        // Display rotation in degrees is combined with the sensor mounting angle to get the angle
        // the preview must be turned.
        final int degrees = getDefaultDisplayRotation(this);
        int displayOrientation = calculateCameraDisplayOrientation(mCamera, mCameraId, degrees);
        mCamera.setDisplayOrientation(displayOrientation);

        final Configuration config = getResources().getConfiguration();
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // The raw keys "orientation" and "rotation" go straight to the camera driver; only
                // portrait and landscape set them, and any other configuration leaves them unset.
                parameters.set("orientation", "portrait");
                parameters.set("rotation", displayOrientation);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                parameters.set("orientation", "landscape");
                parameters.set("rotation", displayOrientation);
                break;
        }

        // Pick preview and picture sizes suited to the screen
        final int[] screenSize = DeviceUtil.getScreenSize(this);
        // getBestSize returns the preview size at index 0 and the picture size at index 1; if
        // either is null, the camera keeps its current sizes.
        final Camera.Size[] sizes = CameraUtils.getBestSize(mCamera, screenSize[0], screenSize[1]);
        final Camera.Size mPreviewSize = sizes[0];
        final Camera.Size mCaptureSize = sizes[1];

        if (mPreviewSize != null && mCaptureSize != null) {
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            parameters.setPictureSize(mCaptureSize.width, mCaptureSize.height);
        }

        // Autofocus mode is requested only when supported; configureFocus later checks the mode
        // before calling autoFocus.
        if (parameters.getSupportedFocusModes().contains("auto")) {
            parameters.setFocusMode("auto");
        }

        mCamera.setParameters(parameters);
        // Parameters are applied before the surface holder is bound, and the preview starts only
        // in capture mode.
        mCamera.setPreviewDisplay(mCameraPreview.getHolder());

        // Start the preview
        if (mIsCapturing) {
            mCamera.startPreview();

            scheduleFocus(mCamera, parameters, true);
        }
    }

    /**
     * Perform the camera focus action
     * @param camera Camera object
     * @param parameters Camera parameters object
     * @param fastFocus When true schedules the focus to start soon, otherwise starts in a bit
     */
    private void scheduleFocus(final Camera camera, final Camera.Parameters parameters, boolean fastFocus) {
        // Each call creates a new Timer that runs its task once. configureFocus's callback calls
        // back here with the longer delay, so focusing repeats roughly every 4 seconds plus focus
        // time until autoFocus throws or the mode is neither auto nor macro.
        final Timer focusTimer = new Timer();
        focusTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                configureFocus(camera, parameters);
            }
        }, fastFocus ? START_FOCUS_FAST : START_FOCUS_WITH_DELAY);
    }

    /**
     * Perform the camera focus
     * @param camera Camera object
     * @param parameters Camera parameters object
     */
    private void configureFocus(final Camera camera, final Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            // The mode is read from the parameter object captured in configureCamera, not queried
            // from the camera again.
            final String focusMode = parameters.getFocusMode();
            if (focusMode.equals("auto") ||
                    focusMode.equals("macro")) {

                try {
                    // The callback ignores success and schedules the next focus 4 seconds later. A
                    // RuntimeException, for example once the camera was released in onPause, is
                    // logged, and since no new timer is scheduled, the loop stops.
                    camera.autoFocus((success, camera1) -> scheduleFocus(camera, parameters, false));
                } catch (RuntimeException e) {
                    Log.d("SPROCKET_LOG", "Camera is not available!");
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mCamera != null) {
            try {
                // configureCamera already binds the activity's holder and starts the preview when
                // capturing; the two steps below repeat that with the holder passed to this
                // callback. Only IOException is caught here.
                configureCamera();

                mCamera.setPreviewDisplay(holder);

                // Start the preview
                if (mIsCapturing) {
                    mCamera.startPreview();
                }
            }
            catch (final IOException exception) {
                Log.e("SPROCKET_LOG", exception.getMessage(), exception);
                Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("SPROCKET_LOG", "ScanActivity > surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("SPROCKET_LOG", "ScanActivity > surfaceDestroyed");
    }

    @OnClick(R.id.btn_cancel_scan)
    public void onCancelClicked() {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        finish();
    }

    @OnClick(R.id.btn_help_scan)
    public void onHelpClicked() {
        MetricsManager.getInstance(getApplicationContext()).changeScreen(GoogleAnalyticsUtil.CategoryName.CUSTOM_STICKER_TUTORIAL.getValue());
        startActivity(new Intent(this, StickerHelp.class));
    }

    @OnClick(R.id.iv_capture_scan)
    public void captureImage() {

        // A tap arriving too soon after the previous accepted one is dropped.
        if (!ViewUtil.isClickAllowed(mLastClickTime)) return;

        // Ignored while a sticker is under review; only the JPEG callback is given, so shutter and
        // raw data are not requested.
        if (!mIsPreviewing) {
            mCamera.takePicture(null, null, this);
        }
    }

    @OnClick(R.id.btn_yes_scan)
    public void onYesClicked() {

        if (!ViewUtil.isClickAllowed(mLastClickTime)) return;

        // Does nothing until the background task has produced a sticker.
        if (mFilteredImage != null) {
            try {
                MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.CUSTOM_STICKER_CONFIRM, GoogleAnalyticsUtil.ActionName.YES, GoogleAnalyticsUtil.LabelName.BLANK);

                // Both files share the generated base name in the custom sticker directory, and
                // the thumbnail adds "_TN" before the PNG extension. Getting the directory can
                // throw CreateDirectoryException, which the outer block catches.
                String customStickerName = ImageFileUtil.getCustomStickerName(getApplicationContext());
                File customStickerFile = new File(ImageFileUtil.getCustomStickersDirectory(this), customStickerName + getString(R.string.PNG_FILE_EXTENTION));
                File customStickerThumbFile = new File(ImageFileUtil.getCustomStickersDirectory(this), customStickerName + STICKER_THUMB_SUFFIX + getString(R.string.PNG_FILE_EXTENTION));

                // try-with-resources closes both streams even when compressing or writing fails.
                try (OutputStream output = new BufferedOutputStream(new FileOutputStream(customStickerFile));
                     OutputStream outputThumb = new BufferedOutputStream(new FileOutputStream(customStickerThumbFile))) {
                    // Resized to 750 by 750 and 100 by 100; the quality value is ignored for
                    // lossless PNG.
                    ImageFileUtil.resize(mFilteredImage, STICKER_SIZE, STICKER_SIZE).compress(Bitmap.CompressFormat.PNG, 100, output);
                    ImageFileUtil.resize(mFilteredImage, STICKER_THUMB_SIZE, STICKER_THUMB_SIZE).compress(Bitmap.CompressFormat.PNG, 100, outputThumb);

                    Intent result = new Intent();
                    // Only the base name, not a full path, is returned under the key
                    // "RESULT_IMAGE_PATH".
                    result.putExtra("RESULT_IMAGE_PATH", customStickerName);
                    result.setPackage("com.hp.impulse.sprocket");
                    setResult(RESULT_OK, result);
                    // The activity closes only after both files are written; on an IOException it
                    // stays open with a toast so the user can try again.
                    finish();

                } catch (final IOException exception) {
                    Log.e("SPROCKET_LOG", exception.getMessage(), exception);
                    Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
                }

            } catch (final CreateDirectoryException exception) {
                Log.e("SPROCKET_LOG", exception.getMessage(), exception);
                Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.btn_no_scan)
    public void onNoClicked() {

        if (!ViewUtil.isClickAllowed(mLastClickTime)) return;

        MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.CUSTOM_STICKER_CONFIRM, GoogleAnalyticsUtil.ActionName.NO, GoogleAnalyticsUtil.LabelName.BLANK);

        // Returns to capture mode: the overlay box becomes transparent again, the header is shown,
        // the frame graphic restored, the message reset and the yes/no buttons hidden.
        // mFilteredImage is kept until the next capture replaces it.
        mIsPreviewing = false;

        mCameraBackgroundView.setDrawTransparentBox(true);
        mTopContainer.setVisibility(View.VISIBLE);

        ImageUtil.setImageAnimated(this, mCameraImage, R.drawable.ic_group_1);

        mMessage.setText(R.string.sticker_scan_main_message);

        mYesNoContainer.setVisibility(View.INVISIBLE);
    }

    private void setupImageCapture() {
        mCameraImage.setImageResource(R.drawable.ic_group_1);
    }

    /**
     * Runs on an io thread from CreateStickerTask and on the main thread from
     * onRestoreInstanceState. Each step replaces mFilteredImage in turn: decode, rotate by EXIF,
     * scale to the screen and cut out the framed area, then ImageUtil.getSticker. Undecodable
     * bytes give null, and applyCorrectRotation then throws IllegalArgumentException.
     */
    private void setupImageDisplay() {
        mFilteredImage = createBitmap(mCameraData);
        mFilteredImage = applyCorrectRotation(mFilteredImage, mCameraData);
        mFilteredImage = cropImage(mFilteredImage);
        mFilteredImage = ImageUtil.getSticker(this.getApplicationContext(), mFilteredImage);
    }

    /**
     * Loops through all the cameras on the device until it finds one that is on the back
     *
     * @return an integer with the id of the back facing camera
     * @throws BackFacingCameraNotFoundException thrown when no back facing camera is found
     */
    private int getFirstBackCameraId() throws BackFacingCameraNotFoundException {
        // Camera ids from 0 to count minus 1 are checked in order, and the first back-facing one
        // wins; a device with only front cameras gets the exception.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        throw new BackFacingCameraNotFoundException();
    }

    private Bitmap createBitmap(byte[] imageData) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    private Bitmap applyCorrectRotation(Bitmap bitmap, byte[] imageData) {
        final Bitmap result;
        if (bitmap != null) {
            try {
                // ExifUtil decodes a fresh rotated bitmap from the raw bytes; the passed bitmap
                // serves only as a null check and as the fallback when the metadata cannot be
                // read.
                result = ExifUtil.rotateBitmap(imageData);
            } catch (IOException e) {
                Log.e("SPROCKET_LOG", "Impossible to read image metadata!");
                return bitmap;
            }
        } else {
            throw new IllegalArgumentException("Bitmap can't be null");
        }
        return result;
    }

    private Bitmap cropImage(Bitmap bitmap) {
        int[] screenSize = DeviceUtil.getScreenSize(this);
        // The photo is stretched to exactly the screen size, ignoring aspect ratio, so the frame
        // view's screen coordinates can index into it directly; filtering is off.
        Bitmap resultBitmap = Bitmap.createScaledBitmap(bitmap, screenSize[0], screenSize[1], false);

        int[] scanAreaSize = getScanAreaSize();
        int[] scanAreaScreenLocation = getScanAreaScreenLocation();

        // Example: a 1080 by 1920 screen with the frame view at (90, 400), 900 by 900 in size, and
        // padding 50 gives a crop starting at (140, 450) that is 800 by 800. createBitmap throws
        // IllegalArgumentException if the area runs past the scaled bitmap.
        return Bitmap.createBitmap(resultBitmap, scanAreaScreenLocation[0], scanAreaScreenLocation[1], scanAreaSize[0], scanAreaSize[1]);
    }

    private int[] getScanAreaSize() {
        int[] scanAreaSize = new int[2];
        // Padding is removed from both sides, so it is subtracted twice from each dimension.
        int paddingInPixels = mCameraBackgroundView.getmOpacityPadding();
        scanAreaSize[0] = mCameraImage.getWidth() - paddingInPixels * 2;
        scanAreaSize[1] = mCameraImage.getHeight() - paddingInPixels * 2;
        return scanAreaSize;
    }

    private int[] getScanAreaScreenLocation() {
        int paddingInPixels = mCameraBackgroundView.getmOpacityPadding();
        int[] location = new int[2];
        // getLocationOnScreen gives absolute screen coordinates, which match the screen-sized
        // bitmap built in cropImage.
        mCameraImage.getLocationOnScreen(location);
        location[0] += paddingInPixels;
        location[1] += paddingInPixels;
        return location;
    }

    private void configureTermsOfUseLink() {
        mTermsOfUse.setText(FontTextUtil.fromHtml(getString(R.string.sticker_scan_copyright)));
        mTermsOfUse.setOnClickListener(v -> startActivity(new Intent(ScanActivity.this, TermsOfServiceActivity.class)));
    }

    private String getRandomString() {
        final String[] array = getResources().getStringArray(R.array.sticker_scan_result_message);
        final Random random = new Random();
        // Picks one entry uniformly at random; an empty array would make nextInt throw.
        final int entry = random.nextInt(array.length);
        return array[entry];
    }

    /**
     * Return the default display's rotation in degrees.
     * @param activity current activity
     * @return rotation of default display in degrees
     */
    public int getDefaultDisplayRotation(final Activity activity) {
        int degrees = 0;
        // Surface rotation constants are mapped to degrees; an unrecognised value leaves 0.
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        return degrees;
    }

    /**
     * Calculates camera's display orientation.
     * @param camera camera
     * @param idCamera id of camera
     * @param degrees rotation of default display in degrees
     * @return camera's display orientation
     */
    public int calculateCameraDisplayOrientation(final Camera camera, final int idCamera, final int degrees) {

        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(idCamera, info);
        int result;
        // Example: a back camera with sensor orientation 90 and display rotation 90 gives (90 - 90
        // + 360) % 360 = 0. A front camera with orientation 270 and rotation 0 gives 270, then
        // mirrored (360 - 270) % 360 = 90. Adding 360 keeps the back-camera result non-negative,
        // so orientation 0 with rotation 270 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    private void showStickerCreationProgress() {
        viewGroupProgress.setVisibility(View.VISIBLE);
    }

    private void hideStickerCreationProgress() {
        viewGroupProgress.setVisibility(View.GONE);
    }

    /**
     * Runs the sticker steps as an RxJava chain: onPreExecute on subscription, doInBackground on
     * an io thread, and onPostExecute on the main thread.
     */
    public class CreateStickerTask {

        public CreateStickerTask() {
        }

        public void performBackgroundTask() {

            // The single item 0 only triggers the chain. doOnSubscribe sits after subscribeOn, so
            // it runs on the thread that calls subscribe, before the work moves to the io
            // scheduler.
            Observable.just(0)
                    .map((Integer zero) -> CreateStickerTask.this.doInBackground())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(CreateStickerTask.this::onPreExecute)
                    .subscribe(CreateStickerTask.this::onPostExecute);
        }

        private void onPreExecute() {
            showStickerCreationProgress();
        }

        /**
         * Returns 1 on success and 0 on any exception, which is printed; onPostExecute shows the
         * review UI whatever the value.
         */
        private int doInBackground() {
            try {
                setupImageDisplay();
                return 1;
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        }

        /**
         * Switches to review: it hides the spinner, fills the overlay box, hides the header, shows
         * a message built with a random phrase, reveals yes/no, and animates the sticker into the
         * frame view.
         */
        private void onPostExecute(int result) {
            hideStickerCreationProgress();

            mCameraBackgroundView.setDrawTransparentBox(false);

            mTopContainer.setVisibility(View.INVISIBLE);

            mMessage.setText(getString(R.string.sticker_scan_add_collection, getRandomString()));

            mYesNoContainer.setVisibility(View.VISIBLE);

            ImageUtil.setImageAnimated(ScanActivity.this, mCameraImage, mFilteredImage);
        }
    }

}
