/*
 * Shows one photo or video inside the print preview and lets the user pan, scale and rotate it,
 * pick print tiles, mark it for printing and open the editor. onCreate reads the image data from
 * the arguments or the saved state. onCreateView binds the views, gets a view model keyed by the
 * image's original content URI and registers a one-time layout listener that calls loadImage.
 * loadImage hands the picture to ImagePreviewUtil together with imageLoadCallback, or builds a
 * PhotoID bitmap first. The callback waits for the view model to finish measuring, then
 * handleImageLoadedSuccess enables gestures and caches a snapshot of the view. Videos play muted
 * through a MediaPlayer on a TextureView surface, and a message handler drives the pre-cut sticker
 * preview.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.PreviewActivity;
import com.hp.impulse.sprocket.controller.PreviewImageController;
import com.hp.impulse.sprocket.event.ImageLoadedEvent;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.croputil.Constants;
import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity;
import com.hp.impulse.sprocket.helperclasses.utils.AppConstant;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.MakerNotes;
import com.hp.impulse.sprocket.model.PreviewImage;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.presenter.manager.EditorCallBackManager;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.ExifUtil;
import com.hp.impulse.sprocket.util.FeatureModalUtil;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImagePreviewUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.LanguageUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NumberUtil;
import com.hp.impulse.sprocket.util.PhotoIDUtils;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulse.sprocket.util.StickersMatrix;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.HPToast;
import com.hp.impulse.sprocket.view.InteractiveImageView;
import com.hp.impulse.sprocket.viewmodel.DefaultPreviewFragmentViewModel;
import com.hp.impulselib.device.SprocketDeviceType;
import com.evbelor.cp4lib.CP4Helper;
import com.squareup.picasso.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DefaultPreviewFragment extends PreviewFragment implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, CAEditViewActivity.SendBitmapData {

    public static final String TAG = "DefaultPreviewFragment";
    /**
     * Bundle keys used by newInstance, fillData and onSaveInstanceState. onSaveInstanceState
     * writes only the first three, so when fillData restores from saved state
     * DISABLE_TRANSFORMATIONS falls back to false.
     */
    public static final String IMAGE_DATA = "image_data";
    public static final String SINGLE_IMAGE = "SINGLE_IMAGE";
    public static final String POSITION = "POSITION";
    public static final String DISABLE_TRANSFORMATIONS = "DISABLE_TRANSFORMATIONS";
    /**
     * Alpha values for the edit button and the image: faded marks a disabled button or an unmarked
     * photo, and opaque marks an active one.
     */
    private static final float ALPHA_FADE = .4f;
    private static final float ALPHA_OPAQUE = 1;
    /**
     * Message codes for the handler below. They are posted by populatePreCutFlow,
     * loadImageInBackgroundForPreCut, handleImageLoadedSuccess and by the handler itself.
     */
    private static final int MESSAGE_SHOW_COLLAGE_STICKER = 1;
    private static final int MESSAGE_LOAD_BITMAPS_IN_STICKERS = 2;
    private static final int MESSAGE_DISABLE_IMAGE_INTERACTION = 3;
    private static final int MESSAGE_ANIMATE_OUTLINE = 4;
    /**
     * Set to true once generatePhotoID has written a PhotoID file. onDestroy then deletes the
     * current image's file and its media-store row.
     */
    private boolean isneedDelete = false;
    /**
     * Set to false in onCreateView and to true in handleImageLoadedSuccess. The edit button's
     * click listener does nothing until the image has loaded.
     */
    private boolean isclickable = false;
    /**
     * Static, so it is shared by every instance. onResume resets it to false, and the PhotoID
     * retry path sets it to true 200 ms after it succeeds. While it is true, a failed PhotoID
     * build is not retried.
     */
    public static Boolean isDeviceChange = false;
    /**
     * The host activity is held weakly. onCreate casts the activity to OnInteractionListener, so
     * the host must implement that interface.
     */
    private WeakReference<OnInteractionListener> listener;
    private boolean picHasBeenSelected; // true if this photo preview is in the chosen photos
    private ImageData imageData;
    private boolean isSingleImage;
    /**
     * Index into PreviewImageController. It is used to look up the PreviewImage and as the key
     * into the shared snapshot map.
     */
    private int position;
    /**
     * True when the fragment was created with a PhotoID state index. After loading, the touch
     * listener then consumes every event, so the image can't be moved.
     */
    private boolean disableTransformations = false;
    private DefaultPreviewFragmentViewModel viewModel;

    /**
     * Starts as NONE. updatePreview replaces it and compares the old and new width and height to
     * decide whether the layout ratio and the image must be reloaded.
     */
    private PhotoIDUtils.PaperSizeMM paperSizeMM = PhotoIDUtils.PaperSizeMM.NONE;


    @BindView(R.id.btn_video_play)
    ImageView videoPlayButton;
    @BindView(R.id.preview_txt_edit)
    View editButton;
    @BindView(R.id.not_selected)
    HPTextView picNotSelected;
    @BindView(R.id.selected)
    HPTextView picSelected;
    @BindView(R.id.interactive_image_view)
    InteractiveImageView interactiveImageView;
    @BindView(R.id.single_image_preview_container)
    ConstraintLayout imageContainer;
    @BindView(R.id.video_texture_view_container)
    FrameLayout videoTextViewContainer;
    @BindView(R.id.rl_no_connection)
    LinearLayout noConnectionBundle;
    @BindView(R.id.video_texture_view)
    TextureView videoTextureView;
    @BindView(R.id.loading_image_spinner)
    ProgressBar loadingImageSpinner;

    @BindView(R.id.interactive_image_view_container)
    LinearLayout interactiveImageViewContainer;
    @BindView(R.id.preview_stickers_parent_view)
    ConstraintLayout preview_precut_view;

    @BindView(R.id.outline_top_sticker)
    View outlineTopSticker;
    @BindView(R.id.outline_bottom_sticker)
    View outlineBottomSticker;
    @BindView(R.id.card_bottom_sticker)
    MaterialCardView card_bottom_sticker;
    @BindView(R.id.card_top_sticker)
    MaterialCardView card_top_sticker;
    @BindView(R.id.interactive_top_image_view)
    RoundedImageView mInteractiveTopImageview;
    @BindView(R.id.interactive_bottom_image_view)
    RoundedImageView mInteractiveBottomImageview;


    //Tiles code
    @BindView(R.id.tile_fl)
    FrameLayout tile_fl_layout;
    //4 tile
    @BindView(R.id.four_tile_grid)
    View fourTileGrid;
    @BindView(R.id.four_tile_select_1)
    ImageView fourTileSelect1;
    @BindView(R.id.four_tile_select_2)
    ImageView fourTileSelect2;
    @BindView(R.id.four_tile_select_3)
    ImageView fourTileSelect3;
    @BindView(R.id.four_tile_select_4)
    ImageView fourTileSelect4;

    //9 tile
    @BindView(R.id.nine_tile_grid)
    View nineTileGrid;
    @BindView(R.id.nine_tile_select_1)
    ImageView nineTileSelect1;
    @BindView(R.id.nine_tile_select_2)
    ImageView nineTileSelect2;
    @BindView(R.id.nine_tile_select_3)
    ImageView nineTileSelect3;
    @BindView(R.id.nine_tile_select_4)
    ImageView nineTileSelect4;
    @BindView(R.id.nine_tile_select_5)
    ImageView nineTileSelect5;
    @BindView(R.id.nine_tile_select_6)
    ImageView nineTileSelect6;
    @BindView(R.id.nine_tile_select_7)
    ImageView nineTileSelect7;
    @BindView(R.id.nine_tile_select_8)
    ImageView nineTileSelect8;
    @BindView(R.id.nine_tile_select_9)
    ImageView nineTileSelect9;

    /**
     * Created in onSurfaceTextureAvailable and released in releaseMediaPlayer. It stays null for
     * photos and when setDataSource fails.
     */
    private MediaPlayer mediaPlayer; // used for videos
    private Surface videoSurface;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Pending seek target, where -1 means none. seekTo clears it before seeking, so onSeekComplete
     * only seeks again if something sets a non-negative value in between.
     */
    private int mSeekIntent;

    /**
     * Filled in onCreateView, only for single-image previews, in tile order. A tile's index in its
     * list is its bit number in the matching mask.
     */
    private final ArrayList<ImageView> fourTileSquares = new ArrayList<>();
    private final ArrayList<ImageView> nineTileSquares = new ArrayList<>();

    /**
     * Bit k set means tile k is selected. All four bits (0xF) and all nine bits (0x1FF) start set,
     * so every tile is selected by default.
     */
    private int fourTileMask = 0x0000000F;
    private int nineTileMask = 0x000001FF;
    private PreviewFragment.TileMode currentTileMode = PreviewFragment.TileMode.NONE;


    /**
     * Takes a snapshot of the image container as it is laid out on screen and hands it to
     * EditorCallBackManager to open the editor configuration. The host must be a PreviewActivity.
     */
    public void clickEditPicture() {
        Bitmap bitmap = loadBitmapForPhotoBooth(interactiveImageViewContainer, 0, 0);
        new EditorCallBackManager((PreviewActivity) getActivity(), bitmap, false, true, false, true, ((PreviewActivity) getActivity()).mActivityLauncher).goToConfigEditor();
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap. wx and wh are only
     * logged. The view must already have a non-zero width and height, because Bitmap.createBitmap
     * rejects a size of 0.
     */
    public static Bitmap loadBitmapForPhotoBooth(View v, int wx, int wh) {

        Log.e("HP500", "Hp500 w h" + wx + " " + wh);
        v.setDrawingCacheEnabled(true);
        int w = v.getWidth();
        int h = v.getHeight();
        // Measuring with EXACTLY and the current size keeps the view at the size it already has
        // before draw renders it.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);
        v.setDrawingCacheEnabled(false);
       return bmp;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept. For example, a 200x100 image
     * resized to 100x100 gets ratioX 0.5 and ratioY 1.0 and is squeezed horizontally. The flag 2
     * passed to Paint is Paint.FILTER_BITMAP_FLAG, so the scaled bitmap is filtered.
     */
    public static Bitmap getResizedBitmapUsingCanvas(Bitmap image, int w, int h) {
        Bitmap image2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float ratioX = w / (float) image.getWidth();
        float ratioY = h / (float) image.getHeight();


        Matrix transformation = new Matrix();
        transformation.setScale(ratioX, ratioY, 0, 0);

        Canvas canvas = new Canvas(image2);
        canvas.setMatrix(transformation);

        Paint paint = new Paint(2);
        canvas.drawBitmap(image, 0, 0, paint);

        return image2;

    }

    /**
     * This check if User open Editor from collage Menu item
     */
    public boolean isMenuCollageSelected() {
        // Delegates to the host activity, which must be a PreviewActivity or the cast throws.
        return ((PreviewActivity) getActivity()).isMenuCollageSelected();
    }

    /**
     * Each view is null-checked, so this is harmless before ButterKnife binds the views. The video
     * button is only hidden for video items.
     */
    @Override
    public void hideAllButtons() {
        if (editButton != null) {
            editButton.setVisibility(View.INVISIBLE);
        }
        if (picNotSelected != null) {
            picNotSelected.setVisibility(View.INVISIBLE);
        }
        if (picSelected != null) {
            picSelected.setVisibility(View.INVISIBLE);
        }
        if (imageData != null && imageData.isVideo) {
            hideVideoPlayerButton();
        }
    }

    @Override
    public void disableEditClickButton(boolean enableDisabe) {
        if (editButton != null) {
            if (enableDisabe)
                editButton.setClickable(true);
            else
                editButton.setClickable(false);
        }
    }

    @Override
    public void showEditButton() {
        // PhotoID previews never show the edit button.
        if (isPhotoIDPreview()) {
            // don't show edit button if photo id
        } else {
            if (editButton != null) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setAlpha(ALPHA_OPAQUE); // should be fully visible
                editButton.setClickable(true);
            }
        }
    }

    @Override
    public void hideEditButton() {
        if (editButton != null) {
            editButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void disableEditButton() {
        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setAlpha(ALPHA_FADE); // should be lightly visible
            editButton.setClickable(false);
        }
    }

    /**
     * Makes the edit button visible but not clickable and leaves its alpha unchanged.
     */
    public void disableEditClickButton(Boolean isneedEnableDisable) {

        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setClickable(false);
        }

    }

    @Override
    public void updatePreview(SprocketDeviceType deviceType) {
        try {
            PhotoIDUtils.PaperSizeMM newPaperSize;
            boolean isDeviceIncompat = false;
            if ((((PreviewActivity) requireActivity()).isFromPreCutFlow()) || (((PreviewActivity) requireActivity()).isFromPreCutReloadFlow())) {
                // In the pre-cut flows, only the four listed device types keep their own paper
                // size. Any other type falls back to the paper size of the first listed type and
                // is flagged as incompatible.
                if (deviceType == SprocketDeviceType.HP200 || deviceType == SprocketDeviceType.IBIZA || deviceType == SprocketDeviceType.IMPULSE || deviceType == SprocketDeviceType.MAUI) {
                    newPaperSize = PhotoIDUtils.PaperSizeMM.byDeviceType(deviceType);
                } else {
                    newPaperSize = PhotoIDUtils.PaperSizeMM.byDeviceType(SprocketDeviceType.HP200);
                    isDeviceIncompat = true;
                    // When the printer helper reports a connection, deviceType is overwritten with
                    // a non-NONE type, so the incompatibility dialog below is shown even if NONE
                    // was passed in.
                    if (isPrinterConnectedTrue()) {
                        deviceType = (SprocketDeviceType.HP600);
                    }

                }

            } else {
                newPaperSize = PhotoIDUtils.PaperSizeMM.byDeviceType(deviceType);
            }

            PhotoIDUtils.PaperSizeMM oldPaperSize = this.paperSizeMM;
            this.paperSizeMM = newPaperSize;
            // If the size is the same, only a PhotoID preview reloads, because its bitmap is built
            // for the device. If the size differs, the containers get the new ratio and the image
            // is reloaded.
            if ((newPaperSize.width == oldPaperSize.width) && (newPaperSize.height == oldPaperSize.height)) {
                if (isPhotoIDPreview()) {
                    // reload if the device changed / but it's still the same resolution
                    loadImage();
                }
            } else {
                updatePreviewRatio(newPaperSize.width, newPaperSize.height);
                // paperSize is different; load Image if already loaded (updates incompatible resolution)
                loadImage();
            }

            // The incompatible-printer dialog is posted one second later on the main looper, using
            // the activity captured now.
            if (isDeviceIncompat && deviceType != SprocketDeviceType.NONE) {
                Activity activity = getActivity();
                if (activity != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        DialogUtils.buildDialogIncompatiblePrinter(activity);
                    }, 1000);
                }

            }


        } catch (Exception e) {

        }

    }

    public boolean isPrinterConnectedTrue() {
        // Returns the connection state reported by CP4Helper's shared instance.
        return CP4Helper.INSTANCE.isConnect();
    }

    /**
     * Gives the image, tile and video containers the same width:height ratio, for example "50:76"
     * for a 50 by 76 paper size. Locale.US keeps the digits ASCII whatever the device locale is.
     * The invalidate and requestLayout calls make the new ratio take effect at once.
     */
    private void updatePreviewRatio(int width, int height) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) interactiveImageViewContainer.getLayoutParams();
        params.dimensionRatio = String.format(Locale.US, "%d:%d", width, height);
        interactiveImageViewContainer.setLayoutParams(params);

        ConstraintLayout.LayoutParams paramsTiles = (ConstraintLayout.LayoutParams) tile_fl_layout.getLayoutParams();
        paramsTiles.dimensionRatio = String.format(Locale.US, "%d:%d", width, height);
        tile_fl_layout.setLayoutParams(paramsTiles);

        ConstraintLayout.LayoutParams paramsVideo = (ConstraintLayout.LayoutParams) videoTextViewContainer.getLayoutParams();
        paramsVideo.dimensionRatio = String.format(Locale.US, "%d:%d", width, height);
        videoTextViewContainer.setLayoutParams(paramsVideo);

        interactiveImageView.invalidate();
        interactiveImageView.requestLayout();

        interactiveImageViewContainer.invalidate();
        interactiveImageViewContainer.requestLayout();

        videoTextViewContainer.invalidate();
        videoTextViewContainer.requestLayout();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            fillData(getArguments());
        } else if (null != savedInstanceState) {
            fillData(savedInstanceState);
        } else if (null != imageLoadCallback) {
            Log.e(TAG, "This fragment can't be created properly because mandatory data are missing.");
            imageLoadCallback.onError(new Exception());
        } else {
            throw new IllegalArgumentException("Fragment has no required data to load.");
        }

        OnInteractionListener interactionListener = (OnInteractionListener) getActivity();
        listener = new WeakReference<>(interactionListener);


    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Fill the model with the fragment argument.
     */
    private void fillData(Bundle bundle) {
        // Missing keys give null image data, false flags and position 0. DISABLE_TRANSFORMATIONS
        // explicitly defaults to false.
        imageData = bundle.getParcelable(IMAGE_DATA);
        isSingleImage = bundle.getBoolean(SINGLE_IMAGE);
        position = bundle.getInt(POSITION);
        disableTransformations = bundle.getBoolean(DISABLE_TRANSFORMATIONS, false);
    }

    /**
     * Save instance state when system destroy Fragment instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(IMAGE_DATA, imageData);
        outState.putInt(POSITION, position);
        outState.putBoolean(SINGLE_IMAGE, isSingleImage);

        super.onSaveInstanceState(outState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts in a neutral state: the spinner and the error panel are hidden, the image view
        // consumes all touches until handleImageLoadedSuccess replaces its listener, and the ratio
        // uses the NONE paper size until updatePreview runs.
        View layoutView = inflater.inflate(R.layout.fragment_interactive_image, container, false);
        ButterKnife.bind(this, layoutView);
        loadingImageSpinner.setVisibility(View.GONE);
        noConnectionBundle.setVisibility(View.GONE);
        isclickable = false;
        interactiveImageView.setBasicInteraction(false);
        updatePreviewRatio(PhotoIDUtils.PaperSizeMM.NONE.width, PhotoIDUtils.PaperSizeMM.NONE.height);

        interactiveImageView.setOnTouchListener((v, event) -> true);
        interactiveImageView.setListener(interactiveImageViewInteractedListener);
        // Single-image previews hide the selection badges. They build the tile lists in order 1 to
        // n, so a list index matches the bit in fourTileMask or nineTileMask.
        if (isSingleImage) {
            picNotSelected.setVisibility(View.GONE);
            picSelected.setVisibility(View.GONE);
            fourTileSquares.add(fourTileSelect1);
            fourTileSquares.add(fourTileSelect2);
            fourTileSquares.add(fourTileSelect3);
            fourTileSquares.add(fourTileSelect4);
            nineTileSquares.add(nineTileSelect1);
            nineTileSquares.add(nineTileSelect2);
            nineTileSquares.add(nineTileSelect3);
            nineTileSquares.add(nineTileSelect4);
            nineTileSquares.add(nineTileSelect5);
            nineTileSquares.add(nineTileSelect6);
            nineTileSquares.add(nineTileSelect7);
            nineTileSquares.add(nineTileSelect8);
            nineTileSquares.add(nineTileSelect9);

        } else {
            picNotSelected.setVisibility(View.VISIBLE);
            picSelected.setVisibility(View.VISIBLE);
            picNotSelected.setOnClickListener(view -> {
                selectDeselectPhoto(!getCurrentPreviewImage().isMarked());
            });
            picSelected.setOnClickListener(view -> selectDeselectPhoto(getCurrentPreviewImage().isMarked()));
        }

        videoPlayButton.setOnClickListener(view -> {
            toggleVideoPlay();
        });

        videoTextureView.setSurfaceTextureListener(this);

        addLayoutListener();
        FragmentActivity fragmentActivity = (FragmentActivity) getContext();

        // The view model is scoped to the activity and keyed by the original content URI. Its
        // transformation state therefore survives recreation of this fragment, and fragments for
        // the same URI share it.
        this.viewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(imageData.getOriginalContentUri(), DefaultPreviewFragmentViewModel.class);

        // The transformation is reset only on a fresh creation, so a recreated fragment keeps the
        // user's pan, scale and rotation.
        if (savedInstanceState == null) {
            this.viewModel.resetTransformation();
        }

        // This observer is tied to the lifecycle of this fragment's view, so it is removed when
        // the view is gone. The listener is held through a WeakReference
        // and is checked for null first.
        this.viewModel.hasWorkException().observe(getViewLifecycleOwner(), hasException -> {
            if (hasException != null) {
                OnInteractionListener listener = this.listener.get();
                if (listener != null) {
                    listener.onImageMeasureFail(hasException);
                }
            }

        });
        return layoutView;
    }

    public void showFitFillToolTip() {
        // Passes showEditPhotoTooltip as the follow-up, so the edit-photo tooltip, and after it
        // the print tooltip, is shown in turn.
        FeatureTooltipUtil.showTooltip(requireActivity(), "HANDLER_FIT_FILL_PHOTO_TOOLTIP", 1, R.string.tooltip_fit_or_fill_canvas, ((PreviewActivity) requireActivity()).view, HPToast.Position.TOP, this::showEditPhotoTooltip, true, true);
    }

    /**
     * mediaPlayer must already exist, which onSurfaceTextureAvailable ensures for video items.
     * Starting playback shows the video container and switches the button to the stop icon.
     */
    private void toggleVideoPlay() {
        if (mediaPlayer.isPlaying()) {
            stopVideo();
        } else {
            mediaPlayer.start();
            videoPlayButton.setImageResource(R.drawable.preview_video_stop);
            videoTextViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopVideo() {
        // Video is playing
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo((int) imageData.getVideoOffset());
            videoTextViewContainer.setVisibility(View.INVISIBLE);
        }
        videoPlayButton.setImageResource(R.drawable.preview_video_play);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        isDeviceChange = false;
        loadingImageSpinner.setVisibility(View.GONE);

        setupPreviewFragmentButtons(getCurrentPreviewImage().isMarked());
        updateClickListeners();
        sharedQueueSetup();

        if (!getImageData().isVideo) {
            hideVideoPlayer();
        }
        boolean isFromPrecut = ((PreviewActivity) requireActivity()).isFromPreCutFlow();
        boolean isFromCameraCaptureFlow = ((PreviewActivity) requireActivity()).isFromCameraCaptureFlow();
        // The fit/fill tooltip chain is skipped in the pre-cut and camera-capture flows.
        if (!isFromPrecut && !isFromCameraCaptureFlow) {
            showFitFillToolTip();
        }

        populatePreCutFlow();

    }

    /**
     * In guest mode, a single-image preview is forced to tile mode NONE before the presenter
     * refreshes its shared-queue multi-select state.
     */
    public void sharedQueueSetup() {

        if (isSingleImage && SharedQueueUtil.isGuestModeActive(getActivity())) {
            setTileMode(TileMode.NONE);
        }
        ((PreviewActivity) getActivity()).presenter.setUpSharedQueueMultiSelect();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onPause() {
        super.onPause();
        editButton.setOnClickListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isneedDelete) {
            PreviewImage previewImage = getCurrentPreviewImage();
            ImageData imageData = previewImage.getImageData();
            deleteFileFromUri(ApplicationController.context, Uri.parse(imageData.getImageUri()));
            removeFromMediaLibrary(ApplicationController.context, Uri.parse(imageData.getImageUri()));
        }
        // The bitmap is recycled in place, so anything else holding the same Bitmap can no longer
        // draw it.
        imageViewCleanUp();
        handlerCleanUp();

    }

    @Override
    public void onDestroyView() {
        // Drops pending handler messages so that delayed work does not touch views that are no
        // longer bound.
        super.onDestroyView();
        handlerCleanUp();
    }

    /**
     * Create a new Fragment instance with all the required data store as argument.
     *
     * @return the DefaultPreviewFragment instance.
     */
    public static DefaultPreviewFragment newInstance(int position, boolean isSingleImage) {
        // A PhotoID state index of -1 means this is not a PhotoID preview.
        return newInstance(position, isSingleImage, -1);
    }

    /**
     * Builds the argument bundle from the shared PreviewImageController entry at position. A
     * non-negative photoIDStateIndex both marks the fragment as a PhotoID preview and disables
     * transformations.
     */
    public static DefaultPreviewFragment newInstance(int position, boolean isSingleImage, int photoIDStateIndex) {
        PreviewImage previewImage = PreviewImageController.getInstance().get(position);
        ImageData imageData = previewImage.getImageData();

        // Mutates the shared ImageData before it is parceled. An unset index takes a 1-based value
        // from position, so position 0 gets selection and original index 1.
        if (imageData.getSelectionIndex() <= 0) {
            // selection index hasn't been set yet
            imageData.setOriginalIndex(position + 1);
            imageData.setSelectionIndex(position + 1);
        }

        boolean disableTransformations = photoIDStateIndex != -1;

        DefaultPreviewFragment defaultPreviewFragment = new DefaultPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(IMAGE_DATA, imageData);
        args.putInt(POSITION, position);
        args.putInt("CAMERA_PHOTO_ID_STATE_INDEX", photoIDStateIndex);
        args.putBoolean(SINGLE_IMAGE, isSingleImage);
        args.putBoolean(DISABLE_TRANSFORMATIONS, disableTransformations);
        defaultPreviewFragment.setArguments(args);
        return defaultPreviewFragment;
    }

    /**
     * Picasso-style callback used by ImagePreviewUtil.loadImageData. It returns early when the
     * fragment is no longer attached to an activity.
     */
    private final Callback imageLoadCallback = new Callback() {
        @Override
        public void onSuccess() {
            if (getActivity() == null) {
                Log.d(TAG, "Activity is null, aborting image load callback");
                return;
            }
            videoTextViewContainer.setVisibility(View.GONE);
            // For a video, the thumbnail is written first and success handling runs at once. A
            // normal photo waits for the view model's size measurement, and a PhotoID preview goes
            // straight to success so its errors show.
            if (getImageData().isVideo) {
                drawVideoBitmap();
                handleImageLoadedSuccess();
            } else if (!isPhotoIDPreview()) {
                // measure image before other loading events are triggered
                viewModel.hasFinishWork().observe(DefaultPreviewFragment.this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean hasFinish) {
                        // The observer removes itself on the first true value, so later loads
                        // register their own observer instead of firing old ones again.
                        if (hasFinish != null && hasFinish.booleanValue()) {
                            viewModel.hasFinishWork().removeObserver(this);
                            if (!isPhotoIDPreview()) {
                                // PhotoID doesn't need image to be re-sized
                                handleImageLoadedSuccess();
                            }
                        }
                    }
                });
                // Measures using the current image view size, so the view must be laid out. The
                // first load runs from the global layout listener, which ensures this.
                viewModel.measureImageSize(getImageData(), getInteractiveImageViewSize());
            } else { // PhotoID needs to show errors
                handleImageLoadedSuccess();
            }
        }

        @Override
        public void onError(Exception e) {
            handleImageLoadedError();
        }
    };


    /**
     * Finishes a successful load: it enables the edit button's action, hides the spinner and error
     * panel, applies the default frame when needed, notifies listeners and refreshes the badges.
     */
    private void handleImageLoadedSuccess() {
        isclickable = true;
        loadingImageSpinner.setVisibility(View.GONE);
        // Returning false lets InteractiveImageView handle gestures itself, while returning true
        // (transformations disabled) consumes every touch.
        interactiveImageView.setOnTouchListener((view, motionEvent) -> {


            return (disableTransformations);
        });

        // Square images and fixed PhotoID images get the default fit-or-fill frame.
        if (interactiveImageView.isSquare() || disableTransformations) {
            interactiveImageView.fitOrFill(); // set default square image frame
        }

        noConnectionBundle.setVisibility(View.GONE);
        // once new image loaded, update the carousel to show which picture is selected
        EventBus.getDefault().post(new ImageLoadedEvent(position));
        setupPreviewFragmentButtons(getCurrentPreviewImage().isMarked());

        if (((PreviewActivity) requireActivity()).isFromPreCutReloadFlow()) {
            // In the pre-cut reload flow, touches are locked 100 ms after loading through the
            // handler.
            handler.sendEmptyMessageDelayed(MESSAGE_DISABLE_IMAGE_INTERACTION, 100);
        }



        // This waits for the view to draw the new image, then caches a snapshot of it for this
        // position in the shared selected-image map; a preview closed by then has recycled it.
        new Handler().postDelayed(() -> {
            if (getActivity() == null) {
                return;
            }
            PreviewPresenter.SelectedPreviewImageArraylist.put(position, ImageUtil.loadBitmapFromView(interactiveImageView));
        }, 150);

    }


    /**
     * Error occurs when image loading fail.
     */
    private void handleImageLoadedError() {
        Log.e("SPROCKET_LOG", "Failed to download or load image on Picasso.");
        boolean didLoadWithoutPicasso = imageData != null && imageData.getImageUri() != null
                && ImageUtil.loadWithoutPicaso(getContext(), Uri.parse
                (imageData.getImageUri()), interactiveImageView);
        if (didLoadWithoutPicasso) {
            if (interactiveImageView.isSquare()) {
                interactiveImageView.fitOrFill(); // set default square image frame
            }
            EventBus.getDefault().post(new ImageLoadedEvent(position));
            loadingImageSpinner.setVisibility(View.GONE);
        } else {
            Log.d("SPROCKET_LOG", "onError: FAILED TO LOAD IMAGE AT ALL");
            showNoConnectionErrorMessage();
        }
    }

    @Override
    public void selectPhoto(boolean isSelected) {
        picHasBeenSelected = isSelected;
        PreviewImageController.getInstance().get(position).setMarked(picHasBeenSelected);

        try {
            setupPreviewFragmentButtons(picHasBeenSelected); // figure out which picture buttons to show
        } catch (Exception e) {
            Log.e(TAG, "Make sure view is visible...");
        }
    }

    /**
     * The argument is the photo's current marked state, and the method stores the opposite.
     * Passing true when this is the only marked image does nothing, so at least one photo stays
     * marked. For example, with three photos and only this one marked, tapping the selected badge
     * is ignored.
     */
    private void selectDeselectPhoto(boolean isSelected) {

        // In guest mode, selection is left to the presenter's shared-queue logic.
        if (SharedQueueUtil.isGuestModeActive(getActivity())) {
            ((PreviewActivity) getActivity()).presenter.setUpSharedQueueMultiSelect();
            return;
        }

        picHasBeenSelected = isSelected;

        if (isSelected && isOnlyOneImageSelected()) {
            return;
        }

        picHasBeenSelected = !picHasBeenSelected;
        PreviewImageController.getInstance().get(position).setMarked(picHasBeenSelected);

        listener.get().onPhotoClicked(picHasBeenSelected);

        // The shared map keeps a snapshot for every marked position and drops the entry when the
        // photo is unmarked.
        if (picHasBeenSelected == true) {

            PreviewPresenter.SelectedPreviewImageArraylist.put(position, ImageUtil.loadBitmapFromView(interactiveImageView));
        } else {

            PreviewPresenter.SelectedPreviewImageArraylist.remove(Integer.valueOf(position));
        }

    }


    /**
     * Update the click listeners on the tiles and edit icon.
     */
    private void updateClickListeners() {
        for (ImageView tile : fourTileSquares) {
            tile.setOnClickListener(this::fourTileItemSelected);
        }
        for (ImageView tile : nineTileSquares) {
            tile.setOnClickListener(this::nineTileItemSelected);
        }
        showEditButton();

        editButton.setOnClickListener(v -> {
            if (isclickable) {
                callEditActivity();
            }
        });


    }

    /**
     * Saves the bitmap as PNG to a new temp file in the cache directory and returns its file URI.
     * PNG is lossless, so the quality value 100 has no effect. It returns null only if the temp
     * file could not be created. If writing fails after that, the URI still points to the
     * incomplete file. Nothing in this method deletes the file.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        Uri outImage = null;
        File tempFileAppDirPath = null;
        try {
            tempFileAppDirPath = File.createTempFile("temprentpk", ".png", inContext.getCacheDir());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            byte[] data = bytes.toByteArray();
            FileOutputStream fos = new FileOutputStream(tempFileAppDirPath);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (IOException E) {
            E.printStackTrace();
        }
        if (tempFileAppDirPath != null) {
            outImage = Uri.fromFile(tempFileAppDirPath);
        }
        return outImage;
    }

    /**
     * Decodes the stream into a bitmap. The result is null when the data can't be decoded, and
     * open or close failures are thrown as IOException. The stream is always closed in finally.
     */
    public Bitmap uriToBitmap(Uri selectedFileUri, ContentResolver contentResolver) throws IOException {
        Bitmap image = null;
        InputStream parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = contentResolver.openInputStream(selectedFileUri);
            image = BitmapFactory.decodeStream(parcelFileDescriptor);
        } finally {
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        }
        return image;
    }

    /**
     * Also writes orientation flags into ApplicationController: landscape sets isPortrait false
     * and isStickerImagesPortOrientation true, and portrait or square sets only isPortrait true.
     * Values outside the clamp: 100x1000 gives ".3", which parseDouble reads as 0.3 and which is
     * raised to 1.0; 4000x200 gives 40.1, which is lowered to 9.0. Any exception leaves
     * paper_length unchanged.
     */
    private void processRatioBitmap(Bitmap bitmap) {
        try {
            double dynamicRatio = 0.0;
            DecimalFormat decimalFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
            // The width-to-height ratio is doubled, 0.1 is added, and the result is rounded to one
            // decimal. For example, 1200x800 gives 1.5*2+0.1 = 3.1. The result is clamped to 1.0
            // through 9.0 and becomes paper_length. DecimalFormat uses US symbols, so the decimal
            // separator is always a dot that parseDouble can read.
            dynamicRatio = Double.parseDouble(decimalFormat.format((double) (((double) bitmap.getWidth() / (double) bitmap.getHeight()) * 2.0) + 0.1));
            if (bitmap.getWidth() > bitmap.getHeight()) {
                ApplicationController.isPortrait = false;
                ApplicationController.isStickerImagesPortOrientation = true;
            } else {
                ApplicationController.isPortrait = true;
            }
            if (dynamicRatio > 9.0) {
                dynamicRatio = 9.0;
            }
            if (dynamicRatio < 1.0) {
                dynamicRatio = 1.0;
            }
            Log.e("catch_exception", "dynamicRatio : " + dynamicRatio);
            ApplicationController.paper_length = (float) dynamicRatio;
        } catch (Exception e) {
            Log.e("catch_exception", "dynamicRatio : " + 0.0 + " exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void sendDataImageEdited(Uri uri) {
        PreviewPresenter.getCurrentPreviewFragment().setImageUri(uri);
        PreviewPresenter.getCurrentPreviewFragment().resetTransformation();
        PreviewPresenter.getCurrentPreviewFragment().loadImage();
    }

    /**
     * Takes two snapshots of the container. One is saved to a cache file whose URI goes into
     * AppConstant.uri, and the other goes into AppConstant.bitmap. All editor globals are reset so
     * that CAEditViewActivity starts fresh. The activity is launched from the host with request
     * code 11, so the result is delivered to the activity.
     */
    private void callEditActivity() {
        try {
            Bitmap bitmap = loadBitmapForPhotoBooth(interactiveImageViewContainer, 0, 0);
            Log.e("catch_exception", "bitmap: " + bitmap.getWidth() + " " + bitmap.getHeight());
            AppConstant.bitmap = loadBitmapForPhotoBooth(interactiveImageViewContainer, 0, 0);
            AppConstant.uri = getImageUri(requireActivity(), bitmap);
            AppConstant.isTransFormCheck = false;
            AppConstant.iscustomeedit = false;
            AppConstant.newBitmap = null;
            AppConstant.oldBitmap = null;
            AppConstant.bitmapData = null;
            AppConstant.bundleData = null;
            AppConstant.frameName = null;
            AppConstant.newframeBitmap = null;
            AppConstant.frameNameposition = 0;
            AppConstant.frameCategoryPos = null;
            AppConstant.frameCategoryFolder = null;
            AppConstant.motionScaleX = 1.0f;
            AppConstant.motionScaleY = 1.0f;
            AppConstant.paintViewScaleX = 1.0f;
            AppConstant.paintViewScaleY = 1.0f;
            com.hp.impulse.sprocket.helperclasses.ApplicationController.paintColorPosition = 0;
            Constants.savedbitmaps.clear();

            processRatioBitmap(bitmap);
            AppConstant.rotationAngleLayout = 0;
            Intent i = new Intent(ApplicationController.context, CAEditViewActivity.class);
            getActivity().startActivityForResult(i, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the clicked tile's bit, but never clears the last set bit, so at least one tile
     * stays selected. For example, with mask 0b100 (only tile 2), tapping tile 2 gives mask & ~4
     * == 0, so nothing changes.
     */
    private void nineTileItemSelected(View tile) {
        for (int j = 0; j < nineTileSquares.size(); j++) {
            ImageView nineTile = nineTileSquares.get(j);
            if (nineTile.equals(tile)) {
                int currMask = (1 << j);
                if ((nineTileMask & currMask) == 0) {
                    // Tile is not selected, so select it
                    nineTile.setImageResource(R.drawable.tile_selected);
                    nineTileMask = nineTileMask | currMask;
                } else if ((nineTileMask & ~currMask) != 0) {
                    // Tile is selected and it won't destroy the mask, so de-select it
                    nineTile.setImageResource(R.drawable.tile_not_selected);
                    nineTileMask = nineTileMask & ~currMask;
                }
            }
        }
    }

    /**
     * Same toggle rule as the nine-tile version, applied to the four-tile mask: a tile is only
     * deselected while another bit remains set.
     */
    private void fourTileItemSelected(View tile) {
        for (int k = 0; k < fourTileSquares.size(); k++) {
            ImageView fourTile = fourTileSquares.get(k);
            if (fourTile.equals(tile)) {
                int currMask = (1 << k);
                if ((fourTileMask & currMask) == 0) {
                    // Tile is not selected, so select it
                    fourTile.setImageResource(R.drawable.tile_selected);
                    fourTileMask = fourTileMask | currMask;
                } else if ((fourTileMask & ~currMask) != 0) {
                    // Tile is selected and it won't destroy the mask, so de-select it
                    fourTile.setImageResource(R.drawable.tile_not_selected);
                    fourTileMask = fourTileMask & ~currMask;
                }
            }
        }
    }


    /**
     * Expects the drawable to be a BitmapDrawable and recycles its bitmap to free its memory at
     * once.
     */
    private void imageViewCleanUp() {
        if (interactiveImageView != null && interactiveImageView.getDrawable() != null && ((BitmapDrawable) interactiveImageView.getDrawable()).getBitmap() != null) {
            ((BitmapDrawable) interactiveImageView.getDrawable()).getBitmap().recycle();
        }
    }

    /**
     * Replaces the image area with the no-connection panel and hides both selection badges.
     */
    private void showNoConnectionErrorMessage() {
        loadingImageSpinner.setVisibility(View.GONE);
        noConnectionBundle.setVisibility(View.VISIBLE);
        picSelected.setVisibility(View.GONE);
        picNotSelected.setVisibility(View.GONE);
    }

    @Override
    public void setImageUri(Uri uri) {
        if (imageData != null) {
            imageData.setImageUri(uri.toString());
        }
    }

    @Override
    public ImageData getImageData() {
        return imageData;
    }

    @Override
    public void setTileMode(PreviewFragment.TileMode tileMode) {
        if (tileMode == PreviewFragment.TileMode.NONE) {
            tile_fl_layout.setVisibility(View.GONE);
            fourTileGrid.setVisibility(View.GONE);
            nineTileGrid.setVisibility(View.GONE);
        } else if (tileMode == PreviewFragment.TileMode.FOUR) {
            tile_fl_layout.setVisibility(View.VISIBLE);
            fourTileGrid.setVisibility(View.VISIBLE);
            nineTileGrid.setVisibility(View.GONE);
        } else {
            tile_fl_layout.setVisibility(View.VISIBLE);
            fourTileGrid.setVisibility(View.GONE);
            nineTileGrid.setVisibility(View.VISIBLE);
        }
        currentTileMode = tileMode;
    }

    @Override
    public PreviewFragment.TileMode getTileMode() {
        return currentTileMode;
    }

    @Override
    public boolean hasTiles() {
        return !isTileModeNone();
    }

    @Override
    public boolean isTileModeNone() {
        return getTileMode().equals(PreviewFragment.TileMode.NONE);
    }

    @Override
    public boolean isTileModeFour() {
        return getTileMode().equals(PreviewFragment.TileMode.FOUR);
    }

    @Override
    public boolean isTileModeNine() {
        return getTileMode().equals(PreviewFragment.TileMode.NINE);
    }

    @Override
    public boolean isTileSelected(int tileNum) {
        if (this.currentTileMode == PreviewFragment.TileMode.FOUR) {
            return (1 << tileNum & fourTileMask) > 0;
        } else if (this.currentTileMode == PreviewFragment.TileMode.NINE) {
            return (1 << tileNum & nineTileMask) > 0;
        }
        return false;
    }

    @Override
    public void loadImage() {
        if (getActivity() == null)
            return;
        if (!((PreviewActivity) requireActivity()).isFromPreCutFlow()) {
            loadingImageSpinner.bringToFront();
            loadingImageSpinner.setVisibility(View.VISIBLE);
            loadImageInBackground();
        }
    }

    @Override
    public void loadImageInBackground() {
        if (getActivity() == null)
            return;

        interactiveImageView.center();

        interactiveImageView.setOnTouchListener((view, motionEvent) -> {
            return true;
        });

        PreviewImage img;
        if (((PreviewActivity) requireActivity()).isFromPreCutReloadFlow()) {
            img = PreviewImageController.getInstance().getPreCutPreviewImage(getActivity());
        } else {
            img = getCurrentPreviewImage();
        }

        MakerNotes notes = ImagePreviewUtil.getPhotoMakerNotes(img);
        listener.get().hideCannotFitPhotoIDMessage();
        // PhotoID rendering needs both a PhotoID preview and valid maker notes; otherwise the
        // image loads normally.
        if (isPhotoIDPreview() && PhotoIDUtils.hasValidMakerNotesForPhotoID(notes)) {
            // notes are valid for PhotoID, let's generate the PhotoID style bitmap preview
            generatePhotoID(img, notes);
        } else {
            // only works for non-PhotoID images
            ImagePreviewUtil.loadImageData(getContext(), img, interactiveImageView, imageLoadCallback);
        }
    }

    /**
     * Generate Bitmaps as if it shows on a PhotoID Printout
     */
    PreviewImage photoIDPreviewImage;

    /**
     * Reads the source from MediaStore, resizes it to the printer paper resolution for the current
     * paperSizeMM, builds the PhotoID layout and writes it into the image data. It then stores a
     * file next to the original with a "PHOTO-ID-" prefix, so /dir/IMG_1.jpg becomes
     * /dir/PHOTO-ID-IMG_1.jpg, and loads that file through a copied ImageData.
     */
    private void generatePhotoID(PreviewImage image, MakerNotes notes) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        try {
            ImageData imageData = image.getImageData();

            Uri photoUri = Uri.parse(imageData.getImageUri());
            Bitmap source = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), photoUri);

            // Uses the paper size set by updatePreview; before updatePreview runs, this is NONE.
            PhotoIDUtils.PaperSizeMM paperSizeMM = getPaperSize();

            source = PhotoIDUtils.resizePhotoToPrinterPaperResolution(source, notes, paperSizeMM);

            // generates the basic PhotoID-style config on printout location
            Bitmap photoIDBitmap = PhotoIDUtils.makeBitmapForPhotoID(source, notes, paperSizeMM);

            // put PhotoID bitmap as this image data
            ImagePreviewUtil.writeBitmap(getActivity(), photoIDBitmap, imageData);

            boolean isCameraPictureAutoSaved = StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, getContext());
            File photoFile = new File(photoUri.getPath());
            String photoFilename = photoFile.getName();
            String filename = "PHOTO-ID-" + photoFilename;
            File photoIDFile = new File(photoFile.getParent(), filename);

            photoIDFile = ImageFileUtil.storeImage(getContext(), photoIDBitmap, photoIDFile, isCameraPictureAutoSaved);

            photoIDPreviewImage = new PreviewImage(new ImageData(imageData), image.isMarked(), image.isEdited());
            photoIDPreviewImage.setUri(Uri.fromFile(photoIDFile).toString());

            source.recycle();
            ImagePreviewUtil.loadImageData(getContext(), photoIDPreviewImage, interactiveImageView, imageLoadCallback);
            isneedDelete = true;
        } catch (Exception exception) {
            // When a PhotoID preview fails and isDeviceChange is still false, the same steps are
            // retried with makeBitmapForPhotoIDexe. After a successful retry, isDeviceChange is
            // set 200 ms later, so a further failure is not retried until onResume clears the
            // flag.
            final String photoSizeString;
            if (LanguageUtils.isAppUsingUsLocale(getResources())) {
                photoSizeString = String.format(Locale.getDefault(), "%s x %s in",
                        NumberUtil.removeTrailingZeros(notes.getWidthInInch()),
                        NumberUtil.removeTrailingZeros(notes.getHeightInInch()));
            } else {
                photoSizeString = String.format(Locale.getDefault(), "%d x %d mm",
                        notes.getWidthInMM(),
                        notes.getHeightInMM());
            }
            Log.e("Morgan", "generatePhotoID isDevicechange :- " + isDeviceChange);

            if (isPhotoIDPreview() && !isDeviceChange) {
                try {
                    // retry using the alternative PhotoID bitmap builder
                    ImageData imageData2 = image.getImageData();
                    Uri photoUri2 = Uri.parse(imageData2.getImageUri());
                    Bitmap sourceBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), photoUri2);

                    PhotoIDUtils.PaperSizeMM paperSizeMM2 = getPaperSize();
                    sourceBitmap = PhotoIDUtils.resizePhotoToPrinterPaperResolution(sourceBitmap, notes, paperSizeMM2);
                    Bitmap photoIDBitmap2 = PhotoIDUtils.makeBitmapForPhotoIDexe(sourceBitmap, notes, paperSizeMM2);

                    ImagePreviewUtil.writeBitmap(getActivity(), photoIDBitmap2, imageData2);
                    boolean isCameraPictureAutoSaved2 = StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, getContext());
                    File photoFile2 = new File(photoUri2.getPath());
                    String photoFilename2 = photoFile2.getName();
                    String filename2 = "PHOTO-ID-" + photoFilename2;
                    File photoIDFile2 = new File(photoFile2.getParent(), filename2);

                    photoIDFile2 = ImageFileUtil.storeImage(getContext(), photoIDBitmap2, photoIDFile2, isCameraPictureAutoSaved2);

                    photoIDPreviewImage = new PreviewImage(new ImageData(imageData2), image.isMarked(), image.isEdited());
                    photoIDPreviewImage.setUri(Uri.fromFile(photoIDFile2).toString());

                    sourceBitmap.recycle();
                    ImagePreviewUtil.loadImageData(getContext(), photoIDPreviewImage, interactiveImageView, imageLoadCallback);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PreviewPresenter.getAv();
                            isDeviceChange = true;
                        }
                    }, 200);

                    isneedDelete = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Treats the URI's path as a file system path, so it can only delete files behind file URIs.
     * It returns false when the file is missing or the delete fails.
     */
    public boolean deleteFileFromUri(Context context, Uri fdelete) {
        boolean isdelete = false;
        try {
            File files = new File(fdelete.getPath());
            if (files.exists()) {
                isdelete = files.delete();
            }

            return isdelete;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Deletes the URI's rows through the ContentResolver. It returns true only when at least one
     * row was removed; exceptions are caught and give false.
     */
    public boolean removeFromMediaLibrary(Context context, Uri image) {
        boolean isRemoveFromMedia = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            int rowsDeleted = contentResolver.delete(image, null, null);
            if (rowsDeleted > 0) {
                isRemoveFromMedia = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRemoveFromMedia;
    }

    /**
     * The badge shows the image's 1-based selection index.
     */
    public void updatePhotoMarkedNumber() {
        if (imageData != null) {
            picSelected.setText(String.valueOf(imageData.getSelectionIndex()));
        }
    }

    @Override
    public void setupPreviewFragmentButtons(boolean isPhotoSelected) {
        if (isSingleImage || picSelected == null || picNotSelected == null || interactiveImageView == null) {
            if (getActivity() != null && ((PreviewActivity) getActivity()).presenter != null) {
                if (((PreviewActivity) getActivity()).presenter.getCameraSource() == CameraSource.PHOTO_ID) {
                    hideEditButton();
                }
            }
            return;
        }

        // In collage mode, the badge shows the original index with no click action, the image
        // stays opaque and the collage modal is shown.
        if (((PreviewActivity) requireActivity()).isMenuCollageSelected()) {
            hideEditButton();
            picSelected.setVisibility(View.GONE);
            picNotSelected.setVisibility(View.VISIBLE);
            picNotSelected.setOnClickListener(null); // disable deselection of this view
            picNotSelected.setText(String.valueOf(imageData.getOriginalIndex()));
            interactiveImageView.setAlpha(ALPHA_OPAQUE); // should be fully visible
            FeatureModalUtil.showCollage(getFragmentManager());
        } else if (isPhotoSelected) {
            updatePhotoMarkedNumber();
            showEditButton();
            picSelected.setVisibility(View.VISIBLE);
            picNotSelected.setVisibility(View.GONE);
            interactiveImageView.setAlpha(ALPHA_OPAQUE); // should be fully visible
        } else {
            disableEditButton();
            picSelected.setVisibility(View.GONE);
            // Passing false skips the last-marked guard in selectDeselectPhoto, so a tap always
            // marks this photo.
            picNotSelected.setOnClickListener(view -> selectDeselectPhoto(isPhotoSelected));
            picNotSelected.setText("");
            picNotSelected.setVisibility(View.VISIBLE);
            interactiveImageView.setAlpha(ALPHA_FADE);
        }
    }


    private boolean isOnlyOneImageSelected() {
        return (PreviewImageController.getInstance().getAmountMarkedImages() == 1);
    }

    /**
     * PhotoID previews have no image container to wait for; their loads come from updatePreview.
     * The listener removes itself first, so loadImage runs only after the first layout, when the
     * view sizes needed for measuring are known.
     */
    private void addLayoutListener() {
        if (isPhotoIDPreview()) {
            // no image container for PhotoID
            return;
        }

        // load the image once the container has been laid out
        imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadImage();
            }
        });
    }

    private PreviewImage getCurrentPreviewImage() {
        return PreviewImageController.getInstance().get(position);
    }

    @Override
    public ImageViewSource getImageViewSource() {
        if (interactiveImageView == null) {
            Log.e("SPROCKET_LOG", "PreviewFragment:getImageViewSource:478 imageContainer : " + imageContainer);
        }
        return interactiveImageView;
    }

    @Override
    public void hideVideoPlayer() {
        if (videoTextureView == null) {
            return;
        }
        videoTextViewContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideVideoPlayerButton() {
        if (videoPlayButton == null) {
            return;
        }
        videoPlayButton.setVisibility(View.GONE);
    }

    @Override
    public void showVideoPlayerButton() {
        if (videoPlayButton == null) {
            return;
        }
        videoPlayButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVideoPlayer() {
        if (videoTextureView == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> videoTextViewContainer.setVisibility(View.INVISIBLE));
    }

    @Override
    public void showVideoPlayerSeek() {
        if (videoTextureView == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> videoTextViewContainer.setVisibility(View.VISIBLE));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        if (imageData == null || !imageData.isVideo || imageData.videoUri == null) {
            return; // not a video
        }

        // A player is created only for video items. If setDataSource fails, the new player is
        // released and playback stays unavailable.
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(imageData.videoUri));
        } catch (IOException e) {
            releaseMediaPlayer();
            return; // do nothing
        }

        mediaPlayer.setVolume(0, 0); // hard mute
        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        videoSurface = new Surface(surface);
        mediaPlayer.setSurface(videoSurface);
        // register listeners
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        mediaPlayer.prepareAsync();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        setupMatrix(mVideoWidth, mVideoHeight);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseMediaPlayer();
        return true;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Records the video size for the matrix, shows the first frame, seeks to the trim offset and
     * enables looping.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        setupMatrix(mVideoWidth, mVideoHeight);

        // start and pause once so the first frame is rendered
        mp.start();
        mp.pause();
        if (imageData != null && imageData.isVideo) {
            // scrub to start of VideoTrimmer set clipping range
            seekTo((int) imageData.getVideoOffset());
        } else {
            seekTo(0);
        }
        mp.setLooping(true);
    }

    /**
     * Maps the video rectangle into the texture view bounds with FILL mapping. When the width
     * exceeds the height, the mapping is done in a frame rotated 90 degrees around the view
     * center, and the result is rotated back. updateTextureViewSize then applies the
     * aspect-correcting scale.
     */
    private void setupMatrix(final int videoWidth, final int videoHeight) {
        boolean isVideoVertical = (videoWidth > videoHeight);

        Matrix matrix = new Matrix();
        // Scale texture to fit in TextureView
        RectF textureRect = new RectF(0, 0, videoTextureView.getWidth(), videoTextureView.getHeight());
        RectF videoRect = new RectF(0, 0, videoWidth, videoHeight);
        RectF rotatedTextureRect = new RectF(textureRect);

        if (isVideoVertical) {
            matrix.postRotate(90, rotatedTextureRect.centerX(), rotatedTextureRect.centerY());
        }

        matrix.mapRect(textureRect);
        matrix.setRectToRect(videoRect, textureRect, Matrix.ScaleToFit.FILL);
        matrix.mapRect(videoRect);
        matrix.setRectToRect(rotatedTextureRect, videoRect, Matrix.ScaleToFit.FILL);

        if (isVideoVertical) {
            matrix.postRotate(90, rotatedTextureRect.centerX(), rotatedTextureRect.centerY());
        }
        updateTextureViewSize(matrix);
    }

    /**
     * Swaps the video sides so that width is the smaller one, picks per-axis factors, then divides
     * by the smaller factor so one axis stays at 1. Example: a 1920x1080 video in a 1000x1000 view
     * gives width 1080 and height 1920, scaleX 1.08 and scaleY 1.92, which become scaleX 1 and
     * scaleY about 1.78. The scale is applied around the view center.
     */
    private void updateTextureViewSize(Matrix matrix) {
        float viewWidth = videoTextureView.getWidth();
        float viewHeight = videoTextureView.getHeight();

        float scaleX = 1, scaleY = 1;
        int width = mVideoWidth;
        int height = mVideoHeight;
        if (mVideoWidth > mVideoHeight) {
            width = mVideoHeight;
            height = mVideoWidth;
        }
        if (width > viewWidth && height > viewHeight) {
            scaleX = width / viewWidth;
            scaleY = height / viewHeight;
        } else if (width < viewWidth && height < viewHeight) {
            scaleY = viewWidth / width;
            scaleX = viewHeight / height;
        } else if (viewWidth > width) {
            scaleY = (viewWidth / width) / (viewHeight / height);
        } else if (viewHeight > height) {
            scaleX = (viewHeight / height) / (viewWidth / width);
        }

        if (scaleX > scaleY) {
            scaleX = scaleX / scaleY;
            scaleY = 1;
        } else {
            scaleY = scaleY / scaleX;
            scaleX = 1;
        }

        matrix.postScale(scaleX, scaleY, (int) viewWidth / 2, (int) viewHeight / 2);
        videoTextureView.setTransform(matrix);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mSeekIntent >= 0) {
            seekTo(mSeekIntent);
            mSeekIntent = -1;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer == null) {
            return;
        }
        mSeekIntent = -1;
        videoTextViewContainer.setVisibility(View.VISIBLE);
        mediaPlayer.seekTo(position);
        mediaPlayer.pause(); // pause since each seek continues video
        videoPlayButton.setImageResource(R.drawable.preview_video_play);
    }

    @Override
    public void drawBitmap() {
        if (imageData == null) {
            return;
        }
        if (imageData.isVideo) {
            drawVideoBitmap();
        } else {
            drawImageBitmap();
        }
    }

    /**
     * PhotoID previews rebuild their bitmap from the maker notes. Other photos let the view model
     * draw the current transformation into the image data.
     */
    private void drawImageBitmap() {
        if (isPhotoIDPreview()) {
            PreviewImage image = getCurrentPreviewImage();
            MakerNotes notes = ImagePreviewUtil.getPhotoMakerNotes(image);
            generatePhotoID(image, notes);
        } else {
            viewModel.drawTo(getImageData());
        }
    }

    /**
     * Loads the thumbnail stored at the image URI and rotates it by 90 degrees when the view is
     * landscape and the rotation read for the video is neither 6 nor 8. It then writes it into the
     * image data. The bitmap is recycled in finally, so writeBitmap must finish with it before
     * returning.
     */
    public void drawVideoBitmap() {
        Activity activity = getActivity();

        if (imageData.getImageUri() == null || activity == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.parse(imageData.getImageUri()));
            int rotation = ExifUtil.getImageRotation(Uri.parse(getCurrentPreviewImage().getVideoUri()));
            if (interactiveImageView.isLandscape() && rotation != 8 && rotation != 6) {
                //need to rotate to get the correct thumbnail
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            ImagePreviewUtil.writeBitmap(activity, bitmap, getImageData());
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Reset to ImageData content.
     */
    @Override
    public void resetTransformation() {
        // Clears the view model's transformation and drops any cached transformed bitmap, so the
        // next draw starts from the original image.
        viewModel.resetTransformation();
        if (imageData.getTransformedBitmap() != null) {
            imageData.setTransformedBitmap(null);
        }
    }

    public PhotoIDUtils.PaperSizeMM getPaperSize() {
        return paperSizeMM;
    }

    /**
     * PhotoID mode is decided only by the arguments: any state index other than -1 enables it.
     */
    public boolean isPhotoIDPreview() {
        Bundle args = getArguments();
        int photoIDIndex = args != null ? args.getInt("CAMERA_PHOTO_ID_STATE_INDEX", -1) : -1;
        return (photoIDIndex != -1);
    }

    /**
     * Returns 0x0 until the image view has been laid out.
     */
    public Size getInteractiveImageViewSize() {

        return new Size(interactiveImageView.getWidth(), interactiveImageView.getHeight());
    }

    public InteractiveImageView getInteractiveImageView() {

        return interactiveImageView;
    }

    /*
        Feature Tooltips
    */

    private void showEditPhotoTooltip() {
        if ((editButton.getVisibility() != View.VISIBLE) || !editButton.isClickable()) {
            // don't show since it is not being displayed
            return;
        }

        FeatureTooltipUtil.showTooltip(getActivity(), "HANDLER_EDIT_PHOTO_TOOLTIP", 1, R.string.tooltip_edit_your_photo, editButton, HPToast.Position.BOTTOM, () -> {
            PreviewActivity previewActivity = (PreviewActivity) getActivity();

            if (previewActivity != null) {
                previewActivity.showTooltipPrintPhoto();
            }
        }, true, true);
    }

    /**
     * Shows the fit-photo tooltip only in the camera-capture flow.
     */
    private void showFitPhotoTooltip(Boolean isFromCameraCaptureFlow) {
        if (isFromCameraCaptureFlow) {
            FeatureTooltipUtil.showTooltip(getActivity(), "HANDLER_FIT_PHOTO_TOOLTIP", 1, R.string.tooltip_fit_your_photo, interactiveImageView, HPToast.Position.BOTTOM, true, true);
        } else {
            return;
        }
    }

    /**
     * The pre-cut flow swaps the image view for the sticker layout and loads the stickers 200 ms
     * later. The pre-cut reload flow keeps the image view but hides the edit button. All other
     * flows show only the image view.
     */
    private void populatePreCutFlow() {
        boolean isPrecut = ((PreviewActivity) requireActivity()).isFromPreCutFlow();
        boolean isPrecutReload = ((PreviewActivity) requireActivity()).isFromPreCutReloadFlow();
        if (isPrecut) {
            preview_precut_view.setVisibility(View.VISIBLE);
            interactiveImageView.setVisibility(View.GONE);
            hideEditButton();
            handler.sendEmptyMessageDelayed(MESSAGE_LOAD_BITMAPS_IN_STICKERS, 200);
        } else if (isPrecutReload) {
            preview_precut_view.setVisibility(View.GONE);
            interactiveImageView.setVisibility(View.VISIBLE);
            hideEditButton();
        } else {
            preview_precut_view.setVisibility(View.GONE);
            interactiveImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sequences the pre-cut work. LOAD_BITMAPS fills the sticker views, SHOW_COLLAGE_STICKER
     * captures and sends the snapshots, ANIMATE_OUTLINE shows the outlines again, and
     * DISABLE_IMAGE_INTERACTION locks touches. Each branch first checks that the fragment is still
     * attached.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (message.what == MESSAGE_SHOW_COLLAGE_STICKER) {
                    // Drops queued copies of this message so the snapshot is taken only once.
                    handler.removeMessages(1);
                    // The first snapshot includes the outline views. The second is taken after
                    // hiding them, giving a preview bitmap and a final bitmap without outlines.
                    Bitmap value = ImageUtil.loadBitmapFromView(preview_precut_view);
                    StickersMatrix.getInstance().setFinalPreviewViewBitmap(value);

                    outlineBottomSticker.setVisibility(View.GONE);
                    outlineTopSticker.setVisibility(View.GONE);

                    preview_precut_view.invalidate();
                    preview_precut_view.requestLayout();


                    Bitmap value_1 = ImageUtil.loadBitmapFromView(preview_precut_view);
                    StickersMatrix.getInstance().setFinalViewBitmap(value_1);

                    if (activity != null) {
                        ((PreviewActivity) (getActivity())).sendFinalBitmapSticker();
                        handler.sendEmptyMessageDelayed(MESSAGE_ANIMATE_OUTLINE, 100);
                        return true;
                    }
                    handler.sendEmptyMessageDelayed(MESSAGE_SHOW_COLLAGE_STICKER, 250);
                } else if (message.what == MESSAGE_LOAD_BITMAPS_IN_STICKERS) {
                    handler.removeMessages(2);
                    loadImageInBackgroundForPreCut();
                } else if (message.what == MESSAGE_DISABLE_IMAGE_INTERACTION) {
                    // The container and the image view both consume touches, and the image view
                    // loses focus, so pinch and drag no longer change the image.
                    handler.removeMessages(3);
                    // Stop interactive scale feature
                    interactiveImageViewContainer.setFocusable(true);
                    interactiveImageViewContainer.setFocusableInTouchMode(true);
                    interactiveImageViewContainer.setOnTouchListener((view, motionEvent) -> true);
                    interactiveImageView.setFocusable(false);
                    interactiveImageView.setFocusableInTouchMode(false);
                    interactiveImageView.setOnTouchListener((view, motionEvent) -> true);

                } else if (message.what == MESSAGE_ANIMATE_OUTLINE) {
                    outlineBottomSticker.setVisibility(View.VISIBLE);
                    outlineTopSticker.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
    });

    /**
     * Clears any earlier sticker images and blocks touches on both sticker views. It fills them
     * from StickersMatrix, stretched with FIT_XY, and schedules the snapshot 300 ms later so the
     * views can draw first.
     */
    public void loadImageInBackgroundForPreCut() {
        if (getActivity() == null) {
            return;
        }

        loadingImageSpinner.bringToFront();
        loadingImageSpinner.setVisibility(View.VISIBLE);

        mInteractiveTopImageview.setImageResource(0);
        mInteractiveTopImageview.setBackgroundResource(0);
        mInteractiveBottomImageview.setImageResource(0);
        mInteractiveBottomImageview.setBackgroundResource(0);
        mInteractiveTopImageview.setOnTouchListener((v, event) -> true);
        mInteractiveBottomImageview.setOnTouchListener((v, event) -> true);
        mInteractiveTopImageview.setImageBitmap(StickersMatrix.getInstance().getTopStickerBitmap());
        mInteractiveBottomImageview.setImageBitmap(StickersMatrix.getInstance().getBottomStickerBitmap());

        mInteractiveTopImageview.setScaleType(ImageView.ScaleType.FIT_XY);
        mInteractiveBottomImageview.setScaleType(ImageView.ScaleType.FIT_XY);

        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_COLLAGE_STICKER, 300);
    }

    /**
     * Removes the pending sticker, load and interaction messages.
     */
    private void handlerCleanUp() {
        if (handler != null) {
            handler.removeMessages(MESSAGE_SHOW_COLLAGE_STICKER);
            handler.removeMessages(MESSAGE_LOAD_BITMAPS_IN_STICKERS);
            handler.removeMessages(MESSAGE_DISABLE_IMAGE_INTERACTION);
            // The handler is kept, so messages can be posted again once the view is recreated.
        }
    }

    /**
     * Each gesture updates the view model's matrix using the current view size. It then refreshes
     * this position's snapshot in the shared map, so the selection strip shows the transformed
     * image.
     */
    InteractiveImageView.InteractiveImageViewInteractedListener interactiveImageViewInteractedListener = new InteractiveImageView.InteractiveImageViewInteractedListener() {
        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            viewModel.onScale(scaleFactor, focusX, focusY, getInteractiveImageViewSize(), getImageData());
            PreviewPresenter.SelectedPreviewImageArraylist.put(position, ImageUtil.loadBitmapFromView(interactiveImageView));
        }

        @Override
        public void onRotate(float rotation, float focusX, float focusY) {
            viewModel.onRotate(rotation, focusX, focusY, getInteractiveImageViewSize(), getImageData());
            PreviewPresenter.SelectedPreviewImageArraylist.put(position, ImageUtil.loadBitmapFromView(interactiveImageView));

        }

        @Override
        public void onTranslate(float dx, float dy) {
            viewModel.onTranslate(dx, dy, getInteractiveImageViewSize(), getImageData());

            PreviewPresenter.SelectedPreviewImageArraylist.put(position, ImageUtil.loadBitmapFromView(interactiveImageView));
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onReset() {
            // Only the preview matrix is reset here; the image data's cached transformed bitmap is
            // kept.
            viewModel.getPreviewMatrix().reset();
        }


        @Override
        public void onFitAspectRation() {

            PreviewPresenter.SelectedPreviewImageArraylist.put(position, ImageUtil.loadBitmapFromView(interactiveImageView));

        }
    };
}
