/*
 * Lets the user fill two pre-cut sticker slots, top and bottom, from a photo grid and sends the
 * composed top slot on to PreviewActivity. Images arrive as a parcelable list in the launching
 * intent: the first two fill the slots through populateStickerImage, and later grid taps go
 * through onPhotoSelected into whichever slot isTopStickerSelected currently names. Sliding the
 * bottom sheet rescales and moves the canvas through scaleCanvasToTop and scaleCanvasToBottom, and
 * pinching the grid switches between three columns and one. Image loads show a progress bar that a
 * delayed handler message hides. onDestroy clears mContext and the handler, and the load callbacks
 * check both before touching views.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvotia.core.Copilot;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.PhotoGridPreCutAdapter;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrecutStickerCanvasRemoveEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrecutSticketCanvas;
import com.hp.impulse.sprocket.fragment.DetectConnectivityFragment;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ToolbarImage;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.ImagePreviewUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StickersMatrix;
import com.hp.impulse.sprocket.view.CustomGridLayoutManager;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.InteractiveImageView;
import com.hp.impulse.sprocket.view.itemdecoration.GridSpacingDecoration;
import com.squareup.picasso.Callback;

import java.util.ArrayList;

/**
 * Grid taps arrive through PhotoGridPreCutAdapter.OnInteractionListener as onPhotoSelected; the
 * connectivity callbacks are implemented empty.
 */
public class PreCutStickerSelectionActivity extends BaseActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback, ToolbarImage, PhotoGridPreCutAdapter.OnInteractionListener,
        DetectConnectivityFragment.InternetListener {


    public static final String LOG_TAG = PreCutStickerSelectionActivity.class.getSimpleName();

    @BindView(R.id.tv_album) TextView mTvAlbum;

    /**
     * Created in initBottomSheetViews; its slide callback is what drives the canvas scale and
     * position.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    // Datasource
    private ArrayList<ImageData> mItemsList;

    // Layout manager
    private CustomGridLayoutManager mLayoutManager;
    /**
     * Column counts for list mode (1) and grid mode (3); showGrid applies the same value to both
     * the layout manager and the spacing decoration.
     */
    private static final int COLUMN_COUNT_LIST = 1;
    public static final int COLUMN_COUNT_GRID = 3;
    /**
     * Spacing decoration whose span count is kept equal to the layout manager's so the gaps match
     * the number of columns.
     */
    private GridSpacingDecoration mItemDecoration;

    /**
     * Set first in onCreate and cleared in onDestroy; image-load callbacks test it so that late
     * results do nothing after the activity is destroyed.
     */
    private Context mContext;
    private PhotoGridPreCutAdapter mPhotoGridPreCutAdapter;

    @BindView(R.id.action_next) HPTextView mNextButton;

    // Toolbar views
    @BindView(R.id.tool_bar) Toolbar toolbar;
    @BindView(R.id.toolbar_icon) ImageView toolbarIcon;

    @BindView(R.id.precut_recyclerview) RecyclerView mRecyclerView;

    /**
     * Holds only the ratio from the most recent scale event; onScaleEnd compares it with 1 to
     * choose the layout.
     */
    private float mZoomScaleFactor = 1F;
    private ScaleGestureDetector mScaleGestureDetector;

    @BindView(R.id.bottom_sheet) RelativeLayout mBottomSheetView;

    /**
     * Static scale values for canvas in Interactive Image view
     * These values are used to make Interactive image view in full visible view when BottomSheet
     * is in any of the positions selected ; Top : Middle : Bottom
     */
    private int animDuration;
    @BindView(R.id.precut_canvas_view) MaterialCardView mPreCutCanvasView;
    @BindView(R.id.delete_buttons_parent) RelativeLayout delete_buttons_parent;

    /**
     * Divisor for the upward shift of the canvas: translationY = -height / 4.39, so a canvas 878
     * px tall moves up 200 px.
     */
    private final float scaleTopCenterView = 4.39F; //value of center in matrix view canvas
    /**
     * Canvas scale used for the half-expanded and expanded sheet and for the first placement in
     * initBottomSheetViews.
     */
    private final float scaleTopView = .52F; //value of top in matrix view canvas
    /**
     * Full canvas scale, used when the sheet settles collapsed.
     */
    private final float scaleBottomView = 1F; //value of bottom in matrix view canvas
    private final boolean isFirstTimeScale = true; //scale first time view


    @BindView(R.id.interactive_top_image_view) InteractiveImageView mInteractiveTopImageview;
    @BindView(R.id.interactive_bottom_image_view) InteractiveImageView mInteractiveBottomImageview;
    @BindView(R.id.interactive_top_image_progress_bar) ProgressBar mTopImageProgressBar;
    @BindView(R.id.interactive_bottom_image_progress_bar) ProgressBar mBottomImageProgressBar;

    @BindView(R.id.sticker_top_view) RelativeLayout mStickerTopView;
    @BindView(R.id.sticker_bottom_view) RelativeLayout mStickerBottomView;

    /**
     * Data shown in each slot; null means the slot is empty, and onSelectImagesClick refuses to
     * continue while either one is null.
     */
    private ImageData mTopStickerImageData;
    private ImageData mBottomStickerImageData;

    /**
     * Decides which slot populateStickerImage fills, which progress bar shows, and which delete
     * button hideVisibleDeleteButtons may reveal.
     */
    private boolean isTopStickerSelected = true; // check which sticker is selected

    @BindView(R.id.top_sticker_delete) ImageView mDeleteTopStickerImageView;
    @BindView(R.id.bottom_sticker_delete) ImageView mDeleteBottomStickerImageView;
    @BindView(R.id.card_top_sticker) MaterialCardView card_top_sticker;
    @BindView(R.id.card_bottom_sticker) MaterialCardView card_bottom_sticker;
    @BindView(R.id.outline_top_sticker) View outlineTopSticker;
    @BindView(R.id.outline_bottom_sticker) View outlineBottomSticker;



    /**
     * Set true by the delete handlers and false by populateStickerImage; hideVisibleDeleteButtons
     * keeps a slot's delete button invisible while its flag is true.
     */
    private boolean isTopStickerEmpty = false;
    private boolean isBottomStickerEmpty = false;
    /**
     * Records the layout last chosen by showGrid.
     */
    private boolean showGrid = true;
    public boolean firstStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before setLayoutAsPerDevice, which passes mContext to the device-model
        // check.
        mContext = this;
        //set device specific layout
        setLayoutAsPerDevice();

        // Binding runs after setContentView because every @BindView field looks up a view in the
        // inflated layout; initBundle and later steps dereference those fields.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Hide system bars on full screen in Android 15
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The check is an equality test, so on every other API level only FLAG_FULLSCREEN
            // applies. Swiping reveals the hidden bars temporarily.
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // Initialize all the views related to this activity from bundle
        initBundle();

        // Initialize toolbar
        initializeToolbar();

        // Initialize Navigation Drawer
        setupNavigationDrawer();

        //Init bottom sheet views and behaviour
        initBottomSheetViews();

        //Method to init adapter
        initAdapter();

        //register touch listener to change the layout based on pinch in out gesture
        registerTouchListener();

        //pinch in out gesture to see different layout: calculate the zoom factor
        pinchInOutGesture();

        //pan the window when the keyboard opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        DialogUtils.buildDialogPreCutOrderNow(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * set layout as per device
     */
    private void setLayoutAsPerDevice() {
        // A Moto device model gets its own layout, and any exception from the model lookup falls
        // back to the default layout, so a content view is always set before binding.
        try {
            if (DeviceUtil.getDeviceModel(mContext) == DeviceUtil.DeviceModel.MOTO) {
                setContentView(R.layout.activity_pre_cut_selection_moto);
            } else {
                setContentView(R.layout.activity_pre_cut_selection);
            }
        } catch (Exception e) {
            setContentView(R.layout.activity_pre_cut_selection);
        }
    }

    /**
     * Reads a Bundle extra named "IMAGES" that holds a parcelable list under the same key. If the
     * intent, bundle or list is missing or the list is empty, both slots stay empty and mItemsList
     * may stay null when it reaches the adapter.
     */
    public void initBundle() {
        if (getIntent() != null) {

            Bundle bundle = getIntent().getBundleExtra("IMAGES");

            if (bundle != null) {

                mItemsList = bundle.getParcelableArrayList("IMAGES");

                if (mItemsList != null) {
                    if (!mItemsList.isEmpty()) {

                        ImageData firstSticker;
                        final ImageData secondSticker;


                        // With one image, both slots get the same item. With five images, items 0
                        // and 1 fill the slots and the rest are only in the grid.
                        if (mItemsList.size() == 1) {
                            firstSticker = mItemsList.get(0);
                            secondSticker = firstSticker; //set first image to second sticker to avoid out of range error
                        } else {
                            firstSticker = mItemsList.get(0);
                            secondSticker = mItemsList.get(1);
                        }

                        // populateStickerImage routes by isTopStickerSelected, so the flag is
                        // switched before each call and then set back to true so that the top slot
                        // starts out selected.
                        isTopStickerSelected = true;
                        populateStickerImage(firstSticker);

                        isTopStickerSelected = false;
                        populateStickerImage(secondSticker);

                        isTopStickerSelected = true; //select top sticker at the start
                        mInteractiveTopImageview.isPreCutFlow(true);
                        mInteractiveBottomImageview.isPreCutFlow(true);

                    }
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onResume");
        // Re-enables Next, which onSelectImagesClick disables before opening PreviewActivity;
        // returning to this screen makes it tappable again.
        mNextButton.setEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initializeToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * The toolbar icon only closes this activity.
     */
    private void setupNavigationDrawer() {

        // Add listener to toolbar image
        toolbarIcon.setOnClickListener(v -> {
            finish();
        });

    }

    /**
     * Starts in the three-column grid. The layout manager and the decoration both get the same
     * span count, and the adapter is handed mItemsList as initBundle left it.
     */
    private void initAdapter() {

        int spanCount = COLUMN_COUNT_GRID;
        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);

        mLayoutManager = new CustomGridLayoutManager(mContext, spanCount);
        mItemDecoration = new GridSpacingDecoration(spacing, spanCount);
        mLayoutManager.setSpanCount(spanCount);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Init view list
        mPhotoGridPreCutAdapter = new PhotoGridPreCutAdapter(mContext, this);
        mPhotoGridPreCutAdapter.setList(mItemsList);

        mRecyclerView.setAdapter(mPhotoGridPreCutAdapter);

        //Set grid count for adapter and decorator by default to 3
        mRecyclerView.addItemDecoration(mItemDecoration);
        mItemDecoration.setSpanCount(spanCount);

        // Turns off nested-scroll dispatch from the grid to its parent.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);

    }

    /*
        Used to toggle the grid view
     */
    public void showGrid(boolean isGrid){
        showGrid = isGrid;
        // The decoration, the layout manager and the adapter are updated together so that the
        // spacing, the column count and the item views all agree.
        mItemDecoration.setSpanCount(isGrid ? COLUMN_COUNT_GRID : COLUMN_COUNT_LIST);
        if (isGrid) {
            mLayoutManager.setSpanCount(COLUMN_COUNT_GRID);
        } else {
            mLayoutManager.setSpanCount(COLUMN_COUNT_LIST);
        }
        mPhotoGridPreCutAdapter.setIsGridLayout(isGrid);

    }


    @Override
    public void onBackPressed() {
        // Dismisses any open feature tooltips before the default back handling closes the screen.
        FeatureTooltipUtil.dismissTooltips();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onPause");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void setToolbarImage() {
        toolbarIcon.setImageResource(R.drawable.arrow_back_white_new);
    }


    @Override
    public void internetConnected() {

    }

    @Override
    public void internetDisconnected() {

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    /**
     * super.onDestroy is wrapped so that a failure there still lets the handler cleanup and the
     * mContext reset run. The mContext check also keeps the cleanup to a single run.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "BaseConnectedActivity:onDestroy:227 ", e);
        }
        if (mContext != null) {
            handlerCleanUp();

            mContext = null;
        }
    }

    /**
     * The sheet cannot be hidden and opens half expanded at 0.57 of its parent's height.
     * Fit-to-contents is off, so the collapsed, half-expanded and expanded positions are separate.
     * The first canvas placement uses a 100 ms animation.
     */
    private void initBottomSheetViews() {
        // set up the bottom sheet
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetView);

        // make sure the bottom sheet wont get hidden ever
        mBottomSheetBehavior.setHideable(false);

        // Set the bottom sheet to the half expanded position
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        mBottomSheetBehavior.setFitToContents(false);

        /*
        Set the ratio, where half of the BottomSheet will be visible by default. This is the
        half expanded state.
         */
        mBottomSheetBehavior.setHalfExpandedRatio((float) 0.57);

        // Set peek height
        mBottomSheetBehavior.setPeekHeight(((int) getResources().getDimension(R.dimen.handler_peek_height)));

        //default duration of animation if canvas view is moved up
        animDuration = 100;

        /*
        safety default scale of the outer canvas located at Centre and half zoom
         */
        scaleCanvasToTop(scaleTopView);

        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                // slideOffset runs from 0 when collapsed to 1 when expanded, so the scale is 1 -
                // offset/2: offset 0 gives 1, offset 0.5 gives 0.75 and offset 1 gives 0.5.
                float scalePlatformValue;

                //calculate the scale of canvas view while slide bottomsheet up or down
                scalePlatformValue = 1F - (slideOffset * 0.5F);

                // duration should be slower in bottom to top and top to bottom
                animDuration = 500;

                // bottom sheet is settling: snap it to top, center or bottom
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {

                    //set state to do the snap using Bottom sheet behaviour
                    if (slideOffset >= 0.66) {

                        // Offsets of 0.66 and above snap to expanded. Scales from 0.67 down to
                        // 0.56 (offset 0.66 to 0.88) become 0.52, while offset 0.9 keeps 0.55.
                        // Duration 0 makes the snap immediate.
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                        if (scalePlatformValue > 0.56 || scalePlatformValue == 0.5F) {
                            scalePlatformValue = scaleTopView;
                        }

                        //remove animation for quick snap
                        animDuration = 0;
                        scaleCanvasToTop(scalePlatformValue);

                    }

                    // Every offset in this open range gives a scale between 0.67 and 0.835, which
                    // is always above 0.56, so the canvas always goes to 0.52 with the 500 ms
                    // duration.
                    if (slideOffset > .33 && slideOffset < .66) {

                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

                        if (scalePlatformValue > 0.56) {
                            scalePlatformValue = scaleTopView;
                        }
                        scaleCanvasToTop(scalePlatformValue);

                    }

                    if (slideOffset <= .33) {

                        // A scale above 0.9 (offset below 0.2) becomes exactly 1; offset 0.3 keeps
                        // 0.85. Either way the canvas returns to its untranslated position.
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                        if (scalePlatformValue > 0.9) {
                            scalePlatformValue = scaleBottomView;
                        }
                        scaleCanvasToBottom(scalePlatformValue);
                    }


                } else {//if canvas is stuck in between the scale of top and bottom. Do the Snap

                    // Runs while dragging or settled. Offset below 0.2 snaps to full size, and the
                    // exact 0.5 case occurs only at offset exactly 1.
                    if (scalePlatformValue > 0.9) { //snap canvas to bottom scale if it is above 0.9
                        scalePlatformValue = scaleBottomView;
                        scaleCanvasToBottom(scalePlatformValue);
                    }
                    if (scalePlatformValue == 0.5F) { //snap the canvas to top scale if it is 50 percent
                        scalePlatformValue = scaleTopView;
                        scaleCanvasToTop(scalePlatformValue);

                    }

                    // A scale of exactly 1 here comes from the snap above, so an expanded sheet
                    // reporting an offset below 0.2 first animates to scale 1 and then immediately
                    // to 0.52 without translation; the later animate call replaces the earlier
                    // one.
                    if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                        if (scalePlatformValue == 1F) { // return canvas to bottom when canvas at top completely is pulled down
                            scaleCanvasToBottom(scaleTopView);
                        }
                    }

                }
            }
        });
    }


    /*
       move and scale canvas view to the top of screen
    */
    private void scaleCanvasToTop(float scaleTopView) {

        // The parameter shadows the field of the same name. In onCreate the views have not been
        // laid out yet, so getHeight and getWidth return 0 and that first call only scales. The
        // end action issues the translation again on a new animator to keep the canvas in place
        // after requestLayout.
        mPreCutCanvasView.animate().scaleX(scaleTopView).scaleY(scaleTopView)
                .translationY(-(((float) mPreCutCanvasView.getHeight() / scaleTopCenterView)))
                .translationX(0)
                .setDuration(animDuration).withEndAction(() -> {

            mPreCutCanvasView.setVisibility(View.VISIBLE);
            mPreCutCanvasView.animate().translationY(-(((float) mPreCutCanvasView.getHeight() / scaleTopCenterView)));
            mPreCutCanvasView.animate().translationX(0);
            mPreCutCanvasView.requestLayout();

        });

        // The delete buttons get the same scale and vertical shift as the canvas, plus a leftward
        // shift of width / 4.2: a canvas 840 px wide gives -200 px.
        delete_buttons_parent.animate().scaleX(scaleTopView).scaleY(scaleTopView)
                .translationY(-(((float) mPreCutCanvasView.getHeight() / scaleTopCenterView)))
                .translationX((float) -(((float) mPreCutCanvasView.getWidth() / 4.2)))
                .setDuration(animDuration).withEndAction(() -> {

            delete_buttons_parent.animate().translationY(-(((float) mPreCutCanvasView.getHeight() / scaleTopCenterView)));
            delete_buttons_parent.animate().translationX((float) -(((float) mPreCutCanvasView.getWidth() / 4.2)));
            delete_buttons_parent.requestLayout();

        });

    }

    /*
       move and scale canvas view to the bottom of the screen
    */
    private void scaleCanvasToBottom(float scaleBottomView) {

        // Applies the given scale and clears both translations on the canvas and on the delete
        // buttons, so the canvas sits at its laid-out position.
        mPreCutCanvasView.animate().scaleX(scaleBottomView).scaleY(scaleBottomView).translationY(0).translationX(0)
                .setDuration(animDuration).withEndAction(() -> {
            mPreCutCanvasView.animate().translationY(0);
            mPreCutCanvasView.animate().translationX(0);
            mPreCutCanvasView.requestLayout();

        });

        delete_buttons_parent.animate().scaleX(scaleBottomView).scaleY(scaleBottomView).translationY(0).translationX(0)
                .setDuration(animDuration).withEndAction(() -> {
            delete_buttons_parent.animate().translationY(0);
            delete_buttons_parent.animate().translationX(0);
            delete_buttons_parent.requestLayout();

        });

    }


    @OnClick(R.id.action_next)
    public void onSelectImagesClick() {

        // Both slots must be filled. Each combination of empty slots gets its own alert message,
        // and nothing is launched.
        if (mTopStickerImageData == null || mBottomStickerImageData == null) {

            if (mTopStickerImageData == null && mBottomStickerImageData == null) {
                DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_both_canvas_msg));
            } else {
                if (mTopStickerImageData == null) {
                    DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_first_canvas_msg));

                } else if (mBottomStickerImageData == null) {
                    DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_second_canvas_msg));

                }
            }

        } else {
            // Disabled here and re-enabled in onResume, so a second tap cannot start a second
            // PreviewActivity.
            mNextButton.setEnabled(false); // to avoid double click
            Intent intent = new Intent(this, PreviewActivity.class);
            //add bool extra
            intent.putExtra(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, true);
            final ArrayList<ImageData> itemsList = new ArrayList<>();

            //generate Bitmap from stickers
            generateBitmapFromStickers();


            // generateBitmapFromStickers must run first: it stores both matrices and bitmaps in
            // the StickersMatrix singleton, and only the top bitmap is read back and sent in the
            // intent.
            Bitmap topStickerBitmap = StickersMatrix.getInstance().getTopStickerBitmap();

            itemsList.add(ImageUtil.createImageDataForPreCut(PreCutStickerSelectionActivity.this, topStickerBitmap));

            PreviewActivity.putImageDataExtra(intent, itemsList);
            // Request code 99; onActivityResult here only passes the result to super.
            startActivityForResult(intent, 99);
        }


    }


    @OnClick (R.id.sticker_top_view)
    public void onTopStickerClick(){
        // Selects the top slot for the next grid tap, restyles both outlines, shows its delete
        // button only if the slot is filled, and logs an analytics event.
        isTopStickerSelected = true;
        selectDeselectStickersView();
        hideVisibleDeleteButtons();
        Copilot.getInstance().Report.logEvent(new TapPrecutSticketCanvas("precut_stickers_selection_mode"));
    }

    @OnClick (R.id.sticker_bottom_view)
    public void onBottomStickerClick(){
        isTopStickerSelected = false;
        selectDeselectStickersView();
        hideVisibleDeleteButtons();
        Copilot.getInstance().Report.logEvent(new TapPrecutSticketCanvas("precut_stickers_selection_mode"));
    }

    @OnClick (R.id.top_sticker_delete)
    public void onDeleteTopStickerClick(){
        // Clearing the data makes Next refuse until the slot is filled again. Both delete buttons
        // become GONE until a slot tap or a finished load calls hideVisibleDeleteButtons.
        isTopStickerEmpty = true;
        mTopStickerImageData = null;

        mInteractiveTopImageview.setImageResource(R.drawable.ic_empty_image_slice);

        mDeleteTopStickerImageView.setVisibility(View.GONE);
        mDeleteBottomStickerImageView.setVisibility(View.GONE);

        Copilot.getInstance().Report.logEvent(new TapPrecutStickerCanvasRemoveEvent("precut_stickers_selection_mode"));
    }

    @OnClick (R.id.bottom_sticker_delete)
    public void onDeleteBottomStickerClick(){

        // The bottom-slot counterpart of onDeleteTopStickerClick, with the same effects on the
        // bottom slot's flag, data and placeholder.
        isBottomStickerEmpty = true;
        mBottomStickerImageData = null;

        mInteractiveBottomImageview.setImageResource(R.drawable.ic_empty_image_slice);

        mDeleteTopStickerImageView.setVisibility(View.GONE);
        mDeleteBottomStickerImageView.setVisibility(View.GONE);

        Copilot.getInstance().Report.logEvent(new TapPrecutStickerCanvasRemoveEvent("precut_stickers_selection_mode"));
    }

    private void selectDeselectStickersView(){

        // The selected slot gets the selected outline background and the other gets the unselected
        // one.
        if(isTopStickerSelected){
            mStickerTopView.setBackgroundResource(R.drawable.outline_selected);
            mStickerBottomView.setBackgroundResource(R.drawable.outline_not_selected);
        }else{
            mStickerTopView.setBackgroundResource(R.drawable.outline_not_selected);
            mStickerBottomView.setBackgroundResource(R.drawable.outline_selected);
        }
    }

    private void hideVisibleDeleteButtons(){

        // Only the selected slot's delete button can appear, and only while that slot is filled;
        // the other slot's button is always INVISIBLE.
        if(isTopStickerSelected){

            if(isTopStickerEmpty){
                mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
            }else{
                mDeleteTopStickerImageView.setVisibility(View.VISIBLE);
            }

            mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);
        }else{

            if(isBottomStickerEmpty){
                mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);
            }else{
                mDeleteBottomStickerImageView.setVisibility(View.VISIBLE);
            }

            mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadImageSuccessGoneProgress(int stats) {

        // GONE hides both bars at once; any other value applies only to the selected slot's bar.
        // populateStickerImage passes VISIBLE, and the handler passes GONE 500 ms later.
        if (stats == View.GONE) { //hide both progress bars
            mTopImageProgressBar.setVisibility(stats);
            mBottomImageProgressBar.setVisibility(stats);
        } else {
            if (isTopStickerSelected) {
                mTopImageProgressBar.setVisibility(stats);
            } else {
                mBottomImageProgressBar.setVisibility(stats);
            }
        }

    }

    /**
     * Null input is ignored. Otherwise the image replaces whatever the selected slot held, clears
     * that slot's empty flag and is loaded asynchronously through Picasso's callback.
     */
    private void populateStickerImage(ImageData stickerImageData) {

        if (stickerImageData != null) {

                InteractiveImageView imageView;

                if (isTopStickerSelected) {
                    isTopStickerEmpty = false;
                    mTopStickerImageData = stickerImageData;
                    imageView = mInteractiveTopImageview;
                }else{
                    isBottomStickerEmpty = false;
                    mBottomStickerImageData = stickerImageData;
                    imageView = mInteractiveBottomImageview;
                }
                loadImageSuccessGoneProgress(View.VISIBLE);
                ImagePreviewUtil.showImagePreCut(this, stickerImageData, imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (mContext != null) {
                            if(handler != null) {
                                // The progress bar is hidden by message 1, 500 ms after the load,
                                // rather than right away; the handler check skips this once
                                // handlerCleanUp has run.
                                handler.sendEmptyMessageDelayed(1, 500);
                            }
                            hideVisibleDeleteButtons();

                            //set image to full size one on success
                            imageView.aspectFill();

                            //redraw canvas on image added
                            outlineBottomSticker.invalidate();
                            // Both outlines are redrawn because either slot may have changed.
                            outlineTopSticker.invalidate();
                            outlineBottomSticker.requestLayout();
                            outlineTopSticker.requestLayout();

                        }
                    }

                    @Override
                    public void onError(Exception e) {

                        if (mContext != null) {
                            // A failed load also hides the progress bars and updates the delete
                            // buttons; the slot keeps the data it was assigned.
                            handler.sendEmptyMessageDelayed(1, 500);
                            hideVisibleDeleteButtons();
                        }

                    }
                });

            }

    }


    /*
      Generates bitmap with overlay image
    */
    private void generateBitmapFromStickers(){

        // invalidate only schedules a redraw; the bitmaps below come from loadBitmapFromView on
        // the card views.
        mInteractiveTopImageview.invalidate();
        mInteractiveBottomImageview.invalidate();

        StickersMatrix stickersMatrix = StickersMatrix.getInstance();

        // The image matrices store each slot's current pan and zoom in the singleton next to the
        // bitmaps.
        stickersMatrix.setTopStickerMatrix(mInteractiveTopImageview.getImageMatrixOnly());
        stickersMatrix.setBottomStickerMatrix(mInteractiveBottomImageview.getImageMatrixOnly());

        //make bitmap out of the card views
        stickersMatrix.setTopStickerBitmap(ImageUtil.loadBitmapFromView(card_top_sticker));
        stickersMatrix.setBottomStickerBitmap(ImageUtil.loadBitmapFromView(card_bottom_sticker));

    }

    @Override
    public void onPhotoSelected(int position, ImageData imageData) {
        // The tapped image goes into whichever slot is currently selected.
        populateStickerImage((imageData));
    }

    private void registerTouchListener()
    {
        // Returning false after feeding the detector leaves scrolling and item clicks to the
        // RecyclerView.
        mRecyclerView.setOnTouchListener((v, event) -> {
            mScaleGestureDetector.onTouchEvent(event);
            return false;
        });
    }

    /*
    Detects pinch gestures to switch between grid and list layout
*/
    private void pinchInOutGesture() {
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the ratio since the previous scale event. Spreading the
                // fingers ends above 1 and gives the list; pinching ends below 1 and gives the
                // grid; exactly 1 changes nothing.
                mZoomScaleFactor = detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

                if(mZoomScaleFactor > 1F){
                    showGrid(false);
                }else {
                    if(mZoomScaleFactor < 1F){
                        showGrid(true);
                    }
                }
                super.onScaleEnd(detector);
            }
        });
    }

    /**
     * Drops any pending progress-hide message and nulls the handler so that the load callbacks'
     * checks skip posting.
     */
    private void handlerCleanUp() {
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }

    /**
     * Built with the no-Looper constructor, so it binds to the thread that constructs the
     * activity. Message 1 removes any other queued copies and hides both bars, so two loads
     * started within 500 ms are both cleared by the first message.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    handler.removeMessages(1);

                    loadImageSuccessGoneProgress(View.GONE);

                    break;
                default:
                    break;
            }
            return true;
        }

    });


}
