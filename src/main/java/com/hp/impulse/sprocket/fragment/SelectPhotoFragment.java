/*
 * Shows the photos and videos of one album in a RecyclerView grid, either three columns or one
 * column, and can show a strip of recommended photos above it. For that strip it acts as the view
 * of a RecommendPresenterImpl. The host activity, a GalleryActivity or PreCutStickerActivity, owns
 * the selection as a map from media URI to selection order. That order is copied onto each
 * ImageData's selection index, and the changed adapter positions are then notified on the UI
 * thread. An album passed to setAlbum is reloaded by refreshItems, which combines the album's
 * image and video count requests and sizes the main adapter from the result. The lifecycle order
 * matters: onAttach reads the arguments and listener, onCreateView binds views and builds the
 * presenter, onActivityCreated builds the adapter, layout manager and gesture detector, and
 * onResume uses all of them.
 */
package com.hp.impulse.sprocket.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.activity.PreCutStickerActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.Instagram;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.sprocket.imagesource.google.GoogleAlbum;
import com.hp.impulse.sprocket.presenter.RecommendForPrint.RecommendInteractorInterface;
import com.hp.impulse.sprocket.presenter.RecommendForPrint.RecommendPresenterImpl;
import com.hp.impulse.sprocket.presenter.RecommendForPrint.RecommendPresenterInterface;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.RecommendForPrintService;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.MultAccumulateRequest;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.CustomGridLayoutManager;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.itemdecoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The primary photo grid fragment. Here the user can select photos and videos from various sources.
 */
public class SelectPhotoFragment extends Fragment implements RecommendInteractorInterface {

    /**
     * Span count when showGrid is true; the recommended strip's layout manager always uses it,
     * whatever the mode.
     */
    public final static int COLUMN_COUNT_GRID = 3;
    /**
     * Span count in list mode, one item per row.
     */
    private final static int COLUMN_COUNT_LIST = 1;
    private static final int DEBOUNCE_DELAY = 50;
    private final static String TAG = "SelectPhotoFragment";
    /**
     * Static, so every instance shares it: setRefreshEnabled on one fragment changes what
     * onCreateView applies in fragments created later.
     */
    public static boolean refreshEnabled = true;
    /**
     * Bundle key for the source type; onAttach and onResume both read it back, defaulting to 0
     * when absent.
     */
    private static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    private static final String PADDING_ENABLED = "photo_grid_padding_enabled";
    @BindView(R.id.relative_toolbar)
    RelativeLayout relativeLayoutToolBar;
    @BindView(R.id.item_list_view)
    RecyclerView photoGridView;
    @BindView(R.id.recommend_bar_block)
    HPTextView recommendBarBlock;
    @BindView(R.id.recommendphotos_title_arrow)
    ImageView recommendPhotosTitleArrow;
    @BindView(R.id.recommend_bar_error)
    RelativeLayout recommendedBarError;
    @BindView(R.id.recommended_try_again)
    RelativeLayout recommendedTryAgain;
    @BindView(R.id.recommended_item_list_view)
    RecyclerView recommendedPhotoGridView;
    @BindView(R.id.recommend_bar_content)
    RelativeLayout recommendBarContent;
    /**
     * Static, so it is shared across instances; onResume makes it clickable again whenever it is
     * set.
     */
    static View currentSelectedView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout refreshView;
    /**
     * Created in onCreateView, so it is null before the view exists; onResume checks for that.
     */
    RecommendPresenterInterface recommendPresenter;
    /**
     * Set only by showAlbumRecommendPhotos, so it stays null until the first recommendations
     * arrive; the selection updates check it before use.
     */
    RecommendPresenterImpl.RecommendPhotosAlbum recommendPhotosAlbum;
    boolean showGrid;
    private int imageSourceTypeId;
    /**
     * Remembers whether ten or more items were selected at the last updatePhotoSelectionHolders
     * call, so the holders are touched only when that state flips.
     */
    private boolean shouldDeactivatePhotoSelectionOption;
    private ImageSource.Album album;
    /**
     * Count request of the latest refresh. A new refresh or onPause cancels it, and its own
     * callback clears the field only while it is still the current request.
     */
    private Request<Integer> imageCountRequest;
    private PhotoGridAdapter adapter;
    /**
     * Stays null until showAlbumRecommendPhotos builds it; most methods check for null before
     * touching it.
     */
    private PhotoGridAdapter photoGridRecommendAdapter = null;
    private BroadcastReceiver broadcastReceiver;
    /**
     * The host activity, cast in onAttach; cleared in onDetach.
     */
    private PhotoGridAdapter.OnInteractionListener interactionListener;
    private CustomGridLayoutManager layoutManager;
    private GridSpacingDecoration mItemDecoration;
    private ScaleGestureDetector mScaleGestureDetector;
    private boolean selectionEnabled;
    /**
     * Defaults to scrollable and is applied once the layout manager exists in onActivityCreated.
     */
    private boolean scrollEnabled = true;
    private boolean embedded;
    private boolean showHeader = true;
    /**
     * Angle last passed to runArrowAnimation. It starts at 180, the value
     * resolveRecommendPhotosTitleArrow uses for COLLAPSED. The arrow view's real rotation is 180
     * minus this value.
     */
    private int lastRotation = 180;
    /**
     * Copied from the presenter after each toolbar click and passed to callArrowAnimation;
     * onResume resets it to false.
     */
    private boolean closed = false;
    /**
     * Extra listener that both pull-to-refresh handlers call after refreshItems, when it is not
     * null.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * Scale factor from the most recent onScale event; onScaleEnd compares it with 1 to pick the
     * layout.
     */
    private float mZoomScaleFactor = 1.f;
    private boolean isAppBarVisible = true;
    private Handler handler = new Handler();

    /**
     * Convenience overload that enables padding.
     */
    public static SelectPhotoFragment newFragment(int imageSourceTypeId) {
        return newFragment(imageSourceTypeId, true);
    }

    /**
     * Puts the arguments in a Bundle so that Android can restore them when it recreates the
     * fragment.
     */
    public static SelectPhotoFragment newFragment(int imageSourceTypeId, boolean paddingEnabled) {
        SelectPhotoFragment fragment = new SelectPhotoFragment();

        Bundle args = new Bundle();
        args.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        args.putBoolean(PADDING_ENABLED, paddingEnabled);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Works with a GalleryActivity host and returns when detached. Map keys are used directly as
     * adapter positions in notifyItemChanged.
     */
    public void updateImageDataSelectedIndexesMap(boolean shouldRefreshAllImageData, HashMap<Integer, ImageData> selectedImageDataMap) {

        final GalleryActivity galleryActivity = (GalleryActivity) getActivity();
        if (galleryActivity == null) {
            return;
        }

        // Maps a media URI (image or video) to its position in the host's selection order.
        final HashMap<String, Integer> selectedKeysInOrder = galleryActivity.getSelectedKeysInOrder();
        for (final int key : selectedImageDataMap.keySet()) {

            ImageData imageData = selectedImageDataMap.get(key);
            Integer selectionIndex;
            if(imageData.isVideo){
                // For videos from source type 2, the lookup key is the URI cut before the first
                // "&_nc_rid"; for example "v?a=1&_nc_rid=5" looks up "v?a=1". If that text is
                // absent, indexOf gives -1, substring throws, and the catch falls back to the full
                // URI.
                if (imageSourceTypeId == 2){
                    try {
                        selectionIndex = selectedKeysInOrder.get(imageData.videoUri.substring(0, imageData.videoUri.indexOf("&_nc_rid")));
                    } catch (Exception e){
                        selectionIndex = selectedKeysInOrder.get(imageData.getVideoUri());
                    }
                } else {
                    selectionIndex = selectedKeysInOrder.get(imageData.getVideoUri());
                }
            } else {
                selectionIndex = selectedKeysInOrder.get(imageData.getImageUri());
            }

            if (selectionIndex != null) {
                // Index is different.. notify dataset may be.
                if (imageData.getSelectionIndex() != selectionIndex) {
                    imageData.setSelectionIndex(selectionIndex);
                    try {
                        // Adapter notifications run on the UI thread; if the fragment is detached
                        // getActivity() is null and the catch absorbs the resulting exception.
                        getActivity().runOnUiThread(() -> adapter.notifyItemChanged(key));
                    } catch (Exception imageDataAndUriException) {
                        imageDataAndUriException.printStackTrace();
                    }
                }
            } else {
                // -1 marks an unselected item; only items that were selected before (index 0 or
                // more) are reset and redrawn.
                if (imageData.getSelectionIndex() >= 0) {
                    // Item was deselected.. notify dataset may be.
                    imageData.setSelectionIndex(-1);
                    try {
                        getActivity().runOnUiThread(() -> adapter.notifyItemChanged(key));
                    } catch (Exception imageDataAndUriException) {
                        imageDataAndUriException.printStackTrace();
                    }
                }
            }
        }
        // Recommended photos are matched by image URI only; each position is notified on both
        // adapters, using the same position number for each.
        if (recommendPhotosAlbum != null) {
            recommendPhotosAlbum.getImageCount().whenReady(request -> {
                try {
                    Integer count = request.get();
                    for (int index = 0; index < count; index++) {
                        // Copied into an effectively final local so the inner lambdas can capture
                        // the loop index.
                        int position = index;
                        recommendPhotosAlbum.getImageAt(index).whenReady(imageDataRequest -> {
                            try {
                                ImageData imageData = imageDataRequest.get();
                                final Integer selectionIndexAlbum;
                                selectionIndexAlbum = selectedKeysInOrder.get(imageData.getImageUri());
                                if (selectionIndexAlbum != null) {
                                    imageData.setSelectionIndex(selectionIndexAlbum);
                                    getActivity().runOnUiThread(() -> {
                                        if (photoGridRecommendAdapter != null) {
                                            photoGridRecommendAdapter.notifyItemChanged(position);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(position);
                                        }
                                    });
                                } else {
                                    if (imageData.getSelectionIndex() >= 0) {
                                        // Item was deselected.. notify dataset may be.
                                        imageData.setSelectionIndex(-1);
                                        getActivity().runOnUiThread(() -> {
                                            if (photoGridRecommendAdapter != null) {
                                                photoGridRecommendAdapter.notifyItemChanged(position);
                                            }
                                            if (adapter != null) {
                                                adapter.notifyItemChanged(position);
                                            }
                                        });
                                    }
                                }
                            } catch (Exception imageDataAndUriException) {
                                Log.e("SPROCKET_LOG", "SelectPhotoFragment:refreshPhotoSelectionDataset:128 ", imageDataAndUriException);
                            }
                        });
                    }
                } catch (Exception countException) {
                    Log.e("SPROCKET_LOG", "SelectPhotoFragment:refreshPhotoSelectionDataset:124 ", countException);
                }
            });
        }

        // Rebinds every item on both adapters; any exception, such as a null activity, is ignored.
        if (shouldRefreshAllImageData) {
            Log.d("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexes:145 ");
            try {
                getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
            } catch (Exception imageDataAndUriException) {
            }
            if (photoGridRecommendAdapter != null) {
                try {
                    getActivity().runOnUiThread(() -> photoGridRecommendAdapter.notifyDataSetChanged());
                } catch (Exception imageDataAndUriException) {
                }
            }
        }
    }

    /**
     * Updates the deactivated state of the visible photo holders when the selection limit is
     * reached or released, and notifies the adapters about the items outside the visible range.
     */
    public void updatePhotoSelectionHolders(){

        // Either host type works here; any other host, or a detached fragment, leaves this null
        // and the method returns.
        BaseActivity baseActivity = null;
        if (getActivity() instanceof GalleryActivity) {
            baseActivity = getGalleryActivity();
        } else if (getActivity() instanceof PreCutStickerActivity) {
            baseActivity = getPreCutActivity();
        }
        if (baseActivity == null) {
            return;
        }
        final int selectedItemCount;
        if (baseActivity instanceof GalleryActivity) {
            selectedItemCount = ((GalleryActivity) baseActivity).getSizeSelectedPhotos();
        } else {
            selectedItemCount = ((PreCutStickerActivity) baseActivity).getSizeSelectedPhotos();
        }

        // Acts only when the limit state flips. Going from 9 to 10 selected items sets the flag
        // and updates the holders; going from 10 to 11 changes nothing, so the method does no
        // work.
        if (shouldDeactivatePhotoSelectionOption != (selectedItemCount >= 10)) {
            shouldDeactivatePhotoSelectionOption = selectedItemCount >= 10;
            final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // Visible holders are changed in place so the change shows at once without rebinding;
            // items whose selection index is 0 keep their current visibility.
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                PhotoGridAdapter.ViewHolder holder = (PhotoGridAdapter.ViewHolder) photoGridView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    if (holder.getImageData() != null && holder.getImageData().getSelectionIndex() != 0) {
                        holder.notSelectedPhoto.setVisibility(shouldDeactivatePhotoSelectionOption ? View.GONE : View.VISIBLE);
                    }
                }
            }
            // Off-screen items are notified so they pick up the new flag when they are bound
            // again. For example, with first visible 6, last visible 20 and 100 items, positions 0
            // to 5 are notified, then 79 items from 21.
            if (firstVisibleItemPosition > 0) {
                // Notify the items before the first visible item ...

                getActivity().runOnUiThread(() -> {
                    if (photoGridRecommendAdapter != null) {
                        photoGridRecommendAdapter.notifyItemRangeChanged(0, firstVisibleItemPosition);
                    }
                    if (adapter != null) {
                        adapter.notifyItemRangeChanged(0, firstVisibleItemPosition);
                    }
                });
            }

            // The main adapter's count sets the range for the recommended adapter too.
            final int itemCount = adapter.getItemCount();
            if (itemCount > lastVisibleItemPosition + 1) {
                // Notify the items after the last visible item ...
                getActivity().runOnUiThread(() -> {
                    if (photoGridRecommendAdapter != null) {
                        photoGridRecommendAdapter.notifyItemRangeChanged(lastVisibleItemPosition + 1, itemCount - (lastVisibleItemPosition + 1));
                    }
                    if (adapter != null) {
                        adapter.notifyItemRangeChanged(lastVisibleItemPosition + 1, itemCount - (lastVisibleItemPosition + 1));
                    }
                });
            }
        }
    }

    /**
     * Clears the recycled view pool so views are rebuilt rather than reused, redraws the grid, and
     * returns the static total count from MyPhotoAlbum.
     */
    public int getRefreshInstagramAdapterCount() {
        try {
            if (photoGridView != null) {
                photoGridView.getRecycledViewPool().clear();
                photoGridView.invalidate();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return Instagram.MyPhotoAlbum.getTotalCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The refresh and header flags may have been set before this view existed, because the
        // setters touch views only when they are not null, so they are applied here after binding.
        View v = inflater.inflate(R.layout.fragment_select_photo, container, false);
        ButterKnife.bind(this, v);
        refreshView.setEnabled(refreshEnabled && !embedded);
        relativeLayoutToolBar.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        initRecommendForPrint();
        return v;
    }

    private void initRecommendForPrint() {
        // Whether the album is the all-photos album is judged from the album set at this point;
        // onActivityCreated and onResume pass the current value again.
        boolean isAllPhotosAlbum = (album instanceof CameraRoll.AllAlbum);
        recommendPresenter = new RecommendPresenterImpl(this, isRecommendForPrintEnabled(), isAllPhotosAlbum);
    }

    @Override
    public int getImageSourceTypeId() {
        return imageSourceTypeId;
    }

    @Override
    public void setImageSourceTypeId(int imageSourceTypeId) {
        // Any source type other than 1 stops recommendation refreshes on the host; source type 1
        // leaves the host flag as it is.
        this.imageSourceTypeId = imageSourceTypeId;
        if (imageSourceTypeId != 1) {
            Log.d("SPROCKET_LOG", "SelectPhotoFragment::setImageSourceTypeId::setRefreshRecommendAllowedfalse");
            setRefreshRecommendAllowed(false);
        }
    }

    @Override
    public void showRecommendPhotos(List<ImageData> imageDataRecommendPhotos) {
        // Wraps the list in an album, rebuilds the strip's adapter, then shows the strip and hides
        // the error bar.
        showAlbumRecommendPhotos(new RecommendPresenterImpl.RecommendPhotosAlbum(imageDataRecommendPhotos));
        recommendedPhotoGridView.setVisibility(View.VISIBLE);
        recommendedBarError.setVisibility(View.GONE);
        recommendBarContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRecommendPhotos() {
        // Hides only the error bar; the strip's content and grid visibility are left unchanged.
        recommendedBarError.setVisibility(View.GONE);
    }

    @Override
    public void showErrorState() {
        // Hides the blocked text and shows the error bar with its retry button.
        recommendBarBlock.setVisibility(View.GONE);
        recommendedBarError.setVisibility(View.VISIBLE);
        recommendedTryAgain.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBlockState() {
        // Records the failure metric, then shows the error bar with the blocked text instead of
        // the retry button.
        MetricsManager.getInstance(getContext()).sendEventRecommendedPhotosFailed();
        recommendBarBlock.setVisibility(View.GONE);
        recommendedTryAgain.setVisibility(View.GONE);
        recommendedBarError.setVisibility(View.VISIBLE);
        recommendBarBlock.setVisibility(View.VISIBLE);
    }


    @Override
    public void animateRecommendPhotosTitleArrow(int toDegrees) {
        // The presenter decides from the closed state and calls back into runArrowAnimation.
        recommendPresenter.callArrowAnimation(closed, toDegrees);
    }

    @Override
    public void runArrowAnimation(int toDegrees) {

        // Animates the view rotation from the previous angle to the new one, both taken from 180.
        // For example, going from lastRotation 180 to 0 rotates the view from 0 to 180 degrees.
        // With a duration of zero the arrow jumps at once.
        ObjectAnimator animation = ObjectAnimator.ofFloat(recommendPhotosTitleArrow, "rotation",
                new float[]{180 - lastRotation, 180 - toDegrees});

        animation.setDuration(0L);
        animation.start();
        // Stored so the next animation starts from the angle the arrow now shows.
        lastRotation = toDegrees;
    }

    @Override
    public void resolveRecommendPhotosTitleArrow(RecommendPresenterImpl.RecommendPhotosState recommendPhotosState) {
        // For any state other than EXPANDED or COLLAPSED the angle stays the same, so the arrow
        // does not move.
        int toDegrees = lastRotation;
        switch (recommendPhotosState) {
            case EXPANDED:
                toDegrees = 0;
                MetricsManager.getInstance(getContext()).sendEventRecommendedPhotosExpand(recommendPhotosAlbum.getCount());
                break;
            case COLLAPSED:
                toDegrees = 180;
                MetricsManager.getInstance(getContext()).sendEventRecommendedPhotosCollapse(recommendPhotosAlbum.getCount());
                break;
        }
        runArrowAnimation(toDegrees);
    }

    @OnClick(R.id.recommended_try_again)
    public void loadRecommendPhotosTryAgain() {
        MetricsManager.getInstance(getContext()).sendEventRecommendedPhotosTryAgain();
        setRecommendPhotoBlocked(true);
        recommendPresenter.clearRecommendedList(false);
        recommendPresenter.fetchRecommendedList();
    }

    @OnClick(R.id.relative_toolbar)
    public void RecommendForPrintToolbarClick() {
        recommendPresenter.onClickTopBar();
        closed = recommendPresenter.isRecommendExpanded();
    }

    @Override
    public void hideRecommendContent() {
        recommendBarContent.setVisibility(View.GONE);
    }


    @Override
    public void showRecommendContent() {
        recommendBarContent.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for any other host and when detached, since instanceof is false for null.
     */
    public GalleryActivity getGalleryActivity() {
        if (getActivity() instanceof GalleryActivity) {
            return (GalleryActivity) getActivity();
        } else {
            return null;
        }
    }

    /**
     * Returns null for any other host and when detached.
     */
    public PreCutStickerActivity getPreCutActivity() {
        if (getActivity() instanceof PreCutStickerActivity) {
            return (PreCutStickerActivity) getActivity();
        } else {
            return null;
        }
    }

    @Override
    public void setRecommendPhotoBlocked(boolean blocked) {
        GalleryActivity galleryActivity = getGalleryActivity();
        if (galleryActivity != null) {
            galleryActivity.isRecommendPhotosBlocked = blocked;
        }
    }

    @Override
    public boolean getRecommendPhotoBlocked() {
        GalleryActivity galleryActivity = getGalleryActivity();
        if (galleryActivity != null) {
            Log.d("SPROCKET_LOG", "SelectPhotoFragment::getRecommendPhotoBlocked:: " + ((GalleryActivity) getActivity()).isRecommendPhotosBlocked);
            return galleryActivity.isRecommendPhotosBlocked;
        }

        PreCutStickerActivity preCutActivity = getPreCutActivity();
        if (preCutActivity != null) {
            return preCutActivity.isRecommendPhotosBlocked;

        }
         return false;
    }

    @Override
    public boolean getRefreshRecommendAllowed() {

        GalleryActivity galleryActivity = getGalleryActivity();
        if (galleryActivity != null) {
            Log.d("SPROCKET_LOG", "SelectPhotoFragment::getRefreshRecommendAllowed:: " + ((GalleryActivity) getActivity()).isRefreshRecommendAllowed);
            return galleryActivity.isRefreshRecommendAllowed;
        }

        PreCutStickerActivity preCutActivity = getPreCutActivity();
        if (preCutActivity != null) {
            return preCutActivity.isRefreshRecommendAllowed;

        }

        return false;
    }

    @Override
    public void setRefreshRecommendAllowed(boolean allowed) {
        GalleryActivity galleryActivity = getGalleryActivity();
        if (galleryActivity != null) {
            galleryActivity.isRefreshRecommendAllowed = allowed;
            Log.d("SPROCKET_LOG", "SelectPhotoFragment::setRefreshRecommendAllowed:: " + ((GalleryActivity) getActivity()).isRefreshRecommendAllowed);
        } else {
            PreCutStickerActivity preCutActivity = getPreCutActivity();
            if (preCutActivity != null) {
                preCutActivity.isRefreshRecommendAllowed = allowed;
            }
        }
    }

    @Override
    public void closeRecommendPhotos() {
    }

    @Override
    public void openRecommendPhotos() {
    }

    @Override
    public void registerRecommendPhotoListeners() {
    }

    @Override
    public void unregisterRecommendPhotoListeners() {
    }

    /**
     * For source type 1 this replaces the pull listener set in onActivityCreated. A pull then
     * first allows recommendation refresh, which refreshItems checks before refetching
     * recommendations.
     */
    public void registerReceiverForGalleryRefresh() {
        if (imageSourceTypeId == 1) {
            refreshView.setOnRefreshListener(() -> {
                setRefreshRecommendAllowed(true);
                refreshItems();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            });
        }
    }

    /**
     * Writes the shared static field, so it also affects fragments created later; the view is
     * updated only if it already exists.
     */
    public void setRefreshEnabled(boolean refreshEnabled_) {
        refreshEnabled = refreshEnabled_;
        if (refreshView != null) {
            refreshView.setEnabled(refreshEnabled_);
        }
    }

    /**
     * Before onActivityCreated there is no layout manager; the stored value is applied when it is
     * created.
     */
    public void setScrollEnabled(boolean scrollEnabled_) {
        scrollEnabled = scrollEnabled_;
        if (layoutManager != null) {
            layoutManager.setScrollable(scrollEnabled_);
        }
    }

    /** A grid embedded in another screen's page isn't refreshed by pulling it. */
    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
        // Before onCreateView there is no view; onCreateView applies the stored value.
        if (refreshView != null) {
            refreshView.setEnabled(refreshEnabled && !embedded);
        }
    }

    /** Shows or hides the recommended photos' header above the grid. */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        // Before onCreateView there is no toolbar view; onCreateView applies the stored value.
        if (relativeLayoutToolBar != null) {
            relativeLayoutToolBar.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views and the presenter already exist here.
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The recommendation service is set up only when recommendations are enabled for this
        // source.
        if (isRecommendForPrintEnabled()) {
            RecommendForPrintService.getInstance().init(getContext());
        }
        boolean isAllPhotoAlbum = album instanceof CameraRoll.AllAlbum;
        recommendPresenter.onActivityCreated(isAllPhotoAlbum, isRecommendForPrintEnabled());
        // The adapter takes the source type, the host's interaction listener and this fragment,
        // and starts from the current grid, selection and album settings.
        adapter = new PhotoGridAdapter(LayoutInflater.from(activity), activity.getApplicationContext(), imageSourceTypeId, interactionListener, this, PhotoGridAdapter.AdapterType.GENERAL_ADAPTER,getActivity());
        adapter.setIsGridLayout(showGrid);
        adapter.setSelectionEnabled(selectionEnabled);
        adapter.setLocalAlbum(album);

        // Reload the items when the user pulls to refresh.
        refreshView.setOnRefreshListener(() -> {
            refreshItems();
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        });

        // Set up the GridView.
        layoutManager = new CustomGridLayoutManager(activity, COLUMN_COUNT_GRID);
        getActivity().runOnUiThread(() -> layoutManager.setScrollable(scrollEnabled));
        photoGridView.setLayoutManager(layoutManager);
        photoGridView.setAdapter(adapter);
        RecyclerView.OnScrollListener endlessRecyclerViewScrollListener = null;
        // Source type 3 pages through an EndlessRecyclerViewScrollListener. Here, onLoadMore asks
        // the album for the item at totalItemsCount plus one. Once that item is ready, the adapter
        // count is set to the size of the GoogleAlbum's loaded list.
        if (imageSourceTypeId == 3) {
            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    SelectPhotoFragment.this.album.getImageAt(totalItemsCount + 1).whenReady(request -> SelectPhotoFragment.this.adapter.setCount(((GoogleAlbum) SelectPhotoFragment.this.album).getCurrentImageDataListSize()));
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Bounces when flinging upward at the top of the grid: dy is negative when
                    // scrolling up, settling means a fling, and a first visible position of 0 or
                    // less means the top.
                    if (dy < 0) {
                        if (photoGridView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                            if (SelectPhotoFragment.this.layoutManager.findFirstVisibleItemPosition() <= 0) {
                                Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
                                photoGridView.startAnimation(bounce);
                            }
                        }
                    }
                }
            };
        } else {
            endlessRecyclerViewScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // For other sources a page loads when scrolling stops or starts with the last
                    // item visible. With 30 items and last visible position 29, loadNextPage runs
                    // if the album has more. Lists of zero or one item never trigger it.
                    final int itemCount = layoutManager.getItemCount();
                    final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (itemCount > 1) {
                        if (lastVisibleItemPosition >= itemCount - 1) {
                            if (album.hasMoreData()) {
                                album.loadNextPage();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Unlike the paged listener, this bounces on any upward fling without checking
                    // the position.
                    if (dy < 0) {
                        if (photoGridView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                            Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
                            photoGridView.startAnimation(bounce);
                        }
                    }
                }
            };

        }
        photoGridView.addOnScrollListener(endlessRecyclerViewScrollListener);
        photoGridView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        // Spacing comes from a dimension resource; the span count matches the current mode, and
        // onResume and setGrid keep it in step.
        int spanCount = showGrid ? COLUMN_COUNT_GRID : COLUMN_COUNT_LIST;
        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
        mItemDecoration = new GridSpacingDecoration(spacing, spanCount);
        photoGridView.addItemDecoration(mItemDecoration);
        // The scale detector must exist before onResume registers the touch listener that feeds
        // it.
        pinchInOutGesture();
    }

    public boolean isRecommendForPrintEnabled() {
        // Enabled only when the feature flag is on, the source type is 1, and the stored setting,
        // which defaults to true, is on.
        int sourceId = getImageSourceTypeId();
        boolean isBaseImageSourceType = sourceId == 1;

        boolean settingsRFPEnabled = StoreUtil.getValue("RECOMMEND_FOR_PRINT_SETTING", true, getContext());
        return FeaturesController.get().isRecommendForPrintEnabled(getContext()) && isBaseImageSourceType && settingsRFPEnabled;
    }

    @Override
    public void showAlbumRecommendPhotos(RecommendPresenterImpl.RecommendPhotosAlbum recommendPhotosAlbum) {

        // A new layout manager is built on each call, always with three columns.
        CustomGridLayoutManager layoutManagerRecommend = new CustomGridLayoutManager(getActivity(), COLUMN_COUNT_GRID);
        getActivity().runOnUiThread(()->layoutManagerRecommend.setScrollable(true));
        Activity activity;
        if (getActivity() instanceof GalleryActivity) {
            activity = getGalleryActivity();
        } else if (getActivity() instanceof PreCutStickerActivity) {
            activity = getPreCutActivity();
        } else {
            activity = null;
        }
        // Returns without changes when the host is neither supported activity or the fragment is
        // detached.
        if (activity == null) {
            Log.e("SPROCKET_LOG", "SelectPhotoFragment:showAlbumRecommendPhotos:424 activity IS NULL");
            return;
        }
        if (recommendPhotosAlbum == null) {
            Log.e("SPROCKET_LOG", "SelectPhotoFragment:showAlbumRecommendPhotos:522 recommendPhotosAlbum IS NULL");
            return;
        }
        // Stored for the selection updates, which match recommended items by their position in
        // this album.
        this.recommendPhotosAlbum = recommendPhotosAlbum;
        // The source id is mapped through getImageSourceIdRecommend, and the adapter is marked as
        // the recommended type.
        photoGridRecommendAdapter = new PhotoGridAdapter(LayoutInflater.from(activity), activity.getApplicationContext(),ImageSourceFactory.getImageSourceIdRecommend(imageSourceTypeId), interactionListener, this, PhotoGridAdapter.AdapterType.RECOMMENDED_ADAPTER,getActivity());

        // The strip is always bound as not-grid, whatever showGrid says.
        photoGridRecommendAdapter.setIsGridLayout(false);
        photoGridRecommendAdapter.setSelectionEnabled(selectionEnabled);
        photoGridRecommendAdapter.setLocalAlbum(recommendPhotosAlbum);
        photoGridRecommendAdapter.setCount(recommendPhotosAlbum.getCount());

        recommendedPhotoGridView.setHasFixedSize(true);
        // The RecyclerView is reused across calls and decorations add up, so spacing is added only
        // once. Its span count comes from showGrid at the time of that first call.
        if (recommendedPhotoGridView.getItemDecorationCount() == 0) {
            int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
            recommendedPhotoGridView.addItemDecoration(new GridSpacingDecoration(spacing, showGrid ? COLUMN_COUNT_GRID : COLUMN_COUNT_LIST));
        }

        recommendedPhotoGridView.setLayoutManager(layoutManagerRecommend);
        recommendedPhotoGridView.setAdapter(photoGridRecommendAdapter);
        recommendedPhotoGridView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Selection starts enabled; no views exist yet, so only the flag is stored.
        setSelectionEnabled(true);
        try {
            // The host must implement OnInteractionListener; otherwise the ClassCastException is
            // logged and rethrown, and the attach fails.
            interactionListener = (PhotoGridAdapter.OnInteractionListener) context;
        } catch (Exception e) {
            Log.e(TAG, "Activity must implement OnInteractionListener", e);
            throw e;
        }
        // Expects the arguments set by newFragment; a fragment built without them has null
        // arguments here.
        setImageSourceTypeId(getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // When coming back from printing with no edit done, for sources other than 3 and 4: if a
        // tab swipe flag is set it is cleared and resume goes on. Otherwise the print flag is
        // cleared and the rest of onResume is skipped, so nothing is reloaded.
        if (ApplicationController.isbackfromprint && imageSourceTypeId != 3 && imageSourceTypeId != 4 && !ApplicationController.isEditDone) {
            if (ApplicationController.isTabSwipe) {
                ApplicationController.isTabSwipe = false;
            } else {
                ApplicationController.isbackfromprint = false;
                return;
            }
        }
        registerReceiverForGalleryRefresh();
        // The edit flag is consumed here, so it applies to one resume only.
        ApplicationController.isEditDone = false;

        boolean isAllPhotosAlbum = album instanceof CameraRoll.AllAlbum;
        setImageSourceTypeId(getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0));

        if (recommendPresenter != null) {
            // The presenter is told again about the album type and whether recommendations are
            // enabled, since either may have changed while paused.
            recommendPresenter.onActivityCreated(isAllPhotosAlbum, isRecommendForPrintEnabled());
        }

        if (currentSelectedView != null) {
            currentSelectedView.setClickable(true);
        }
        // Applies a grid or list change made through setGrid while the fragment was not resumed.
        mItemDecoration.setSpanCount(showGrid ? COLUMN_COUNT_GRID : COLUMN_COUNT_LIST);
        layoutManager.setSpanCount(showGrid ? COLUMN_COUNT_GRID : COLUMN_COUNT_LIST);

        // If there is nothing to display a throbber is shown.
        if (adapter.getCount() == 0|| imageSourceTypeId == 1)
        {
            refreshView.setRefreshing(true);
            refreshItems();
        }
        if (interactionListener != null) {
            // Tells the host this fragment can take selections; onPause sends the matching
            // unavailable call.
            interactionListener.onPhotoSelectionAvailable(this, imageSourceTypeId);
        }
        closed = false;
        registerTouchListener();
        if(adapter!=null){
            // For source type 3 the adapter is told its photos are not yet loaded.
            if(this.imageSourceTypeId == 3) {
                adapter.setGooglePhotoLoaded(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Activity activity = getActivity();
        // Unregisters and drops the receiver, if one was registered, while the activity is still
        // available.
        if (broadcastReceiver != null && activity != null) {
            activity.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        if (interactionListener != null) {
            interactionListener.onPhotoSelectionUnavailable(this, imageSourceTypeId);
        }

        // Cancelled so a late count result does not update a paused fragment; the callback sees
        // the cancel and returns.
        if (imageCountRequest != null) {
            imageCountRequest.cancel(true);
            imageCountRequest = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The album is released and its update listener removed, and both adapters are emptied so
        // they no longer read from it.
        if (album != null) {
            album.setOnAlbumUpdate(null);
            album.release();
            adapter.setCount(0);
            adapter.disabledPositions.clear();

            if (photoGridRecommendAdapter != null) {
                photoGridRecommendAdapter.setCount(0);
                photoGridRecommendAdapter.disabledPositions.clear();
            }
        }
        interactionListener = null;
        // Hides only the recommendation error bar.
        hideRecommendPhotos();
    }

    /**
     * If true the photos will be displayed in a grid, otherwise a list.
     */
    public void setGrid(boolean showGrid) {
        // Stored even while not resumed; onResume applies it then.
        this.showGrid = showGrid;
        if (!isResumed()) return;

        mItemDecoration.setSpanCount(showGrid ? COLUMN_COUNT_GRID : COLUMN_COUNT_LIST);

        if (showGrid) {
            layoutManager.setSpanCount(COLUMN_COUNT_GRID);
        } else {
            layoutManager.setSpanCount(COLUMN_COUNT_LIST);
        }

        // The adapter must be told about the layout change and rebind every item.
        getActivity().runOnUiThread(() -> {
            adapter.setIsGridLayout(showGrid);
            adapter.notifyDataSetChanged();
        });
    }

    public void setSelectMultiplePhotos(boolean selectMultiplePhotos) {
        // The main adapter is updated on the UI thread; the recommended adapter is updated on the
        // calling thread.
        getActivity().runOnUiThread(() -> {
            Log.e("JDOE", "selectMultiplePhotos>>> " + selectMultiplePhotos);
            adapter.setShowMultiplePhotoSelection(selectMultiplePhotos);
            adapter.notifyDataSetChanged();
        });
        if (photoGridRecommendAdapter != null) {
            photoGridRecommendAdapter.setShowMultiplePhotoSelection(selectMultiplePhotos);
            photoGridRecommendAdapter.notifyDataSetChanged();
        }
    }

    private void refreshItems() {
        // Does nothing unless resumed; setAlbum may call this earlier, and onResume reloads when
        // the adapter is empty or the source type is 1.
        if (!isResumed()) {
            return;
        }

        // With no album the grid is emptied and the spinner stopped.
        if (album == null) {
            adapter.setCount(0);
            adapter.disabledPositions.clear();
            refreshView.setRefreshing(false);
            return;
        }

        // Cancel outstanding refresh request.
        if (imageCountRequest != null) {
            imageCountRequest.cancel(true);
        }
        boolean isAllPhotosAlbum = album instanceof CameraRoll.AllAlbum;
        // Recommendations are refetched only when refresh is allowed, the album is the all-photos
        // album, the feature is enabled and the strip is not blocked.
        if (getRefreshRecommendAllowed()) {
            if (isAllPhotosAlbum && isRecommendForPrintEnabled() && !getRecommendPhotoBlocked()) {
                recommendPresenter.clearRecommendedList(true);
                recommendPresenter.fetchRecommendedList();
            }
        }

        // Refresh the adapter.
        album.refresh();

        // The image and video count requests are combined into one request, and its result sets
        // the adapter count.
        ArrayList list = new ArrayList<>();
        list.add(album.getImageCount());
        list.add(album.getVideoCount());
        final Request<Integer> countRequest = new MultAccumulateRequest(list);
        imageCountRequest = countRequest;

        countRequest.whenReady(request -> {
            // A cancelled request clears the field only if it still points to itself, so a newer
            // request stays tracked.
            if (countRequest.isCancelled()) {
                if (imageCountRequest == countRequest) {
                    imageCountRequest = null;
                }
                return;
            }

            try {
                // Count first, then the selection indexes, then the album; a failed count empties
                // the grid.
                adapter.setCount((Integer) request.get());
                updateImageDataSelectedIndexesAlbum(album, PhotoGridAdapter.AdapterType.GENERAL_ADAPTER);

                adapter.setLocalAlbum(album);

            } catch (InterruptedException | ExecutionException e) {
                adapter.setCount(0);
                Log.e(TAG, "Error refreshing photos", e);
            }
            refreshView.setRefreshing(false);
            // Only the current request clears the field.
            if (imageCountRequest == countRequest) {
                imageCountRequest = null;
            }
        });

        // The recommended strip gets its selection indexes refreshed too, if it exists.
        if (photoGridRecommendAdapter != null) {
            updateImageDataSelectedIndexesAlbum(recommendPhotosAlbum, PhotoGridAdapter.AdapterType.RECOMMENDED_ADAPTER);
            photoGridRecommendAdapter.setLocalAlbum(recommendPhotosAlbum);
        }

    }

    /**
     * Runs two asynchronous passes over the album. The first pass visits each position up to the
     * image count and, for each non-null item, notifies the main adapter at the position equal to
     * its item count. The second pass covers the combined count: it copies each item's selection
     * order from the host and notifies the adapter chosen by adapterType.
     */
    public void updateImageDataSelectedIndexesAlbum(final ImageSource.Album myAlbum, final PhotoGridAdapter.AdapterType adapterType) {


        if (myAlbum == null) {
            return;
        }
        BaseActivity activityBase = null;
        if (getActivity() instanceof GalleryActivity) {
            activityBase = getGalleryActivity();
        } else if (getActivity() instanceof PreCutStickerActivity) {
            activityBase = getPreCutActivity();
        }

        // Needs a supported host to read the selection map; otherwise it logs and returns.
        if (activityBase == null) {
            Log.e("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:816 getActivity is NULL");
            return;
        }

        final HashMap<String, Integer> selectedKeysInOrder;

        if (activityBase  instanceof GalleryActivity) {
            selectedKeysInOrder = ((GalleryActivity) activityBase).getSelectedKeysInOrder();
        } else {
            selectedKeysInOrder = ((PreCutStickerActivity) activityBase).getSelectedKeysInOrder();
        }

        myAlbum.getImageCount().whenReady(request -> {

            try {
                Integer count = request.get();
                for (int index = 0; index < count; index++) {
                    myAlbum.getImageAt(index).whenReady(imageDataRequest -> {

                        try {
                            ImageData imageData = imageDataRequest.get();
                            if (imageData != null) {

                                if (adapter != null) {
                                    getActivity().runOnUiThread(() -> {
                                        Log.e("JDOE", "crash adapter > " + adapter.getItemCount());
                                        int itemCount = adapter.getItemCount();
                                        if (itemCount != -1) {
                                            adapter.notifyItemChanged(itemCount);
                                        }
                                    });
                                }
                            }
                        } catch (Exception imageDataAndUriException) {
                            Log.e("SPROCKET_LOG", "Error getting image data", imageDataAndUriException);
                        }
                    });
                }
            } catch (Exception countException) {
                Log.e("SPROCKET_LOG", "Error getting image count", countException);
            }


        });

        // Total count callback: positions 0 to count minus 1 are read with getImageAt and matched
        // by video or image URI, depending on the item type.
        ArrayList countList = new ArrayList<>();
        countList.add(myAlbum.getImageCount());
        countList.add(myAlbum.getVideoCount());
        final Request<Integer> totalCountRequest = new MultAccumulateRequest(countList);
        totalCountRequest.whenReady(request -> {
            try {
                Integer count = (Integer) request.get();
                for (int index = 0; index < count; index++) {
                    // Copied into an effectively final local so the lambdas can capture the loop
                    // index.
                    int position = index;
                    myAlbum.getImageAt(index).whenReady(imageDataRequest -> {
                        try {

                            ImageData imageData = imageDataRequest.get();
                            if (imageData != null) {
                                final Integer selectionIndexAlbum;
                                // Videos are matched by video URI and other items by image URI,
                                // the same keys the host map uses.
                                if (imageData.isVideo) {
                                    selectionIndexAlbum = selectedKeysInOrder.get(imageData.getVideoUri());
                                } else {
                                    selectionIndexAlbum = selectedKeysInOrder.get(imageData.getImageUri());
                                }

                                if (selectionIndexAlbum != null) {
                                    imageData.setSelectionIndex(selectionIndexAlbum);
                                } else {
                                    // -1 marks an unselected item; only items that were selected
                                    // before are reset.
                                    if (imageData.getSelectionIndex() >= 0) {
                                        // Item was deselected.. notify dataset may be.
                                        imageData.setSelectionIndex(-1);
                                    }
                                }
                                // Only the adapter that shows this album is notified, at the same
                                // position.
                                switch (adapterType) {
                                    case GENERAL_ADAPTER:
                                        getActivity().runOnUiThread(() -> {
                                            if (adapter != null) {
                                                adapter.notifyItemChanged(position);
                                            }
                                        });
                                        break;
                                    case RECOMMENDED_ADAPTER:
                                        getActivity().runOnUiThread(() -> {
                                            if (photoGridRecommendAdapter != null) {
                                                photoGridRecommendAdapter.notifyItemChanged(position);
                                            }
                                        });
                                        break;
                                }

                            } else {
                                Log.d("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:814 imageData = null");
                            }
                        } catch (Exception imageDataAndUriException) {
                            Log.e("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:128 ", imageDataAndUriException);
                        }
                    });
                }
            } catch (Exception countException) {
                Log.e("SPROCKET_LOG", "SelectPhotoFragment:updateImageDataSelectedIndexesAlbum:124 ", countException);
            }
        });
    }

    /**
     * Sets the albums source. Some items may not be shown till the count callback for the album is called.
     *
     * @param album The album to be displayed.
     */
    public void setAlbum(ImageSource.Album album) {

        Log.d("SPROCKET_LOG", "SelectPhotoFragment:setAlbum:782 ");

        // The same album is ignored, so repeated calls do not release and reload it.
        if (this.album == album) {
            return;
        }
        // The old album is released and its listener removed before switching, so it no longer
        // calls this fragment.
        if (this.album != null) {
            this.album.release();
            this.album.setOnAlbumUpdate(null);
        }

        this.album = album;
        // Counts are zeroed so nothing from the old album shows until refreshItems sets the new
        // count.
        if (adapter != null) {
            adapter.setCount(0);
            adapter.setLocalAlbum(album);
            adapter.disabledPositions.clear();
        }
        if (photoGridRecommendAdapter != null) {
            photoGridRecommendAdapter.setCount(0);
            // The recommended adapter keeps the recommendation album, not the new one.
            photoGridRecommendAdapter.setLocalAlbum(recommendPhotosAlbum);
            photoGridRecommendAdapter.disabledPositions.clear();
        }
        if (this.album != null) {
            this.album.setOnAlbumUpdate(new ImageSource.OnAlbumUpdate() {
                @Override
                public void onImageCountChanged(ImageSource.Album album, int count) {

                    // Same count: nothing to do. A larger count raises the adapter count through a
                    // posted Runnable; a smaller count leaves it, but still triggers the redraw
                    // below. For example, with 50 items, 80 sets 80, while 40 keeps 50.
                    if(adapter.getCount() == count ){
                        return ;
                    }
                    if(count > adapter.getCount()) {
                        Runnable runnable = () -> adapter.setCount(count);
                        new Handler().post(runnable);
                    }

                    // A one-shot draw listener rebinds the whole list and clears the disabled
                    // positions on the next frame.
                    photoGridView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            // Removes it self after the first notification ...
                            ViewTreeObserver.OnDrawListener o = this;
                            // Removal is posted because Android throws if an OnDrawListener is
                            // removed from inside its own onDraw.
                            photoGridView.post(() -> photoGridView.getViewTreeObserver().removeOnDrawListener(o));

                            // Skips the rebind while not resumed; the listener still removes
                            // itself.
                            if (!isResumed()) return;

                            getActivity().runOnUiThread(() -> {
                                adapter.notifyDataSetChanged();
                                adapter.disabledPositions.clear();
                            });

                        }
                    });
                    // Forces a draw so the listener fires.
                    photoGridView.invalidate();
                }
            });
        }

         // Reloads the new album; this does nothing when not resumed.
         refreshItems();
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        // Stored for adapters built later and applied to the ones that exist now.
        this.selectionEnabled = selectionEnabled;
        if (adapter != null) {
            adapter.setSelectionEnabled(selectionEnabled);
        }
        if (photoGridRecommendAdapter != null) {
            photoGridRecommendAdapter.setSelectionEnabled(selectionEnabled);
        }
        // Before the view exists only the flags are set.
        if (photoGridView == null) return;

        RecyclerView.LayoutManager layoutManager = photoGridView.getLayoutManager();
        // Only the currently attached child views change their clickability.
        final int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            child.setClickable(selectionEnabled);
        }
    }

    public void scrollToTop() {
        // Scrolls to the top when not already there; at the top it plays the bounce animation
        // instead.
        int scrollY = photoGridView.computeVerticalScrollOffset();

        if (scrollY > 0) {
            photoGridView.smoothScrollToPosition(0);
        } else {
            Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
            photoGridView.startAnimation(bounce);
        }
    }

    private void registerTouchListener() {
        // Feeds every touch to the scale detector and returns false, so the RecyclerView still
        // handles scrolling and taps.
        photoGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                //Make sure event handled by gesture detector;
                mScaleGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private void pinchInOutGesture() {
        final Activity activity = getActivity();
        // Only the scale factor of the last onScale event decides the result, not the total over
        // the whole gesture.
        mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mZoomScaleFactor = detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

                // Spreading (factor above 1) asks the host to show the list layout and pinching
                // asks for the grid; a factor of exactly 1 changes nothing. For example, a last
                // factor of 1.03 asks for the list.
                if (mZoomScaleFactor > 1.0f) {
                    if (activity instanceof GalleryActivity) {
                        ((GalleryActivity) activity).showGridLayout(false);
                    } else if (activity instanceof PreCutStickerActivity) {
                        ((PreCutStickerActivity) activity).showGridLayout(false);
                    }

                } else if (mZoomScaleFactor < 1.0f) { // Pinch in
                    if (activity instanceof GalleryActivity) {
                        ((GalleryActivity) activity).showGridLayout(true);
                    } else if (activity instanceof PreCutStickerActivity) {
                        ((PreCutStickerActivity) activity).showGridLayout(true);
                    }
                }
                // The detector's default end handling still runs after the layout request.
                super.onScaleEnd(detector);
            }
        });
    }
}
