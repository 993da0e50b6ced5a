/*
 * Shows one chosen image in a 2:3 preview frame and offers camera, close, edit, print and share
 * actions on it. On each resume a one-shot layout listener sizes the frame from the measured
 * containers and then loads the image with Picasso; if Picasso fails, the URI is decoded directly.
 * The shouldLockScreen flag is set while an image loads or the editor opens, and edit, print and
 * share ignore taps until it is cleared. Printing runs printService.printImage on an IO thread,
 * then uses a single found printer at once or hands several to the host activity, which must
 * answer through onPrinterSelected. Edit refills the photo editor SDK's shared tool, crop, filter,
 * sticker, font and frame lists before starting the editor for result.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.commonsware.cwac.cam2.Facing;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.CameraActivity;
import com.hp.impulse.sprocket.activity.DefaultMainActivity;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.PrintMetricsData;
import com.hp.impulse.sprocket.model.Printer;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.services.HPPrintService;
import com.hp.impulse.sprocket.services.PrintService;
import com.hp.impulse.sprocket.tools.FrameStickerConfig;
import com.hp.impulse.sprocket.tools.FrameTool;
import com.hp.impulse.sprocket.tools.FrameToolPanel;
import com.hp.impulse.sprocket.tools.FramesConfig;
import com.hp.impulse.sprocket.util.CameraIntentBuilderUtil;
import com.hp.impulse.sprocket.util.DelayTaks;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.ImpulseUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.PrintMetricsUtil;
import com.hp.impulse.sprocket.util.ShareUtils;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.InteractiveImageView;
import com.hp.impulse.sprocket.view.editor.TextTool;
import com.hp.impulselib.SendListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ly.img.android.sdk.configuration.AbstractConfig;
import ly.img.android.sdk.configuration.CropAspectConfig;
import ly.img.android.sdk.configuration.FontConfig;
import ly.img.android.sdk.configuration.ImageStickerConfig;
import ly.img.android.sdk.configuration.PhotoEditorSdkConfig;
import ly.img.android.sdk.filter.ColorFilterAD1920;
import ly.img.android.sdk.filter.ColorFilterBlues;
import ly.img.android.sdk.filter.ColorFilterBreeze;
import ly.img.android.sdk.filter.ColorFilterCottonCandy;
import ly.img.android.sdk.filter.ColorFilterCreamy;
import ly.img.android.sdk.filter.ColorFilterEighties;
import ly.img.android.sdk.filter.ColorFilterKDynamic;
import ly.img.android.sdk.filter.ColorFilterLomo;
import ly.img.android.sdk.filter.ColorFilterOrchid;
import ly.img.android.sdk.filter.ColorFilterPale;
import ly.img.android.sdk.filter.ColorFilterPro400;
import ly.img.android.sdk.filter.ColorFilterQuozi;
import ly.img.android.sdk.filter.ColorFilterSepiahigh;
import ly.img.android.sdk.filter.ColorFilterSteel;
import ly.img.android.sdk.filter.ColorFilterSunset;
import ly.img.android.sdk.filter.ColorFilterTwilight;
import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.tools.CropTool;
import ly.img.android.sdk.tools.FilterTool;
import ly.img.android.sdk.tools.StickerTool;
import ly.img.android.ui.activities.PhotoEditorIntent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PrintPreviewFragment extends Fragment {
    public static final String LOG_TAG = PrintPreviewFragment.class.getSimpleName();
    public static final String PREVIEW_TAG = "preview";
    public static final String CAMERA_TYPE_KEY = "cameraType";
    public static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    private static final boolean DEBUGGING = false;
    /**
     * Crop ratios handed to the editor in configEditorAspecRatio: 1.5 and its reciprocal
     * 0.6666667.
     */
    public static final float VERTICAL_ASPECT_RATIO = 1.5f;
    public static final float HORIZONTAL_ASPECT_RATIO = 0.6666667f;

    /**
     * Height per unit of width for the preview frame, so a 1080-wide container asks for a height
     * of 1620. ASPECT_RATIO_BY_HEIGHT is its inverse and is used when the available height is the
     * limit instead.
     */
    private static final float ASPECT_RATIO = 1.5f;
    public static final float ASPECT_RATIO_BY_HEIGHT = 0.6666667f;
    /**
     * Wait passed to DelayTaks after a successful image load, before taps are unlocked.
     */
    public static final int LOADING_ANIMATION_DELAY = 500;

    @Bind(R.id.preview_container) ViewGroup fragmentContainer;
    @Bind(R.id.top_buttons) ViewGroup topButtonsContainer;
    @Bind(R.id.bottom_buttons) ViewGroup bottomButtonsContainer;
    @Bind(R.id.preview_iimg_content) InteractiveImageView interactiveImage;
    @Bind(R.id.image_preview_container) LinearLayout imageContainer;
    @Bind(R.id.preview_img_camera) View cameraButton;
    @Bind(R.id.preview_img_close) View closeButton;
    @Bind(R.id.preview_img_edit) View editButton;
    @Bind(R.id.preview_img_print) View printButton;
    @Bind(R.id.preview_img_share) View shareButton;
    @Bind(R.id.progressBarSendingToPrinter) ProgressBar progressBar;
    @Bind(R.id.bluredImageView) ImageView bluredImage;
    @Bind(R.id.textViewPrinting) TextView textViewPrinting;
    @Bind(R.id.spinnerSearchPrinters) ProgressBar spinnerSearchPrinters;
    @Bind(R.id.loadingImageSpinner) ProgressBar loadingImageSpinner;
    /**
     * Set by the host through setImageData. loadImageData and the size and rotation helpers parse
     * its imageUri, so it must be set before the first layout pass that follows onResume.
     */
    ImageData imageData;
    /**
     * True while an image is loading or the editor is being opened. editPicture, printButton and
     * shareButton return early while it is set; openCamera and closePreview do not check it.
     */
    private boolean shouldLockScreen;

    /**
     * Selects the closePreview branch that starts DefaultMainActivity in a fresh task.
     */
    private boolean sharedResource;
    /**
     * True from the start of print until the listener reports done or an error; callers read it
     * through verifyIfProgressIsRunning.
     */
    boolean isRunnigProgressBar = false;
    private PrintService printService;
    /**
     * Decoded printable image, kept between printButton's onNext and a later onPrinterSelected
     * call when several printers were found.
     */
    private Bitmap bitmapToPrint;
    /**
     * Read from the launching intent in onCreateView, 0 when the extra is absent. It tags the
     * print and share metrics.
     */
    private int imageSourceTypeId;
    /**
     * Host activity captured in onAttach. It receives the printer list when more than one printer
     * is found.
     */
    private OnPrintPreviewFragmentCallback mCallback;
    public static final int JPEG_EXPORTED_QUALITY = 100;
    public static final String PREFIX_IMAGE_EDITED_NAME = "result_";
    /**
     * Request code used when printButton asks for the coarse-location permission.
     */
    public static final int PERMISSION_LOCATION = 34;

    /**
     * Fails fast when the host does not implement OnPrintPreviewFragmentCallback, because
     * printButton's multi-printer path calls mCallback without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (PrintPreviewFragment.OnPrintPreviewFragmentCallback) context;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host, so the failing attachment is easy to
            // identify.
            throw new ClassCastException(context.toString()
                    + " must implement OnPrintPreviewFragmentCallback");
        }
    }

    /**
     * Same cast and the same failure as the Context overload, for a host attached through the
     * Activity form.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (PrintPreviewFragment.OnPrintPreviewFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPrintPreviewFragmentCallback");
        }
    }

    /**
     * True when the launching intent carries the FROM_CAMERA? extra set to true. closePreview then
     * reports RESULT_OK to the caller instead of just finishing.
     */
    private boolean isPreviewAfterTakePicture(){
        return getActivity().getIntent().getBooleanExtra("FROM_CAMERA?", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        // Binding right after inflation means every @Bind field is set before onResume and the
        // layout listener touch them.
        ButterKnife.bind(this, view);
        imageSourceTypeId = getActivity().getIntent().getIntExtra(IMAGE_SOURCE_TYPE_ID, 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        unlockScreen();
        loadingImageSpinner.setVisibility(View.GONE);
        // printService is released in onDetach/onDestroy, so recreate it if needed
        initializePrintService();

        updateClickListeners();

        addLayoutListener();

        ImpulseUtil.init(getActivity());
    }

    void unlockScreen() {
        shouldLockScreen = false;
    }

    /**
     * Builds the print service only when it is null, so repeated resumes reuse one instance until
     * onDetach or onDestroy drops it.
     */
    private void initializePrintService() {
        if (printService == null) {
            printService = new HPPrintService(getActivity());
        }
    }

    /**
     * Reassigned on every resume. setOnClickListener replaces any earlier listener, so a tap never
     * fires twice.
     */
    private void updateClickListeners() {
        cameraButton.setOnClickListener(view -> openCamera(view));
        closeButton.setOnClickListener(view -> closePreview(view));
        editButton.setOnClickListener(view -> editPicture(view));
        printButton.setOnClickListener(view -> printButton(view));
        shareButton.setOnClickListener(view -> shareButton(view));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        printService = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        printService = null;
    }

    /**
     * Called from the one-shot layout listener once the containers have sizes, because fit() needs
     * the measured interactiveImage. The lock is set first. It is released after a successful load
     * plus the delay, or after the fallback decode. It stays set when both paths fail and the
     * activity is backed out.
     */
    public void loadImageData() {
        lockScreen();

        if (loadingImageSpinner != null) {
            loadingImageSpinner.setVisibility(View.VISIBLE);
        }

        interactiveImage.center();

        String regularFontFile = getResources().getString(R.string.regular_font);
        Typeface regularFont = Typeface.createFromAsset(getActivity().getAssets(), regularFontFile);
        // The printing label gets the app's regular font, loaded from the asset path named in
        // R.string.regular_font.
        textViewPrinting.setTypeface(regularFont);

        // Dims the overlay image that is shown behind the search and print spinners.
        bluredImage.setAlpha(0.6f);

        // NO_CACHE skips Picasso's memory-cache lookup, so the current file contents are decoded
        // on every load.
        RequestCreator picassoRequestCreator = Picasso.with(getContext())
                .load(imageData.imageUri)
                .memoryPolicy(MemoryPolicy.NO_CACHE);

        // Rotation is decided before the size is read, so updateOriginalFileSize can record
        // swapped dimensions for a rotated image.
        boolean shouldRotateImage = needToRotateImage();

        updateOriginalFileSize(shouldRotateImage);

        int rotation = getImageRotation();

        // A non-portrait image is turned 90 degrees to fit the portrait frame, unless its EXIF
        // orientation is already 90 or 270. A read failure in getImageRotation gives -1, which
        // still allows the turn.
        if (shouldRotateImage && rotation != ExifInterface.ORIENTATION_ROTATE_90 && rotation != ExifInterface.ORIENTATION_ROTATE_270) {
            picassoRequestCreator.rotate(90f);
        }

        // fit() scales to interactiveImage's measured size, and centerInside keeps the whole
        // picture visible inside it.
        picassoRequestCreator
            .fit()
            .centerInside()
            .into(interactiveImage, new Callback() {
                @Override
                public void onSuccess() {
                    // The spinner hides at once, but taps stay locked for LOADING_ANIMATION_DELAY
                    // (500) longer.
                    loadingImageSpinner.setVisibility(View.GONE);
                    DelayTaks.build()
                            .waitFor(LOADING_ANIMATION_DELAY)
                            .run( () -> unlockScreen());
                }

                @Override
                public void onError() {
                    Log.e("SPROCKET_LOG", "PrintPreviewFragment:onError:225 " +
                            "COULD NOT LOAD IMAGE ON PICASSO");
                    // Fallback decode straight from the content resolver, used when Picasso
                    // reports an error.
                    Bitmap bmp = ImageFileUtil.
                            getBitmapFromUri(getContext().getContentResolver(),
                                    Uri.parse(imageData.imageUri));
                    if (bmp != null && interactiveImage != null) {
                        // Caps the bitmap at 130% of the view's current size using integer math:
                        // an 800x1200 view allows up to 1040x1560 before setImageBitmap.
                        int maxWidth = interactiveImage.getWidth() * 13 / 10;
                        int maxHeight = interactiveImage.getHeight() * 13 / 10;
                        if (loadingImageSpinner != null) {
                            loadingImageSpinner.setVisibility(View.GONE);
                        }
                        interactiveImage
                                .setImageBitmap(ImageFileUtil.resize(bmp, maxWidth, maxHeight));
                        unlockScreen();
                    } else {
                        // With nothing to show, the preview is left through the activity's back
                        // handling. getActivity is checked because the fragment may already be
                        // detached when the error arrives.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        Log.e("SPROCKET_LOG", "PrintPreviewFragment:onError:225 " +
                                "COULD NOT LOAD IMAGE AT ALL");
                    }
                }
            });
    }

    private void lockScreen() {
        shouldLockScreen = true;
    }

    /**
     * Decodes only the bounds, since inJustDecodeBounds allocates no pixels, and stores them on
     * interactiveImage, swapped when rotated. A 4000x3000 file with shouldRotate true records
     * height 4000 and width 3000. On an IOException nothing is stored, not even the rotated flag.
     */
    private void updateOriginalFileSize(boolean shouldRotate) {
        BitmapFactory.Options bounds;
        Uri imageUri = Uri.parse(imageData.imageUri);
        InputStream stream;
        try {
            stream = getContext().getContentResolver().openInputStream(imageUri);
            bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(stream, null, bounds);
            stream.close();
            interactiveImage.setRotatedImage(shouldRotate);
            if (shouldRotate) {
                interactiveImage.setOriginalFileHeight(bounds.outWidth);
                interactiveImage.setOriginalFileWidth(bounds.outHeight);
            } else {
                interactiveImage.setOriginalFileHeight(bounds.outHeight);
                interactiveImage.setOriginalFileWidth(bounds.outWidth);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the EXIF orientation tag, ORIENTATION_NORMAL when the tag is absent, or -1 when the
     * file cannot be read. ExifInterface is opened on the URI's path component.
     */
    private int getImageRotation() {
        Uri imageUri = Uri.parse(imageData.imageUri);
        ExifInterface exif;
        int orientation = -1;
        try {
            exif = new ExifInterface(imageUri.getPath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * True for any image ImageUtil does not report as portrait. An IOException during the check
     * yields false, so the image is then shown unrotated.
     */
    private boolean needToRotateImage() {
        boolean shouldRotate = false;
        try {
            shouldRotate = !ImageUtil.isImageInPortraitMode(getContext(), imageData.imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shouldRotate;
    }

    /**
     * Missing camera or storage permissions stop the action. If the system would show a rationale,
     * the permissions are requested again with code 0; otherwise the user gets a go-to-settings
     * alert.
     */
    public void openCamera(View cameraButton) {
        String[] permissions = PermissionUtil.getNotAllowedPermissions(getContext(), PermissionUtil.allPermissionsCamera);

        if (permissions.length > 0) {
            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)||
                    shouldShowRequestPermissionRationale(CAMERA)) {
                PermissionUtil.requestPermissions(getActivity(),permissions, 0);
            } else {
                PermissionUtil.createGoToSettingsAlert(getActivity(),
                        PermissionUtil.AlertType.MISSING_PERMISSION_CAMERA_STORAGE);
            }
            return;
        }

        animateButton(cameraButton);

        // A preview started for result by CameraActivity just finishes to return there. Any other
        // caller starts the camera with the facing stored under CAMERA_TYPE_KEY, and
        // Facing.valueOf accepts only an exact constant name.
        ComponentName callingActivity = getActivity().getCallingActivity();
        if (callingActivity != null && callingActivity.getClassName().equals(CameraActivity.class.getName())) {
            getActivity().finish();
        } else {
            CameraIntentBuilderUtil.startCamera(getActivity(), Facing.valueOf(StoreUtil.getValue(CAMERA_TYPE_KEY, getActivity().getApplicationContext())));
        }

    }

    /**
     * Ignored while locked. Otherwise it locks, shows the spinner, rewrites the editor SDK's
     * shared configuration lists and writes the current preview to a temp file. It then starts the
     * editor for result with request code 1. On success the lock stays set until onResume clears
     * it.
     */
    public void editPicture(View editButton) {
        if (!isScreenLocked()) {
            lockScreen();
            loadingImageSpinner.setVisibility(View.VISIBLE);
            animateButton(editButton);

            // Each config method clears its SDK list before adding entries, so calling editPicture
            // repeatedly never duplicates tools, ratios, filters, stickers, fonts or frames.
            configEditorTools();
            configEditorAspecRatio();
            configEditorFilters();
            configEditorStickers();
            configEditorFonts();
            configEditorFrames();

            try {
                ApplicationController.changeScreen("Editor");
                PhotoEditorIntent photoEditorIntent = new PhotoEditorIntent(getActivity());
                File file = ImageFileUtil.createTempImage(getContext(), interactiveImage);

                // The edited result is exported as JPEG quality 100 into the cache directory, with
                // the result_ prefix and destroySourceAfterSave set on the temp source.
                photoEditorIntent
                        .setSourceImagePath(file.getAbsolutePath())
                        .setExportDir(getActivity().getCacheDir().getAbsolutePath())
                        .setExportPrefix(PREFIX_IMAGE_EDITED_NAME)
                        .setJpegQuality(JPEG_EXPORTED_QUALITY)
                        .destroySourceAfterSave(true)
                        .startActivityForResult(1);
            } catch (Exception e) {
                // Any failure while building or starting the editor shows a short toast, hides the
                // spinner and unlocks right away, so the buttons work again.
                Toast.makeText(getActivity(), getResources().getString(R.string.an_error_ocurred), Toast.LENGTH_SHORT).show();
                Log.e(LOG_TAG, e.getMessage());
                loadingImageSpinner.setVisibility(View.GONE);
                unlockScreen();
            }
        }
    }

    /**
     * Replaces the shared FramesConfig list with sixteen entries, the first being the no-frame
     * choice. Each entry pairs a thumbnail drawable with the full frame drawable and uses
     * R.string.empty as its name.
     */
    private void configEditorFrames() {
        List<AbstractConfig.StickerConfigInterface> frames = FramesConfig.getFrames();
        frames.clear();

        FrameStickerConfig noFrameSticker =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_0_no_frame, R.drawable.empty_frame);
        frames.add(noFrameSticker);

        FrameStickerConfig FrameStickerConfig1 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_1_turquoise_frame, R.drawable.raw_1_turquoise_frame);
        frames.add(FrameStickerConfig1);

        FrameStickerConfig FrameStickerConfig2 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_2_pink_spraypaint_frame2, R.drawable.raw_2_pink_spraypaint_frame2);
        frames.add(FrameStickerConfig2);

        FrameStickerConfig FrameStickerConfig3 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_3_blue_watercolor_frame, R.drawable.raw_3_blue_watercolor_frame);
        frames.add(FrameStickerConfig3);

        FrameStickerConfig FrameStickerConfig4 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_4_white_frame, R.drawable.raw_4_white_frame);
        frames.add(FrameStickerConfig4);

        FrameStickerConfig FrameStickerConfig5 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_5_red_frame, R.drawable.raw_5_red_frame);
        frames.add(FrameStickerConfig5);

        FrameStickerConfig FrameStickerConfig6 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_6_floral_frame3, R.drawable.raw_6_floral_frame3);
        frames.add(FrameStickerConfig6);

        FrameStickerConfig FrameStickerConfig7 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_7_gradient_frame, R.drawable.raw_7_gradient_frame);
        frames.add(FrameStickerConfig7);

        FrameStickerConfig FrameStickerConfig8 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_8_green_spraypaint_frame3, R.drawable.raw_8_green_spraypaint_frame3);
        frames.add(FrameStickerConfig8);

        FrameStickerConfig FrameStickerConfig9 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_9_polkadots_frame, R.drawable.raw_9_polkadots_frame);
        frames.add(FrameStickerConfig9);

        FrameStickerConfig FrameStickerConfig10 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_10_green_watercolor_frame2, R.drawable.raw_10_green_watercolor_frame2);
        frames.add(FrameStickerConfig10);

        FrameStickerConfig FrameStickerConfig11 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_11_pink_frame3, R.drawable.raw_11_pink_frame3);
        frames.add(FrameStickerConfig11);

        FrameStickerConfig FrameStickerConfig12 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_12_blue_frame2, R.drawable.raw_12_blue_frame2);
        frames.add(FrameStickerConfig12);

        FrameStickerConfig FrameStickerConfig13 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_13_floral2_frame, R.drawable.raw_13_floral2_frame);
        frames.add(FrameStickerConfig13);

        FrameStickerConfig FrameStickerConfig14 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_14_blue_gradient_frame, R.drawable.raw_14_blue_gradient_frame);
        frames.add(FrameStickerConfig14);

        FrameStickerConfig FrameStickerConfig15 =
                new FrameStickerConfig(R.string.empty,  R.drawable.thumb_15_purple_frame2, R.drawable.raw_15_purple_frame2);
        frames.add(FrameStickerConfig15);

    }

    /**
     * Single read point for the lock flag that edit, print and share consult.
     */
    private boolean isScreenLocked() {
        return shouldLockScreen;
    }

    /**
     * Replaces the SDK font list with fifteen asset paths under editorfonts/, kept in the order
     * added.
     */
    private void configEditorFonts() {
        ArrayList<AbstractConfig.FontConfigInterface> fonts = PhotoEditorSdkConfig.getFontConfig();
        fonts.clear();

        FontConfig font1 =
                new FontConfig(R.string.empty, "editorfonts/Andika-R.ttf");
        fonts.add(font1);

        FontConfig font3 =
                new FontConfig(R.string.empty, "editorfonts/BadScript-Regular.ttf");
        fonts.add(font3);

        FontConfig font4 =
                new FontConfig(R.string.empty, "editorfonts/Comfortaa-Bold.ttf");
        fonts.add(font4);

        FontConfig font5 =
                new FontConfig(R.string.empty, "editorfonts/Comfortaa-Light.ttf");
        fonts.add(font5);


        FontConfig font6 =
                new FontConfig(R.string.empty, "editorfonts/Comfortaa-Regular.ttf");
        fonts.add(font6);

        FontConfig font7 =
                new FontConfig(R.string.empty, "editorfonts/MarckScript-Regular.ttf");
        fonts.add(font7);

        FontConfig font8 =
                new FontConfig(R.string.empty, "editorfonts/Neucha.ttf");
        fonts.add(font8);


        FontConfig font10 =
                new FontConfig(R.string.empty, "editorfonts/OpenSans-CondBold.ttf");
        fonts.add(font10);


        FontConfig font11 =
                new FontConfig(R.string.empty, "editorfonts/Pattaya-Regular.ttf");
        fonts.add(font11);

        FontConfig font12 =
                new FontConfig(R.string.empty, "editorfonts/PoiretOne-Regular.ttf");
        fonts.add(font12);


        FontConfig font13 =
                new FontConfig(R.string.empty, "editorfonts/RobotoSlab-Bold.ttf");
        fonts.add(font13);

        FontConfig font14 =
                new FontConfig(R.string.empty, "editorfonts/RobotoSlab-Light.ttf");
        fonts.add(font14);

        FontConfig font15 =
                new FontConfig(R.string.empty, "editorfonts/RobotoSlab-Regular.ttf");
        fonts.add(font15);

        FontConfig font16 =
                new FontConfig(R.string.empty, "editorfonts/RobotoSlab-Thin.ttf");
        fonts.add(font16);

        FontConfig font17 =
                new FontConfig(R.string.empty, "editorfonts/RussoOne-Regular.ttf");
        fonts.add(font17);
    }


    /**
     * Replaces the SDK sticker list with twenty-two entries, each pairing a thumbnail drawable
     * with the full sticker. The last entry uses the same drawable for both.
     */
    private void configEditorStickers() {
        ArrayList<AbstractConfig.StickerConfigInterface> stickers = PhotoEditorSdkConfig.getStickerConfig();
        stickers.clear();

        ImageStickerConfig sticker0 =
                new ImageStickerConfig(R.string.empty,  R.drawable.arrow_thumb, R.drawable.arrow);
        stickers.add(sticker0);

        ImageStickerConfig sticker1 =
                new ImageStickerConfig(R.string.empty,  R.drawable.bird_thumb, R.drawable.bird);
        stickers.add(sticker1);

        ImageStickerConfig sticker2 =
                new ImageStickerConfig(R.string.empty,  R.drawable.birthday_hat_thumb, R.drawable.birthday_hat);
        stickers.add(sticker2);

        ImageStickerConfig sticker3 =
                new ImageStickerConfig(R.string.empty,  R.drawable.candy_thumb, R.drawable.candy);
        stickers.add(sticker3);

        ImageStickerConfig sticker4 =
                new ImageStickerConfig(R.string.empty,  R.drawable.cat_thumb, R.drawable.cat);
        stickers.add(sticker4);

        ImageStickerConfig sticker5 =
                new ImageStickerConfig(R.string.empty,  R.drawable.catears_thumb, R.drawable.catears);
        stickers.add(sticker5);

        ImageStickerConfig sticker6 =
                new ImageStickerConfig(R.string.empty,  R.drawable.catglasses_thumb, R.drawable.catglasses);
        stickers.add(sticker6);

        ImageStickerConfig sticker7 =
                new ImageStickerConfig(R.string.empty,  R.drawable.cloud_thumb, R.drawable.cloud);
        stickers.add(sticker7);

        ImageStickerConfig sticker8 =
                new ImageStickerConfig(R.string.empty,  R.drawable.crown_thumb, R.drawable.crown);
        stickers.add(sticker8);

        ImageStickerConfig sticker9 =
                new ImageStickerConfig(R.string.empty,  R.drawable.cupcake_thumb, R.drawable.cupcake);
        stickers.add(sticker9);

        ImageStickerConfig sticker10 =
                new ImageStickerConfig(R.string.empty,  R.drawable.diamond_thumb, R.drawable.diamond);
        stickers.add(sticker10);

        ImageStickerConfig sticker11 =
                new ImageStickerConfig(R.string.empty,  R.drawable.feather_thumb, R.drawable.feather);
        stickers.add(sticker11);

        ImageStickerConfig sticker12 =
                new ImageStickerConfig(R.string.empty,  R.drawable.feather2_thumb, R.drawable.feather2);
        stickers.add(sticker12);

        ImageStickerConfig sticker13 =
                new ImageStickerConfig(R.string.empty,  R.drawable.heart_express_thumb, R.drawable.heart_express);
        stickers.add(sticker13);

        ImageStickerConfig sticker14 =
                new ImageStickerConfig(R.string.empty,  R.drawable.heart_pixel_thumb, R.drawable.heart_pixel);
        stickers.add(sticker14);

        ImageStickerConfig sticker15 =
                new ImageStickerConfig(R.string.empty,  R.drawable.hearts_thumb, R.drawable.hearts);
        stickers.add(sticker15);

        ImageStickerConfig sticker16 =
                new ImageStickerConfig(R.string.empty,  R.drawable.icecreamcone_thumb, R.drawable.icecreamcone);
        stickers.add(sticker16);

        ImageStickerConfig sticker17 =
                new ImageStickerConfig(R.string.empty,  R.drawable.lol_thumb, R.drawable.lol);
        stickers.add(sticker17);

        ImageStickerConfig sticker18 =
                new ImageStickerConfig(R.string.empty,  R.drawable.star_thumb, R.drawable.star);
        stickers.add(sticker18);

        ImageStickerConfig sticker19 =
                new ImageStickerConfig(R.string.empty,  R.drawable.stars_thumb, R.drawable.stars);
        stickers.add(sticker19);

        ImageStickerConfig sticker20 =
                new ImageStickerConfig(R.string.empty,  R.drawable.sunglasses_thumb, R.drawable.sunglasses);
        stickers.add(sticker20);

        ImageStickerConfig sticker21 =
                new ImageStickerConfig(R.string.empty,  R.drawable.xoxo, R.drawable.xoxo);
        stickers.add(sticker21);
    }


    /**
     * Sets the editor to five tools in this order: filter, the app's FrameTool opening
     * FrameToolPanel, sticker, the app's TextTool, and crop.
     */
    private void configEditorTools() {
        ArrayList<AbstractConfig.ToolConfigInterface> tools = PhotoEditorSdkConfig.getTools();
        tools.clear();

        FilterTool filterTool =
                new FilterTool(R.string.imgly_tool_name_filter, R.drawable.imgly_icon_tool_filters);
        tools.add(filterTool);

        FrameTool frameTool = new FrameTool(R.string.imgly_tool_name_panel, R.drawable.imgly_icon_tool_frame, FrameToolPanel.class);
        tools.add(frameTool);

        StickerTool stickerTool = new StickerTool(R.string.imgly_tool_name_sticker, R.drawable.imgly_icon_tool_sticker);
        tools.add(stickerTool);

        TextTool textTool =
                new TextTool(R.string.imgly_tool_name_text, R.drawable.imgly_icon_tool_text);
        tools.add(textTool);

        CropTool cropTool =
                new CropTool(R.string.imgly_tool_name_crop, R.drawable.imgly_icon_tool_crop);
        tools.add(cropTool);

    }


    /**
     * Limits cropping to two options. The 2:3 entry carries HORIZONTAL_ASPECT_RATIO (0.6666667)
     * and the 3:2 entry carries VERTICAL_ASPECT_RATIO (1.5), matching the 1.5 ratio of the preview
     * frame.
     */
    private void configEditorAspecRatio() {
        ArrayList<AbstractConfig.AspectConfigInterface> cropAspectRatioConfig =
                PhotoEditorSdkConfig.getCropConfig();
        cropAspectRatioConfig.clear();
        cropAspectRatioConfig.add(new CropAspectConfig(R.string.imgly_crop_name_2_3, R.drawable.imgly_icon_option_crop_2x3, HORIZONTAL_ASPECT_RATIO
        ));

        cropAspectRatioConfig.add(new CropAspectConfig(R.string.imgly_crop_name_3_2, R.drawable.imgly_icon_option_crop_3x2 , VERTICAL_ASPECT_RATIO
        ));


    }


    /**
     * Replaces the SDK filter list with seventeen entries, NoneImageFilter first so the unfiltered
     * image stays selectable.
     */
    private void configEditorFilters() {
        ArrayList<AbstractConfig.ImageFilterInterface> filters = PhotoEditorSdkConfig.getFilterConfig();
        filters.clear();

        NoneImageFilter nonFilter =
                new NoneImageFilter();
        filters.add(nonFilter);

        ColorFilterAD1920 filter1 =
                new ColorFilterAD1920();
        filters.add(filter1);

        ColorFilterCottonCandy filter2 =
                new ColorFilterCottonCandy();
        filters.add(filter2);

        ColorFilterLomo filter3 =
                new ColorFilterLomo();
        filters.add(filter3);

        ColorFilterQuozi filter4 =
                new ColorFilterQuozi();
        filters.add(filter4);

        ColorFilterSepiahigh filter5 =
                new ColorFilterSepiahigh();
        filters.add(filter5);

        ColorFilterSunset filter6 =
                new ColorFilterSunset();
        filters.add(filter6);

        ColorFilterTwilight filter7 =
                new ColorFilterTwilight();
        filters.add(filter7);

        ColorFilterBreeze filter8 =
                new ColorFilterBreeze();
        filters.add(filter8);

        ColorFilterBlues filter9 =
                new ColorFilterBlues();
        filters.add(filter9);

        ColorFilterKDynamic filter10 =
                new ColorFilterKDynamic();
        filters.add(filter10);

        ColorFilterOrchid filter11 =
                new ColorFilterOrchid();
        filters.add(filter11);

        ColorFilterPale filter12 =
                new ColorFilterPale();
        filters.add(filter12);

        ColorFilterEighties filter13 =
                new ColorFilterEighties();
        filters.add(filter13);

        ColorFilterPro400 filter14 =
                new ColorFilterPro400();
        filters.add(filter14);

        ColorFilterSteel filter15 =
                new ColorFilterSteel();
        filters.add(filter15);

        ColorFilterCreamy filter16 =
                new ColorFilterCreamy();
        filters.add(filter16);

    }

    /**
     * A null closeButton is allowed and only skips the animation. A shared resource restarts
     * DefaultMainActivity with NEW_TASK and CLEAR_TASK, which discards the existing task. A
     * preview opened after taking a picture reports RESULT_OK. Otherwise the activity just
     * finishes.
     */
    public void closePreview(View closeButton) {
        if (closeButton != null) {
            animateButton(closeButton);
        }
        if (isFromSharedResources()) {
            Intent intent = new Intent(getActivity(), DefaultMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (isPreviewAfterTakePicture()) {
            notifyCloseButtonClicked();
        } else {
            getActivity().finish();
        }
    }

    private boolean isFromSharedResources() {
        return sharedResource;
    }

    /**
     * Sets RESULT_OK with an empty intent on the activity, and also on its parent when one exists,
     * so an embedding parent hands a result to its own caller. Then it finishes.
     */
    private void notifyCloseButtonClicked() {
        Intent returnIntent = new Intent();
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, returnIntent);

        if(activity.getParent()!=null){
            activity.getParent().setResult(Activity.RESULT_OK, returnIntent);
        }
        getActivity().finish();
    }

    /**
     * Ignored while locked. It needs an enabled Bluetooth adapter, otherwise the pairing alert is
     * shown.
     */
    public void printButton(View printButton) {
        if (isScreenLocked()) {
            return;
        }
        animateButton(printButton);
        if (!isBluetoothEnabled()) {
            createAlert();
        } else {


            String bluetoothPermission = ACCESS_COARSE_LOCATION;
            // Coarse location must be granted before any printer lookup. Without it, the code
            // either requests it with PERMISSION_LOCATION or shows the settings alert, and both
            // paths return without printing.
            if (!PermissionUtil.isAllowed(bluetoothPermission,getContext())){
                if (shouldShowRequestPermissionRationale(bluetoothPermission)){
                    PermissionUtil.requestPermission(getActivity(),bluetoothPermission,PERMISSION_LOCATION);
                }else {
                    PermissionUtil.createGoToSettingsAlert(getActivity(),
                            PermissionUtil.AlertType.MISSING_PERMISSION_LOCATION);
                }
                return;
            }

            ImpulseUtil.init(getActivity());
            // The search spinner and dimmed overlay stay up until printImage emits or fails.
            spinnerSearchPrinters.setVisibility(View.VISIBLE);
            bluredImage.setVisibility(View.VISIBLE);
            // printImage runs on the IO scheduler, and results are observed on the main thread
            // because onNext and onError change views.
            printService.printImage(interactiveImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            Log.d("SPROCKET_LOG", "PrintPreviewFragment:onCompleted ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed printImage only hides the search UI; no message is shown to
                            // the user.
                            Log.d("SPROCKET_LOG", "PrintPreviewFragment:onError ");
                            spinnerSearchPrinters.setVisibility(View.GONE);
                            bluredImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(String printableFileName) {
                            Log.d("SPROCKET_LOG", "PrintPreviewFragment:onNext");
                            // Kept in the field so onPrinterSelected can print it after the host
                            // lets the user choose among several printers.
                            bitmapToPrint = BitmapFactory.decodeFile(printableFileName);

                            Printer[] printers = ImpulseUtil.getPrinters(getActivity());
                            spinnerSearchPrinters.setVisibility(View.GONE);
                            bluredImage.setVisibility(View.GONE);
                            // No printers shows the pairing alert, and exactly one is printed to
                            // directly. More than one goes to mCallback.onSelectedPrinters, and
                            // printing continues only when the host calls onPrinterSelected.
                            if (printers == null || printers.length == 0) {
                                createAlert();
                            } else if (printers.length > 0) {
                                if (printers.length > 1) {
                                    mCallback.onSelectedPrinters(printers);
                                } else {
                                    print(bitmapToPrint, printers[0]);
                                }
                            }
                        }

                    });
        }
    }

    /**
     * False both when the device has no adapter, because getDefaultAdapter returned null, and when
     * Bluetooth is switched off.
     */
    private boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Shows the progress overlay and marks the send as running. It then hands the bitmap to
     * ImpulseUtil.sendToPrinter with a listener that hides the overlay and clears the running flag
     * when the send completes or fails.
     */
    private void print(Bitmap bitmapToPrint, final Printer printerSelected) {
        progressBar.setVisibility(View.VISIBLE);
        bluredImage.setVisibility(View.VISIBLE);
        textViewPrinting.setVisibility(View.VISIBLE);
        isRunnigProgressBar = true;
        SendListener sendListener = new SendListener() {

            /**
             * Callback for when sending to the printer fails with an error code.
             */
            @Override
            public void onError(int errorCode) {
                progressBar.setVisibility(View.GONE);
                bluredImage.setVisibility(View.GONE);
                textViewPrinting.setVisibility(View.GONE);
                // Blocking errors get a dialog; any other error code gets only a long toast with
                // its message.
                if (PrinterError.isBlockedError(getActivity(), errorCode)) {
                    // Returns before building the dialog and before isRunnigProgressBar is reset.
                    if (getContext() == null) {
                        Log.e("SPROCKET_LOG",
                                "PrintPreviewFragment:onError:414 Context is null");
                        return;
                    }
                    String positiveButtonText;
                    String negativeButtonText;
                    // Error code 259 gets a Dismiss button plus a Settings button that opens
                    // Bluetooth settings. Every other blocking code gets OK with an empty negative
                    // label.
                    if (errorCode != 259){
                        positiveButtonText =
                                getResources().getString(R.string.dialog_ok);
                        negativeButtonText = "";
                    }else {
                        positiveButtonText =
                                getResources().getString(R.string.dialog_dismiss);
                        negativeButtonText =
                                getResources().getString(R.string.action_settings);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(PrinterError.getPrintErrorHeader(getActivity(), errorCode))
                            .setMessage(PrinterError.getPrintErrorMessage(getActivity(), errorCode))
                            .setPositiveButton(positiveButtonText, null)
                            .setNegativeButton(negativeButtonText, (dialog, which) -> {
                                getActivity().startActivityForResult(new Intent
                                        (Settings.ACTION_BLUETOOTH_SETTINGS), 0);
                            });
                    builder.create();
                    builder.show();
                } else {
                    Toast.makeText(getActivity(), PrinterError.getPrintErrorMessage(getActivity(), errorCode),
                            Toast.LENGTH_LONG).show();
                }
                isRunnigProgressBar = false;
            }

            /**
             * Callback for when sending is completed between the printer and Android device. All data
             * has been sent successfully.
             */
            @Override
            public void onDone() {
                // Clears the running flag and hides the overlay. This runs either from the library
                // or from onProgress once all bytes are counted.
                isRunnigProgressBar = false;
                bluredImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                textViewPrinting.setVisibility(View.GONE);
            }

            /**
             * Callback for when sending is still in progress and some amount of bytes remain to be
             * sent between the printer and Android device.
             */
            @Override
            public void onProgress(int total, int sent) {
                // The bar's maximum follows the reported total. Once sent reaches it, for example
                // total 1000 and sent 1000, onDone runs from here without waiting for the
                // library's own call.
                progressBar.setMax(total);
                progressBar.setProgress(sent);
                if (total <= sent) {
                    onDone();
                }
            }
        };

        ImpulseUtil.sendToPrinter(bitmapToPrint, printerSelected, sendListener);

        // Metrics are recorded as soon as sendToPrinter returns, independent of what the listener
        // later reports.
        PrintMetricsData printMetricsData = new PrintMetricsData(getActivity());
        printMetricsData.collectData(printerSelected, imageSourceTypeId);
    }

    /**
     * Ignored while locked. The share metric is posted before the sharable file is written, so it
     * is counted even when creating the file throws. An IOException is only printed.
     */
    public void shareButton(View shareClicked) {
        if (isScreenLocked()) {
            return;
        }
        animateButton(shareClicked);
        try {
            postMetrics(PrintMetricsUtil.MetricsActionType.ACTION_TYPE_SHARE, null);
            File file = ImageFileUtil.createSharableImageFile(getContext(), interactiveImage);
            ShareUtils.shareFile(getActivity(), file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered after the views exist, so the container heights read later are laid-out values.
     */
    private void addLayoutListener() {
        imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before doing any work, so each registration yields
                // exactly one sizing and one image load, even though the resize below triggers
                // another layout pass.
                imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyCorrectAspectRatio();
                loadImageData();
            }
        });
    }

    /**
     * Sizing works from the width first: the frame takes the container width and 1.5 times that as
     * its height. If that is taller than the free space, the height is capped and the width
     * recomputed. With width 1080 and 1400 available, 1620 is greater than 1400, so the height
     * becomes 1400 and the width (int)(1400 × 0.6666667) = 933. The container and the image view
     * get the same size.
     */
    private void applyCorrectAspectRatio() {
        int availableHeight = getAvailableHeight();
        int imageViewWidth = imageContainer.getWidth();
        int imageViewHeight = (int) (imageViewWidth * ASPECT_RATIO);

        if (imageViewHeight > availableHeight) {
            imageViewHeight = availableHeight;
            imageViewWidth = (int) (imageViewHeight * ASPECT_RATIO_BY_HEIGHT);
        }

        setWidthAndHeight(imageContainer, imageViewWidth, imageViewHeight);
        setWidthAndHeight(interactiveImage, imageViewWidth, imageViewHeight);
    }

    /**
     * Free height between the two button bars, for example 1920 - 200 - 320 = 1400.
     */
    private int getAvailableHeight() {
        int windowHeight = fragmentContainer.getHeight();
        int topButtonsHeight = topButtonsContainer.getHeight();
        int bottomButtonsHeight = bottomButtonsContainer.getHeight();
        return windowHeight - topButtonsHeight - bottomButtonsHeight;
    }

    /**
     * Changes the view's existing LayoutParams in place, then requestLayout makes the new size
     * take effect on the next pass.
     */
    private void setWidthAndHeight(View view, int width, int height) {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    /**
     * Must be called before the layout listener fires, since loadImageData reads
     * imageData.imageUri without a check.
     */
    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    /**
     * Chooses how closePreview leaves the screen.
     */
    public void setSharedResource(boolean sharedResource) {
        this.sharedResource = sharedResource;
    }

    /**
     * Plays alpha_increase_anim on the tapped view as press feedback.
     */
    private void animateButton(View view) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_increase_anim);
        view.startAnimation(animation);
    }

    /**
     * Dismiss only closes the dialog. Settings opens Android's Bluetooth settings for result with
     * request code 0.
     */
    private void createAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.pair_bluetooth))
                .setMessage(getResources().getString(R.string.ensure_printer))
                .setPositiveButton(getResources().getString(R.string.dialog_dismiss),
                        (dialog, which) -> {
                        })
                .setNegativeButton(getResources().getString(R.string.action_settings),
                        (dialog, which) -> {
                            getActivity().startActivityForResult(new Intent
                                    (Settings.ACTION_BLUETOOTH_SETTINGS), 0);
                        }).show();
    }

    /**
     * Lets the host ask whether a send to the printer is still in progress.
     */
    public boolean verifyIfProgressIsRunning() {
        return isRunnigProgressBar;
    }

    /**
     * Second half of the multi-printer path: prints the bitmap saved by printButton's onNext on
     * the printer the host chose. bitmapToPrint is still null if no print flow has decoded an
     * image yet.
     */
    public void onPrinterSelected(Printer printer) {
        print(bitmapToPrint, printer);
    }

    /**
     * Builds client metrics tagged with imageSourceTypeId and posts them with the optional print
     * data; shareButton passes null.
     */
    private void postMetrics(PrintMetricsUtil.MetricsActionType actionType, PrintMetricsData printData) {
        ClientMetricsData clientMetricsData = new ClientMetricsData(getContext(), actionType, imageSourceTypeId);
        PrintMetricsUtil.postMetrics(getContext(), actionType,clientMetricsData, printData);
    }

    /**
     * Required of the host activity, as checked in onAttach. It is called only when more than one
     * printer is found.
     */
    public interface OnPrintPreviewFragmentCallback {
        void onSelectedPrinters(Printer[] printers);
    }

}
