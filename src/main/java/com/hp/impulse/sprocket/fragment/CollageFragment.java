/*
 * Shows up to eight images as a collage inside a constraint layout loaded from a layout resource
 * id, lets the user long-press one image and drop it on another to swap their places, and renders
 * the whole arrangement into a bitmap for printing. newInstance stores the arguments, and
 * onActivityCreated reads them back: it splits the eight fixed slots into working and hidden
 * items, applies the layout and paper-size ratio, then schedules image loading. Each image load
 * reports through its own callback, and once every working item has a result the views are set up
 * for interaction or an error message is shown. A swap rewrites the constraints and the image
 * order and then notifies the host activity, which must implement ImageOrderListener. Each
 * finished interaction rebuilds the printable bitmap on the UI thread.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.ThreadUtils;
import com.hp.impulse.sprocket.controller.PreviewImageController;
import com.hp.impulse.sprocket.databinding.FragmentCollagePreviewBinding;
import com.hp.impulse.sprocket.event.ImageLoadedEvent;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.PreviewImage;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.util.CollageUtil;
import com.hp.impulse.sprocket.util.ImagePreviewUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PhotoIDUtils;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.InteractiveImageView;
import com.hp.impulselib.device.SprocketDeviceType;
import com.squareup.picasso.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CollageFragment extends PreviewFragment {

    /**
     * Enlargement applied to the drag shadow: an image view 200 by 300 px gives a 220 by 330 px
     * shadow, and a touch at (50, 80) is scaled to (55, 88), so the finger stays on the same spot
     * of the enlarged image.
     */
    public static final float DRAW_SHADOW_SCALE = 1.1f;
    private final static String TAG = "CollageFragment";
    private final static String COLLAGE_TYPE = "COLLAGE_TYPE";
    private final static String IMAGE_DATA_LIST = "IMAGE_DATA_LIST";
    private final static String START_PREVIEW_RATIO = "START_PREVIEW_RATIO";
    /**
     * Static, so every instance shares it; it serializes the completion check that each image
     * callback runs.
     */
    private final static Object HANDLE_REQUEST_LOCK = new Object();
    /**
     * True from the first drag-start event until the drop or end. Each drag event reaches the
     * listener of every image view, so this flag makes the start and end handling run once per
     * drag.
     */
    private boolean dragInProgress = false;
    /**
     * Snapshot of the container's constraints taken at drag start; a drop edits it and applies it
     * to swap two views.
     */
    private ConstraintSet dragConstraintSet;
    private FragmentCollagePreviewBinding binding;
    /**
     * Drives gutter size and preview ratio; replaced from the arguments in fillData and by
     * updatePreview.
     */
    private PhotoIDUtils.PaperSizeMM paperSizeMM = PhotoIDUtils.PaperSizeMM.NONE;
    /**
     * Fixed slots 0 to 7 matching the layout's eight image and label views; fillData puts image i
     * into slot i.
     */
    private InteractiveImageView[] allImgViews;
    private HPTextView[] allTextViews;
    /**
     * Three horizontal and three vertical gutter views, hidden and sized by updateGutters.
     */
    private View[] allHorizontalGuttersViews;
    private View[] allVerticalGuttersViews;
    /**
     * Set in onAttach and told about every reordering.
     */
    private ImageOrderListener orderListener;
    /**
     * Used as a layout resource id, since displaySelectedLayout clones constraints from it.
     */
    private int collageType;
    /**
     * Slots that hold an image: for N images, the first N slots in image order.
     */
    private final List<CollageItem> workingItems = new ArrayList<>();
    /**
     * The remaining slots up to eight, kept hidden.
     */
    private final List<CollageItem> hiddenItems = new ArrayList<>();
    /**
     * Images in display order; a drop re-sorts it by original index.
     */
    private final ArrayList<ImageData> imageDataList = new ArrayList<>();

    public CollageFragment() {
    }

    /**
     * This static method is a single place to create CollageFragment with required data.
     * It is good habit to use this method instead of separated setters to required data.
     * This approach assures that all data are set for fragment at its creation.
     */
    public static CollageFragment newInstance(int subviewId, ArrayList<ImageData> imageDataList, int collageType,
                                              PhotoIDUtils.PaperSizeMM previewStartPaperSize) {
        // Packing the images, layout id and starting paper size into arguments lets them survive
        // fragment recreation; fillData reads them back.
        CollageFragment collageFragment = new CollageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(IMAGE_DATA_LIST, imageDataList);
        bundle.putInt(COLLAGE_TYPE, collageType);
        bundle.putSerializable(START_PREVIEW_RATIO, previewStartPaperSize);
        collageFragment.setArguments(bundle);
        return collageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and collects view references; data is bound later in
        // onActivityCreated, after these arrays exist.
        binding = FragmentCollagePreviewBinding.inflate(inflater, container, false);

        //the layout holds at most 8 image slots
        allImgViews = new InteractiveImageView[]{
                binding.previewImg1,
                binding.previewImg2,
                binding.previewImg3,
                binding.previewImg4,
                binding.previewImg5,
                binding.previewImg6,
                binding.previewImg7,
                binding.previewImg8
        };

        allTextViews = new HPTextView[]{
                binding.previewId1,
                binding.previewId2,
                binding.previewId3,
                binding.previewId4,
                binding.previewId5,
                binding.previewId6,
                binding.previewId7,
                binding.previewId8
        };

        allHorizontalGuttersViews = new View[]{binding.editGuidelineH1, binding.editGuidelineH2, binding.editGuidelineH3};
        allVerticalGuttersViews = new View[]{binding.editGuidelineV1, binding.editGuidelineV2, binding.editGuidelineV3};

        return binding.getRoot();
    }

    /**
     * Reports the container's current pixel size, which is 0 by 0 before the first layout pass.
     */
    public Size getInteractiveImageViewSize() {
        return new Size(binding.singleImagePreviewContainer.getWidth(), binding.singleImagePreviewContainer.getHeight());
    }

    /**
     * Initialise Views
     */
    private void setupViews() {
        // Load border
        ImagePreviewUtil.setShadow(binding.singleImagePreviewContainer);

        //clear the hidden views
        for (CollageItem item : hiddenItems) {
            // Hidden slots use GONE, so they take no space in the layout.
            item.imageView.setVisibility(View.GONE);
            item.textView.setVisibility(View.GONE);
        }

        //show working views
        for (CollageItem item : workingItems) {
            item.imageView.setVisibility(View.VISIBLE);
            item.textView.setVisibility(View.VISIBLE);
            item.imageView.setBasicInteraction(false, InteractiveImageView.DoubleTapAction.ASPECT_FILL);
            // The listener is bound to its own item, so interaction callbacks know which slot
            // fired.
            item.imageView.setListener(new CollageImageListener(item));
            item.imageView.isPreCutFlow(true);
            item.imageView.isCollageFlow(true);

            // A long press starts a drag that carries the item as local state, which the drag
            // listener reads back; returning true consumes the press.
            item.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Plain text clip labelled with the item index.
                    ClipData dragData = ClipData.newPlainText("" + item.index, "view");

                    // Instantiate the drag shadow builder.
                    View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v) {
                        // Draws the image scaled up, then shifts the canvas by the image size
                        // minus the label size, so the label is painted at the image's
                        // bottom-right corner.
                        @Override
                        public void onDrawShadow(Canvas canvas) {
                            super.onDrawShadow(canvas);
                            canvas.scale(DRAW_SHADOW_SCALE, DRAW_SHADOW_SCALE);
                            item.imageView.draw(canvas);
                            canvas.translate(item.imageView.getWidth() - item.textView.getWidth(), item.imageView.getHeight() - item.textView.getHeight());
                            item.textView.draw(canvas);
                        }

                        // The shadow size and touch point are scaled by the same factor as the
                        // drawing, which keeps the touch point inside the enlarged shadow.
                        @Override
                        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
                            outShadowSize.x = (int) (item.imageView.getWidth() * DRAW_SHADOW_SCALE);
                            outShadowSize.y = (int) (item.imageView.getHeight() * DRAW_SHADOW_SCALE);
                            // Uses the view's last recorded touch, so the shadow is held where the
                            // user pressed.
                            Point touchPoint = item.imageView.getLastKnowTouchPosition();
                            outShadowTouchPoint.x = (int) (touchPoint.x * DRAW_SHADOW_SCALE);
                            outShadowTouchPoint.y = (int) (touchPoint.y * DRAW_SHADOW_SCALE);
                        }
                    };

                    // Starts the drag

                    ViewCompat.startDragAndDrop(v,
                            dragData,  // the data to be dragged
                            myShadow,  // the drag shadow builder
                            item,      // the dragged item, passed as local state
                            0          // no flags
                    );

                    // The original view stays hidden while its shadow moves; either the drop's
                    // constraint update or the drag-end branch makes it visible again.
                    item.imageView.setVisibility(View.INVISIBLE);
                    item.textView.setVisibility(View.INVISIBLE);
                    return true;
                }
            });

            // Sets the drag event listener for the View

            item.imageView.setOnDragListener(dragListener);
        }
    }


    /**
     * Attached to each working image view. The local state is the CollageItem passed by the
     * long-press handler, so the cast holds for drags started in this fragment.
     */
    View.OnDragListener dragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            CollageItem myItem = (CollageItem) event.getLocalState();
            switch (action) {
                case DragEvent.ACTION_DRAG_ENDED:
                    // After a swap the flag is already false, so this branch restores visibility
                    // only when a drag ends without a swap, for example when the image is dropped
                    // on itself or outside any image. Posting defers the change until event
                    // dispatch is over.
                    if (dragInProgress) {
                        myItem.textView.post(() -> myItem.textView.setVisibility(View.VISIBLE));
                        myItem.imageView.post(() -> myItem.imageView.setVisibility(View.VISIBLE));
                        dragInProgress = false;
                    }
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    if (!dragInProgress) {
                        // Clones once per drag, capturing the constraints before any swap.
                        dragInProgress = true;
                        dragConstraintSet = new ConstraintSet();
                        dragConstraintSet.clone(binding.singleImagePreviewContainer);
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    InteractiveImageView destImageView = (InteractiveImageView) v;
                    // A drop on itself swaps nothing and leaves dragInProgress set, so
                    // ACTION_DRAG_ENDED restores the hidden views.
                    if (myItem.imageView == destImageView) {
                        return true;
                    }

                    int myId = myItem.imageView.getId();
                    int otherId = destImageView.getId();

                    CollageItem otherItem = null;

                    // Finds the target's item by view id; a target outside the working items ends
                    // the drop with no change.
                    for (CollageItem item : workingItems) {
                        if (item.imageView.getId() == otherId) {
                            otherItem = item;
                            break;
                        }
                    }
                    if (otherItem == null) {
                        return true;
                    }

                    CharSequence myIndex = myItem.textView.getText();
                    CharSequence otherIndex = otherItem.textView.getText();

                    myItem.textView.setText(otherIndex);
                    otherItem.textView.setText(myIndex);

                    //set references to indexes so we can sort easly
                    int myImgIndex = myItem.imageData.getOriginalIndex();
                    int otherImgIndex = otherItem.imageData.getOriginalIndex();

                    // Swapping the original indexes and then sorting moves the two images within
                    // imageDataList. For [A(0), B(1), C(2)], dragging A onto C gives A 2 and C 0,
                    // so the sorted list is [C, B, A].
                    myItem.imageData.setOriginalIndex(otherImgIndex);
                    otherItem.imageData.setOriginalIndex(myImgIndex);

                    //reorder list
                    Collections.sort(imageDataList, (x, y) -> x.getOriginalIndex() - y.getOriginalIndex());
                    // Writes the new order back into the arguments, so they reflect the swap if
                    // the fragment is rebuilt from them.
                    Bundle bundle = getArguments();
                    bundle.putSerializable(IMAGE_DATA_LIST, imageDataList);
                    setArguments(bundle);

                    //update orderer of img in preview
                    ArrayList<ImageData> newOrder = new ArrayList<>();
                    // The listener gets its own list, so changes it makes to that list do not
                    // alter imageDataList.
                    newOrder.addAll(imageDataList);
                    orderListener.onImageOrderChanged(newOrder);

                    //swap IDs
                    myItem.imageView.setId(otherId);
                    // The image view ids are exchanged before the constraint edits, so the ids
                    // read below belong to the views after the swap.
                    destImageView.setId(myId);
                    //update dragConstraintSet
                    dragConstraintSet.setVisibility(myItem.imageView.getId(), View.VISIBLE);
                    // Forces both items visible in the snapshot, in case it recorded them as
                    // hidden; applying a constraint set also applies each child's recorded
                    // visibility.
                    dragConstraintSet.setVisibility(myItem.textView.getId(), View.VISIBLE);
                    dragConstraintSet.setVisibility(otherItem.imageView.getId(), View.VISIBLE);
                    dragConstraintSet.setVisibility(otherItem.textView.getId(), View.VISIBLE);
                    // Copies of both views' layout params keep their original anchors, read before
                    // either view is reconnected.
                    ConstraintLayout.LayoutParams myLayout = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) myItem.imageView.getLayoutParams());
                    ConstraintLayout.LayoutParams dLayout = new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) destImageView.getLayoutParams());

                    //update start,end, top and bottom
                    changeViewConnections(destImageView, myLayout, dragConstraintSet);
                    // Each view takes the other's anchors, so the two images trade positions.
                    changeViewConnections(myItem.imageView, dLayout, dragConstraintSet);
                    //apply changes
                    dragConstraintSet.applyTo(binding.singleImagePreviewContainer);
                    binding.singleImagePreviewContainer.postInvalidate();
                    // Clearing the flag here makes the later drag-end event skip its restore
                    // branch.
                    dragInProgress = false;
                    break;
                // An unknown action type was received.
                default:
                    break;
            }
            return true;
        }

    };

    /**
     * Copies the four anchors from the given params onto the view in the set. Each side prefers an
     * anchor to the opposite side of its target (top to bottom, start to end, end to start, bottom
     * to top) and otherwise uses the same-side anchor. A negative id means the side is unset, so
     * that side keeps what the set already had; the parent id 0 passes the test.
     */
    private void changeViewConnections(View view, ConstraintLayout.LayoutParams myLayout, ConstraintSet dragConstraintSet) {
        if (myLayout.topToBottom >= 0) {
            dragConstraintSet.connect(view.getId(), ConstraintSet.TOP, myLayout.topToBottom, ConstraintSet.BOTTOM);
        } else
            if (myLayout.topToTop >= 0) {
                dragConstraintSet.connect(view.getId(), ConstraintSet.TOP, myLayout.topToTop, ConstraintSet.TOP);
            }
            if (myLayout.startToEnd >= 0) {
                dragConstraintSet.connect(view.getId(), ConstraintSet.START, myLayout.startToEnd, ConstraintSet.END);
            } else if (myLayout.startToStart >= 0) {
                dragConstraintSet.connect(view.getId(), ConstraintSet.START, myLayout.startToStart, ConstraintSet.START);
            }
            if (myLayout.endToStart >= 0) {
                dragConstraintSet.connect(view.getId(), ConstraintSet.END, myLayout.endToStart, ConstraintSet.START);
            } else if (myLayout.endToEnd >= 0) {
                dragConstraintSet.connect(view.getId(), ConstraintSet.END, myLayout.endToEnd, ConstraintSet.END);
            }
            if (myLayout.bottomToTop >= 0) {
                dragConstraintSet.connect(view.getId(), ConstraintSet.BOTTOM, myLayout.bottomToTop, ConstraintSet.TOP);
            } else if (myLayout.bottomToBottom >= 0) {
                dragConstraintSet.connect(view.getId(), ConstraintSet.BOTTOM, myLayout.bottomToBottom, ConstraintSet.BOTTOM);
            }
        }

        /**
     * Applies the constraint layout of the selected collage type.
     */
    private void displaySelectedLayout() {
        // Starts from the constraints of the collage's layout resource, applies the paper-size
        // gutters and ratio, then installs the result on the container.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(binding.getRoot().getContext(), collageType);
        updateLayout(cs, paperSizeMM);
        binding.singleImagePreviewContainer.setConstraintSet(cs);
    }

    /**
     * This method save the created preview to cacheDir as a file.
     */
    private void createImage() {
        // Renders the container at its current pixel size into a new bitmap, saves the file in the
        // cache directory and registers it as the collage preview. Up to three attempts run,
        // stopping at the first success. A 600 by 900 container needs 2,160,000 bytes at four
        // bytes per pixel, and a zero width or height makes every attempt fail.
        int width = binding.singleImagePreviewContainer.getWidth();
        int height = binding.singleImagePreviewContainer.getHeight();

        int retryCount = 3;
        Canvas canvas = new Canvas();
        for (int i = 0; i < retryCount; i++) {
            try {
                Bitmap printablePhotoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(printablePhotoBitmap);
                // The bitmap reaches the presenter through a post delayed on the main looper.
                // Since this method runs on the UI thread, that post runs only after drawImage
                // below has filled the bitmap.
                createBitmapOfCollageViewHp600(printablePhotoBitmap);
                drawImage(canvas);
                File file = CollageUtil.writeBitmap(getActivity().getCacheDir(), printablePhotoBitmap);
                Uri imageUri = Uri.fromFile(file);
                ImageData imageData = new ImageData(imageUri.toString(), 1);
                imageData.setTransformedBitmap(file);

                PreviewImage previewImage = new PreviewImage(imageData, true, false);
                PreviewImageController.getInstance().setCollagePreviewImage(previewImage);
                break;
            } catch (Exception e) {
                // A failure is logged, and the next attempt allocates a fresh bitmap.
                Log.d(TAG, e.getMessage(), e);
            }
        }
        //show count text
        for (CollageItem item : workingItems) {
            // The labels are shown again after the loop, whether or not an attempt succeeded.
            ThreadUtils.runOnUiThread(() -> {
                item.textView.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * The labels are hidden only for the draw call, so the saved bitmap has no slot numbers while
     * the screen keeps them.
     */
    private void drawImage(Canvas canvas) {
        //hide count text
        for (CollageItem item : workingItems) {
            item.textView.setVisibility(View.INVISIBLE);
        }
        binding.singleImagePreviewContainer.draw(canvas);
        //show count text
        for (CollageItem item : workingItems) {
            item.textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the labels of working items change; hidden slots keep their state.
     */
    private void hideShowCountText(Boolean hideshowtext) {
        if (hideshowtext) {
            for (CollageItem item : workingItems) {
                item.textView.setVisibility(View.GONE);
            }
        } else {
            for (CollageItem item : workingItems) {
                item.textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fragment data always have to have arguments. If not, this means, that fragment has bad initialisation
        if (getArguments() == null) {
            throw new IllegalArgumentException("Fragment has no required data to load.");
        }

        // Pass data from arguments to fields
        fillData(getArguments());
    }

    private void fillData(@NonNull Bundle arguments) {
        // Rebuilds all state from the arguments, so a second call replaces the earlier data rather
        // than appending to it.
        imageDataList.clear();
        ArrayList<ImageData> temp = arguments.getParcelableArrayList(IMAGE_DATA_LIST);
        if (temp != null && temp.size() > 0) {
            imageDataList.addAll(temp);
        }
        collageType = arguments.getInt(COLLAGE_TYPE);
        // Stored as given; updatePreview later compares its width and height with the device's
        // paper size.
        paperSizeMM = (PhotoIDUtils.PaperSizeMM) arguments.getSerializable(START_PREVIEW_RATIO);

        workingItems.clear();
        hiddenItems.clear();

        int index = 0;
        // Images fill the slots from the first one. At most eight fit, since a ninth would index
        // past the eight-slot arrays; for example, three images give working slots 0 to 2 and
        // hidden slots 3 to 7.
        for (index = 0; index < imageDataList.size(); index++) {
            workingItems.add(new CollageItem(imageDataList.get(index), allImgViews[index], allTextViews[index], index));
        }
        // The index continues from the image count, so every remaining slot up to eight becomes
        // hidden.
        for (; index < 8; index++) {
            hiddenItems.add(new CollageItem(null, allImgViews[index], allTextViews[index], index));
        }

        //call load to view handler
        displaySelectedLayout();

        // Load image to the view
        loadImage();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the loaded bitmaps when the fragment is destroyed.
        imageViewCleanUp();
    }

    private void handleImageLoadedSuccess() {
        // Hide preview loading progress indicator
        binding.loadingImageSpinner.setVisibility(View.GONE);

        // Hide no connection error message
        binding.rlNoConnection.setVisibility(View.GONE);

        // handle event connected with progress status.
        EventBus.getDefault().post(new ImageLoadedEvent(0));

        // Interaction and drag handlers are attached only now, once every image has loaded.
        setupViews();
    }

    private void createBitmapOfCollageViewHp600(final Bitmap printablePhotoBitmap) {
        // After 200 ms on the main looper, the bitmap becomes the only entry, at key 0, of the
        // presenter's shared map; clearing the map first drops any earlier collage bitmap.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            //first always clear
            PreviewPresenter.SelectedPreviewImageArraylist.clear();
            PreviewPresenter.SelectedPreviewImageArraylist.put(0, printablePhotoBitmap);
        }, 200);
    }

    /**
     * Checks whether all collage images have finished loading and, if so,
     * handles the success or error result.
     */
    private void handleProgress() {
        // Runs on every image callback. Only the last callback, when no item is still pending,
        // reaches a result, and that result is success only if every item loaded.
        synchronized (HANDLE_REQUEST_LOCK) {
            if (finishedImgsLoading()) {
                if (finishedLoadingWithSuccess()) {
                    handleImageLoadedSuccess();
                } else {
                    handleImageLoadedError();
                }
            }
        }
    }

    private boolean finishedLoadingWithSuccess() {
        // Called only after finishedImgsLoading returns true, so no loaded flag is null when it is
        // unboxed; a single false makes the result false.
        boolean result = true;
        for (CollageItem item : workingItems) {
            if (result && item.getLoaded()) {
                continue;
            }
            result = false;
        }
        return result;
    }

    private boolean finishedImgsLoading() {
        // An item counts as finished once its flag is set either way, and null means its callback
        // has not run. With no working items both checks return true, but then no callback exists
        // to call them.
        boolean result = true;
        for (CollageItem item : workingItems) {
            if (result && item.getLoaded() != null) {
                continue;
            }
            result = false;
        }
        return result;
    }

    /**
     * In this method we can handle loading error behavior.
     */
    private void handleImageLoadedError() {
        // Reached when at least one image reported an error, even if the others loaded.
        Log.e("SPROCKET_LOG", "Failed to download or load image on Picasso.");

        // Show to user, that load is failed
        showNoConnectionErrorMessage();
    }

    private void imageViewCleanUp() {
        // Release bitmap so the bitmap can be garbage collected
        for (CollageItem item : workingItems) {
            // Visits only the working items and assumes each drawable is a BitmapDrawable, as the
            // cast requires. Recycling frees the pixel memory, so these bitmaps cannot be drawn
            // afterwards.
            if (item.imageView != null
                    && item.imageView.getDrawable() != null
                    && ((BitmapDrawable) item.imageView.getDrawable()).getBitmap() != null
            ) {
                ((BitmapDrawable) item.imageView.getDrawable()).getBitmap().recycle();
            }
        }
    }

    /**
     * This method does UI change related to error state.
     */
    private void showNoConnectionErrorMessage() {
        // Hide layout loading progress indicator
        binding.loadingImageSpinner.setVisibility(View.GONE);

        // Show no connection error message
        binding.rlNoConnection.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadImage() {
        // Nothing is loaded while the fragment is detached from an activity.
        if (getActivity() == null) {
            return;
        }

        // Show layout loading progress indicator
        binding.loadingImageSpinner.setVisibility(View.VISIBLE);

        // Start loading on the UI thread after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(this::loadImageInBackground, 2000);
    }


    /**
     * Loads the collage images into their views once the container has a height.
     */
    @Override
    public void loadImageInBackground() {
        if (getActivity() == null) {
            return;
        }

        // The container height is the target size passed to each image load.
        int height = binding.singleImagePreviewContainer.getHeight();

        Log.e("Dana", "binding.singleImagePreviewContainer.getHeight() " + binding.singleImagePreviewContainer.getHeight());

        // With no height yet, a one-shot global layout listener retries after the next layout
        // pass. It unregisters itself first so that it fires once, and the retry registers again
        // if the height is still zero.
        if (height <= 0) {
            // if there is no height then we need to wait for height to be set.
            binding.singleImagePreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remember to remove observer.
                    binding.singleImagePreviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadImageInBackground();
                }
            });
            return;
        }

        for (CollageItem item : workingItems) {
            // Each item gets its own callback, which records the result and then runs the
            // completion check.
            ImagePreviewUtil.loadCollageImageData(getContext(), item.imageData, item.imageView, height, new CollageCallback(item));
        }
    }

    /**
     * This is the CallBack for Picasso for imageView.
     * onSuccess - when bitmap from URI will be set to image view
     * onError - when setting bitmap to image view will fail
     */
    public class CollageCallback implements Callback {
        private final CollageItem collageItem;

        public CollageCallback(@NonNull CollageItem collageItem) {
            this.collageItem = collageItem;
        }

        @Override
        public void onSuccess() {
            // Recording the result before handleProgress lets the check treat this item as
            // finished.
            collageItem.setLoaded(true);
            handleProgress();
        }

        @Override
        public void onError(Exception e) {
            collageItem.setLoaded(false);
            handleProgress();
        }
    }

    /**
     * Binds one slot's image view and label to its image data; the image data is null for hidden
     * slots.
     */
    private static class CollageItem {
        /**
         * Three states: null while loading, then true or false as set by the load callback.
         */
        private Boolean isLoaded = null;
        final ImageData imageData;
        final InteractiveImageView imageView;
        final HPTextView textView;
        final int index;

        public CollageItem(ImageData imageData, InteractiveImageView imageView, HPTextView textView, int index) {
            this.imageData = imageData;
            this.imageView = imageView;
            this.textView = textView;
            this.index = index;
            // Labels are one-based, so slot index 0 shows 1.
            this.textView.setText(String.valueOf(index + 1));
        }

        public Boolean getLoaded() {
            return isLoaded;
        }

        public void setLoaded(boolean loaded) {
            isLoaded = loaded;
        }
    }


    @Override
    public ImageData getImageData() {
        return null;
    }

    @Override
    public void seekTo(int pos) {
    }

    @Override
    public ImageViewSource getImageViewSource() {
        // Reports an untouched source: not reset, rotated or resized, with a rotation hint of
        // zero.
        return new ImageViewSource() {
            @Override
            public boolean isReset() {
                return false;
            }

            @Override
            public boolean isRotated() {
                return false;
            }

            @Override
            public boolean isResized() {
                return false;
            }

            @Override
            public int getBaseRotationHint() {
                return 0;
            }
        };
    }

    /**
     * This and the video, tile and edit-button hooks that follow do nothing in the collage
     * preview.
     */
    @Override
    public void stopVideo() {

    }

    @Override
    public void resetTransformation() {

    }

    @Override
    public void setTileMode(TileMode tileMode) {

    }

    @Override
    public void disableEditButton() {

    }

    @Override
    public void hideEditButton() {

    }

    @Override
    public void showEditButton() {

    }

    @Override
    public void disableEditClickButton(boolean disabe) {

    }

    @Override
    public void selectPhoto(boolean flag) {

    }

    @Override
    public void setupPreviewFragmentButtons(boolean hasSelectedImages) {

    }

    @Override
    public void hideAllButtons() {

    }

    /**
     * No tile is ever reported as selected.
     */
    @Override
    public boolean isTileSelected(int pos) {
        return false;
    }

    @Override
    public void hideVideoPlayer() {

    }

    @Override
    public void showVideoPlayer() {

    }

    @Override
    public void showVideoPlayerButton() {

    }

    @Override
    public void hideVideoPlayerButton() {

    }

    @Override
    public void showVideoPlayerSeek() {

    }

    @Override
    public void setImageUri(Uri imageUri) {
    }

    @Override
    public void drawBitmap() {
        // createImage reads views, so it is posted to the UI thread even when called from the
        // background task in CollageImageListener.
        ThreadUtils.runOnUiThread(this::createImage);
    }

    public PhotoIDUtils.PaperSizeMM getPaperSize() {
        return paperSizeMM;
    }

    @Override
    public void updatePreview(SprocketDeviceType sprocketDeviceType) {
        // Switches to the paper size for the device type and reloads only if the width or height
        // changed; equal dimensions keep the current layout and images.
        PhotoIDUtils.PaperSizeMM newSize = PhotoIDUtils.PaperSizeMM.byDeviceType(sprocketDeviceType);
        final PhotoIDUtils.PaperSizeMM oldSize = paperSizeMM;
        paperSizeMM = newSize;
        if (newSize.width != oldSize.width || newSize.height != oldSize.height) {
            ConstraintSet cs = new ConstraintSet();
            // Starts from the container's current constraints, which keeps any swaps, rather than
            // reloading the layout resource.
            cs.clone(binding.singleImagePreviewContainer);
            updateLayout(cs, newSize);
            binding.singleImagePreviewContainer.setConstraintSet(cs);
            loadImage();
        }
    }

    private void updateLayout(ConstraintSet constraintSet, PhotoIDUtils.PaperSizeMM newSize) {
        // The gutter size comes from a dimension resource chosen by paper size, converted to
        // pixels and truncated to an int.
        int size = (int) getResources().getDimension(CollageUtil.getDimenByPaperSize(newSize));
        updateGutters(constraintSet, size);
        updatePreviewRatio(newSize.width, newSize.height);
    }

    private void updateGutters(ConstraintSet constraintSet, int size) {
        // Vertical gutters take the size as their width and horizontal ones as their height.
        for (View view : allVerticalGuttersViews) {
            constraintSet.setVisibility(view.getId(), View.GONE);
            constraintSet.constrainWidth(view.getId(), size);
        }

        for (View view : allHorizontalGuttersViews) {
            constraintSet.setVisibility(view.getId(), View.GONE);
            constraintSet.constrainHeight(view.getId(), size);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement ImageOrderListener, otherwise attaching fails at once.
        if (context instanceof ImageOrderListener) {
            orderListener = (ImageOrderListener) context;
        } else {
            throw new RuntimeException("Missing ImageOrderListener interface implementation");
        }
    }

    private void updatePreviewRatio(int width, int height) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.singleImagePreviewContainer.getLayoutParams();
        // Sets the container's aspect ratio from the paper size as width:height, so 50 and 76 give
        // "50:76"; Locale.US keeps the digits in the ASCII form the ratio string is parsed in.
        layoutParams.dimensionRatio = String.format(Locale.US, "%d:%d", width, height);
        binding.singleImagePreviewContainer.invalidate();
    }

    /**
     * Only the end of an interaction has an effect; the other callbacks just log.
     */
    public class CollageImageListener implements InteractiveImageView.InteractiveImageViewInteractedListener {

        private final CollageItem item;

        public CollageImageListener(CollageItem item) {
            this.item = item;
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            Log.d("CollageImageListener", "onScale");
        }

        @Override
        public void onRotate(float rotation, float focusX, float focusY) {
            Log.d("CollageImageListener", "onRotate");
        }

        @Override
        public void onTranslate(float translateDistanceX, float translateDistanceY) {
            Log.d("CollageImageListener", "onTranslate");
        }

        @Override
        public void onFinish() {
            Log.d("CollageImageListener", "onFinish");
            // After each interaction ends, the collage bitmap is rebuilt on the UI thread.
            AsyncTask.execute(CollageFragment.this::drawBitmap);
        }

        @Override
        public void onReset() {
            Log.d("CollageImageListener", "onReset");
        }

        @Override
        public void onFitAspectRation() {
            Log.d("CollageImageListener", "onFitAspectRation");
        }
    }

    /**
     * Implemented by the host activity to receive each new image order after a swap.
     */
    public interface ImageOrderListener {
        void onImageOrderChanged(ArrayList<ImageData> newOrder);
    }
}
