/*
 * Shows the photos of one image-source album as a RecyclerView grid and turns taps and long
 * presses into photo selection. Each bind asks localAlbum for the position's ImageData in the
 * background, caches it in mImageDataListMap and loads the thumbnail. Positions whose request or
 * thumbnail fails go into disabledPositions, which the click handlers check before selecting. In
 * multi-selection mode, taps toggle photos in the GalleryActivity's selection, capped at
 * MAX_NUMBER_SELECTED_PHOTOS, and ask SelectPhotoFragment to renumber them; otherwise a tap is
 * reported through OnInteractionListener. setLocalAlbum must run before any bind or tap, because
 * those paths call localAlbum.getImageAt, and setCount drives the item count.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.activity.PreCutStickerActivity;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.ImageLoadUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.HPTextView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("WeakerAccess")
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder> {

    /**
     * Minimum gap in elapsed-realtime milliseconds between accepted taps in single-selection mode;
     * multi-selection taps are not throttled.
     */
    private static final long TIME_ONE_SECOND = 1000;
    /**
     * The literal 10 compared in showMultiplePhotoSelection is the same cap.
     */
    private static final int MAX_NUMBER_SELECTED_PHOTOS = 10;
    /**
     * Positions whose image request failed or whose thumbnail did not load; taps and long presses
     * on them only show a toast. The ConcurrentHashMap backing lets load callbacks add and remove
     * entries while click handlers read them.
     */
    Set<Integer> disabledPositions = Collections.newSetFromMap(new
            ConcurrentHashMap<Integer, Boolean>());
    private final LayoutInflater layoutInflater;
    private Context context;
    /**
     * Held weakly; selectOrDeselectImage returns early when the referent has been cleared.
     */
    private final WeakReference<OnInteractionListener> listener;
    private final int imageSourceTypeId;
    private boolean selectionEnabled;
    private final SelectPhotoFragment selectPhotoFragment;
    private final Activity activity;
    /**
     * Position to ImageData cache filled by addImageData, keeping the first value stored per
     * position; it is replaced by an empty map whenever the album or the selection mode changes,
     * and is handed to SelectPhotoFragment for renumbering.
     */
    private HashMap<Integer, ImageData> mImageDataListMap;
    private ImageSource.Album localAlbum;
    private boolean isGridLayout;
    private final AdapterType adapterType;
    private LoginRequestListener loginFragmentListener;
    /**
     * Static, so the mode set through one adapter applies to every PhotoGridAdapter instance.
     */
    private static boolean showMultiplePhotoSelection = false;
    /**
     * Elapsed-realtime time of the last tap that passed the one-second throttle.
     */
    private long mLastClickTime = 0;
    /**
     * Becomes true as soon as any image request completes, even with an error; while it is false
     * and the source id is 3, every bind asks the activity to refresh.
     */
    private boolean isGooglePhotoLoaded = false;

    public enum AdapterType {
        GENERAL_ADAPTER,
        RECOMMENDED_ADAPTER,
    }

    /**
     * A simple view holder for the main grid items.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView progress;
        public final LinearLayout spinner;
        final ImageView notSelectedPhoto;
        final HPTextView selectedPhoto;
        final ImageView videoIcon;
        /**
         * Adapter position recorded at the last bind; request callbacks compare it with the
         * position they were started for to detect that the holder was reused.
         */
        public int position;

        private ImageData imageData;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            progress = view.findViewById(R.id.progress);
            spinner = view.findViewById(R.id.spinner);
            notSelectedPhoto = view.findViewById(R.id.not_selected);
            selectedPhoto = view.findViewById(R.id.selected);
            videoIcon = itemView.findViewById(R.id.videoicon);
        }

        public ImageData getImageData() {
            return imageData;
        }

        public void setImageData(ImageData imageData) {
            this.imageData = imageData;
        }

        private void setNotSelected() {
            android.util.Log.e("GridLog", "onBindViewHolder:  activity " +
                    "instanceof GalleryActivity  533");
            notSelectedPhoto.setVisibility(View.VISIBLE);
        }

        public void setMultiSelectionGone() {
            notSelectedPhoto.setVisibility(View.GONE);
            selectedPhoto.setVisibility(View.GONE);
        }


        /**
         * Chooses one of three marker states for multi-selection. With a selection index above
         * zero the number is shown. Otherwise, if currentSelected has reached the cap of 10, both
         * markers are hidden so no further photo looks pickable. Otherwise the empty marker is
         * shown. Example: index 0 with 10 already selected hides both; index 0 with 4 selected
         * shows the empty marker. Nothing happens while imageData is still null.
         */
        void refreshSelectedText(int currentSelected) {
            if (imageData != null) {
                if (imageData.getSelectionIndex() > 0) {
                    setSelectedText();
                } else if (currentSelected >= MAX_NUMBER_SELECTED_PHOTOS) {
                    setMultiSelectionGone();
                } else {
                    setNotSelected();
                }
            }
        }

        private void setSelectedText() {
            selectedPhoto.setText(String.valueOf(imageData.getSelectionIndex()));
            notSelectedPhoto.setVisibility(View.GONE);
            selectedPhoto.setVisibility(View.VISIBLE);
        }

        /**
         * Clears the number only; the visibility of both markers is left as it was.
         */
        private void setSelectedTextBlank() {
            selectedPhoto.setText("");
        }

    }

    /**
     * The activity field comes from parentFragment.getActivity(), not from the activity argument,
     * and is null if the fragment is not attached yet. The activity argument is only cast to
     * LoginRequestListener, which throws ClassCastException if it does not implement that
     * interface.
     */
    PhotoGridAdapter(LayoutInflater layoutInflater,
                     Context context,
                     int dataSource,
                     OnInteractionListener listener,
                     SelectPhotoFragment parentFragment,
                     AdapterType adapterType,
                     FragmentActivity activity) {

        this.layoutInflater = layoutInflater;
        this.context = context;
        this.imageSourceTypeId = dataSource;
        this.listener = new WeakReference<>(listener);
        selectPhotoFragment = parentFragment;
        this.activity = selectPhotoFragment.getActivity();
        this.adapterType = adapterType;
        this.loginFragmentListener = (LoginRequestListener) activity;
        mImageDataListMap = new HashMap<>();
    }

    /**
     * Positions in the old cache belong to the previous album, so the cache is replaced. No notify
     * call is made here.
     */
    void setLocalAlbum(ImageSource.Album album) {
        localAlbum = album;
        mImageDataListMap = new HashMap<>();
    }

    void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    void setIsGridLayout(boolean isGridLayout) {
        this.isGridLayout = isGridLayout;
    }

    /**
     * The selection mode changes how cached entries are numbered, so the cache starts empty again.
     */
    void setShowMultiplePhotoSelection(boolean showMultiplePhotoSelection) {
        PhotoGridAdapter.showMultiplePhotoSelection = showMultiplePhotoSelection;
        mImageDataListMap = new HashMap<>();
    }


    @NonNull
    @Override
    public PhotoGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int
            viewType) {

        View view = layoutInflater.inflate(R.layout.view_single_image, parent, false);
        PhotoGridAdapter.ViewHolder holder = new PhotoGridAdapter.ViewHolder(view);
        // A long press on a disabled position only shows a toast. In single-selection mode it
        // notifies the listener and then selects; in multi-selection mode it does nothing.
        // Returning false leaves the press unconsumed, so the platform may also deliver a click
        // when the finger lifts.
        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(view1 -> {
            if (disabledPositions.contains(holder.position)) {
                showImageNotAvailableToast();
                return false;
            }
            if (!showMultiplePhotoSelection) {
                listener.get().onLongPressPhotoSelected();
                selectOrDeselectImage(holder);
            }
            return false;
        });


        holder.itemView.setOnClickListener(view1 -> {
            boolean isReadyToSelect = false;

            // Taps are ignored while holder.progress is visible; every bind makes it visible
            // unless the tag-search spinner is shown instead.
            if (holder.progress.getVisibility() == View.GONE) {
                long currentClickTime = SystemClock.elapsedRealtime();
                long elapsedTime = currentClickTime - mLastClickTime;
                // Example: last accepted tap at 5000 ms and a new tap at 5600 ms give an elapsed
                // time of 600, which is below 1000, so the tap is dropped in single mode; in multi
                // mode it is accepted and becomes the new mLastClickTime.
                if (showMultiplePhotoSelection || (elapsedTime >= TIME_ONE_SECOND)) {
                    isReadyToSelect = true;
                    mLastClickTime = currentClickTime;
                }

                if (isReadyToSelect) {

                    // Instagram source (id 2) with unavailable images requests a logout
                    if (disabledPositions.size() > 0 && imageSourceTypeId == 2) {
                        // This runs on every accepted tap while any position is disabled, before
                        // the tapped position itself is checked.
                        if (null != loginFragmentListener) {
                            loginFragmentListener.onLogoutRequest(2);
                        }
                    }

                    //TODO we need to get rid of this repeated logic for images not available here
                    // and in the listener (maybe disable longclick listener?)
                    if (disabledPositions.contains(holder.position)) {
                        showImageNotAvailableToast();
                        return;
                    }

                    selectOrDeselectImage(holder);
                }
            }
        });
        return holder;
    }

    private void showImageNotAvailableToast() {
        Toast.makeText(context, R.string.image_not_available, Toast.LENGTH_SHORT).show();

    }

    /**
     * Fetches the ImageData for a position asynchronously and stores it only if that position is
     * not cached yet. Request failures are logged. Exceptions from getImageAt, including a null
     * localAlbum, are caught and printed.
     */
    public void addImageData(int position) {
        try {
            localAlbum.getImageAt(position).whenReady(request -> {
                try {
                    ImageData imageData = request.get();
                    if (null != mImageDataListMap && !mImageDataListMap.containsKey
                            (position)) {
                        mImageDataListMap.put(position, imageData);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e("SPROCKET_LOG", "Error getting loading thumbnail", request.getException());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * In multi mode the photo is toggled in the gallery selection. In single mode the markers are
     * hidden and the listener gets onPhotoSelected. When selectionEnabled is false, the listener
     * gets onPhotoSelected again and a PHOTO/SELECT metrics event is sent, so in single mode with
     * selection disabled the call happens twice.
     */
    private void selectOrDeselectImage(PhotoGridAdapter.ViewHolder holder) {
        localAlbum.getImageAt(holder.position).whenReady(request -> {
            //long click can leave a request pending, and the listener.get may have been
            // GC'd, in that case, get bails immediately
            if (listener.get() == null) {
                return;
            }

            if (showMultiplePhotoSelection) {
                showMultiplePhotoSelection(request, holder);
            } else {
                hideMultiplePhotoSelection(holder);
                try {
                    listener.get().onPhotoSelected(holder.thumbnail, request.get(),
                            imageSourceTypeId);
                } catch (InterruptedException e) {
                    Log.d("SPROCKET_LOG", "PhotoGridAdapter:selectOrDeselectImage:155 ",e);
                } catch (ExecutionException e) {
                    Log.e("SPROCKET_LOG", "PhotoGridAdapter:selectOrDeselectImage:157 ",e);
                }
            }
            //Check if we should immediately lock in the selection.
            if (!selectionEnabled) {
                try {
                    listener.get().onPhotoSelected(holder.thumbnail, request.get(),
                            imageSourceTypeId);


                    ImageSource imageSource = ImageSourceFactory.getImageSource(context,
                            imageSourceTypeId);
                    // Image sources whose class name contains "CameraRoll" are labelled GALLERY;
                    // any other source is labelled with its getName().
                    if (null != imageSource && imageSource.getClass().getName().contains
                            ("CameraRoll")) {
                        MetricsManager.getInstance(activity).sendEvent(GoogleAnalyticsUtil
                                .CategoryName.PHOTO, GoogleAnalyticsUtil.ActionName.SELECT,
                                GoogleAnalyticsUtil.LabelName.GALLERY);
                    } else if (null != imageSource) {
                        MetricsManager.getInstance(activity).sendEvent(GoogleAnalyticsUtil
                                .CategoryName.PHOTO, GoogleAnalyticsUtil.ActionName.SELECT,
                                imageSource.getName());

                    }

                } catch (InterruptedException | ExecutionException e) {
                    Log.e("SPROCKET_LOG", "Error getting loading thumbnail",
                            request.getException());
                }
            }
        });
    }


    /**
     * Show/Hide selected picture when multiple photos to be selected
     *
     * @param request
     * @param holder
     */

    private void showMultiplePhotoSelection(Request<ImageData> request,
                                            PhotoGridAdapter.ViewHolder holder) {
        // If the request failed, data stays null and nothing below runs. Only a GalleryActivity
        // host holds the selection, so other hosts get no toggle and no listener call.
        ImageData data = null;
        try {
            data = request.get();
        } catch (InterruptedException | ExecutionException e) {
            Log.e("SPROCKET_LOG", "Error getting loading thumbnail", request
                    .getException());
        }
        boolean refreshSelectionIndexes = false;
        if (activity != null && data != null) {
            if (activity instanceof GalleryActivity) {
                int currentSelected = 0;
                GalleryActivity galleryActivity = (GalleryActivity) activity;
                currentSelected = galleryActivity.getSizeSelectedPhotos();
                // Below the cap, a photo not selected by image URI is added, unless it is a video
                // already selected by its video URI, in which case the visible marker state
                // decides whether to remove or re-add it. At the cap, only removal is allowed, and
                // a tap on an unselected photo just vibrates.
                if (currentSelected < MAX_NUMBER_SELECTED_PHOTOS) {
                    if (!galleryActivity.containsSelectedPhotos(data.getImageUri())) {
                        // If the selected image is video and it exists in the selection by
                        // its video URI, toggle its selection state
                        if (data.isVideo && (galleryActivity.containsSelectedPhotos(getVideoURI
                                (data)))) {
                            if (holder.selectedPhoto.getVisibility() == View.VISIBLE) {
                                holder.selectedPhoto.setVisibility(View.GONE);
                                holder.notSelectedPhoto.setVisibility(View.VISIBLE);
                                //Removing from our total count as well
                                if (data.isVideo) {
                                    galleryActivity.removeSizeSelectedPhotos
                                            (getVideoURI(data));
                                } else {
                                    galleryActivity.removeSizeSelectedPhotos
                                            (data.getImageUri());
                                }
                            } else {
                                holder.selectedPhoto.setVisibility(View.VISIBLE);
                                holder.notSelectedPhoto.setVisibility(View.GONE);
                                galleryActivity.putSelectedPhotos(data, imageSourceTypeId);
                                // Reaching the cap with this addition (for example 9 selected,
                                // plus this one makes 10) asks for a full renumber, so other cells
                                // can hide their empty markers.
                                if (galleryActivity.getSizeSelectedPhotos() == 10) {
                                    refreshSelectionIndexes = true;
                                }
                            }
                        } else {
                            holder.selectedPhoto.setVisibility(View.VISIBLE);
                            holder.notSelectedPhoto.setVisibility(View.GONE);
                            galleryActivity.putSelectedPhotos(data, imageSourceTypeId);
                            if (galleryActivity.getSizeSelectedPhotos() == 10) {
                                refreshSelectionIndexes = true;
                            }
                        }
                    } else {
                        holder.selectedPhoto.setVisibility(View.GONE);
                        holder.notSelectedPhoto.setVisibility(View.VISIBLE);
                        if (data.isVideo) {
                            galleryActivity.removeSizeSelectedPhotos
                                    (getVideoURI(data));
                        } else {
                            galleryActivity.removeSizeSelectedPhotos
                                    (data.getImageUri());
                        }
                    }
                } else {
                    if (galleryActivity.containsSelectedPhotos(data.getImageUri()) || (galleryActivity.containsSelectedPhotos(getVideoURI
                            (data)))) {
                        holder.selectedPhoto.setVisibility(View.GONE);
                        holder.notSelectedPhoto.setVisibility(View.VISIBLE);
                        // Checked before the removal, so it is true when the count drops from 10
                        // to 9 and the hidden empty markers must come back.
                        if (galleryActivity.getSizeSelectedPhotos() == 10) {
                            refreshSelectionIndexes = true;
                        }
                        if (data.isVideo) {
                            galleryActivity.removeSizeSelectedPhotos
                                    (getVideoURI(data));
                        } else {
                            galleryActivity.removeSizeSelectedPhotos
                                    (data.getImageUri());
                        }
                    } else {
                        AnimatorUtil.vibrateOnClick(activity);
                    }
                }

                // The fragment renumbers from the cache, and only after that are listeners told
                // that the count changed.
                selectPhotoFragment.updateImageDataSelectedIndexesMap
                        (refreshSelectionIndexes, mImageDataListMap);

                //TODO change or add different callback
                listener.get().onNumberOfPhotosSelectedChanged();

            }
        }
    }

    /**
     * Gives the key a video is stored under in the selection. For source id 2, everything from
     * "&_nc_rid" onward is cut off, so "v.mp4?a=1&_nc_rid=7" becomes "v.mp4?a=1". If the marker is
     * absent, indexOf returns -1, substring throws, and the full video URI is used. Non-video
     * items also return getVideoUri().
     */
    private String getVideoURI(ImageData data) {
        String videoUrl = data.getVideoUri();
        if (data.isVideo) {

            if (imageSourceTypeId == 2) {
                try {
                    videoUrl = data.videoUri.substring(0, data.videoUri.indexOf("&_nc_rid"));
                } catch (Exception e) {
                    videoUrl = data.getVideoUri();
                }

            }
        } else {
            videoUrl = data.getVideoUri();
        }
        return videoUrl;
    }

    private void hideMultiplePhotoSelection(PhotoGridAdapter.ViewHolder holder) {
        holder.notSelectedPhoto.setVisibility(View.GONE);
        holder.selectedPhoto.setVisibility(View.GONE);

    }

    public void setGooglePhotoLoaded(boolean googlePhotoLoaded) {
        isGooglePhotoLoaded = googlePhotoLoaded;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(@NonNull PhotoGridAdapter.ViewHolder holder, int position) {
        // A holder that is already detached from the adapter has no position to load.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        // Cancels a Picasso load still pending on this recycled view so that an older image cannot
        // land in it.
        Picasso.get().cancelRequest(holder.thumbnail);

        addImageData(position);

        // Stored before the request starts, so that the callback can tell later whether the holder
        // was rebound.
        holder.position = holder.getAdapterPosition();
        if (activity instanceof GalleryActivity) {
            // Tag search on a GalleryActivity with fewer than 6 album items shows the spinner
            // instead of the progress view. Because progress is then GONE, taps are accepted while
            // the thumbnail is still loading.
            if (((GalleryActivity) activity).isTagSearchEnabled(imageSourceTypeId)
                    && 6 > localAlbum.getCount()) {
                holder.spinner.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);

            } else {
                holder.progress.setVisibility(View.VISIBLE);
                holder.spinner.setVisibility(View.GONE);
            }
        } else {
            holder.progress.setVisibility(View.VISIBLE);
            holder.spinner.setVisibility(View.GONE);
        }
        // Holders are recycled, so the image, both selection markers and the video icon are reset
        // before the new data arrives.
        holder.thumbnail.setImageBitmap(null);
        holder.selectedPhoto.setVisibility(View.GONE);
        holder.notSelectedPhoto.setVisibility(View.GONE);
        holder.videoIcon.setVisibility(View.GONE);
        try {
            Request<ImageData> request = localAlbum.getImageAt(holder.position);
            request.whenReady(new Request.Callback<ImageData>() {
                @Override
                public void done(Request<ImageData> request) {
                    isGooglePhotoLoaded = true;
                    if (request.hasException()) {
                        Log.e("SPROCKET_LOG", "Error getting image for: " + holder
                                .position, request.getException());
                        // The bind-time position is recorded, so later taps on this cell only show
                        // the not-available toast.
                        disabledPositions.add(position);
                        return;
                    }

                    if (request.isCancelled()) {
                        return;
                    }

                    ImageData imageData;
                    try {
                        imageData = request.get();
                    } catch (InterruptedException | ExecutionException e1) {
                        Log.e("SPROCKET_LOG", "Error getting image for: " + holder
                                .position, e1);
                        return;
                    }

                    if (null == imageData) {
                        return;
                    }

                    // if our recyclerview is reused by the time the data is ready, abort
                    if (holder.position != position) {
                        return;
                    }

                    holder.setImageData(imageData);
                    if (showMultiplePhotoSelection) {
                        if (activity == null) {
                            return;
                        } else if (activity instanceof GalleryActivity) {
                            try {
                                // getSizeSelectedPhotos and the view updates run through
                                // runOnUiThread, which runs at once when the caller is already on
                                // the UI thread.
                                activity.runOnUiThread(() -> {
                                    int size = ((GalleryActivity) activity)
                                            .getSizeSelectedPhotos();
                                    holder.setSelectedTextBlank();
                                    // While any photo is selected, every bind asks the fragment to
                                    // renumber the whole cache before this cell redraws its
                                    // markers.
                                    if (showMultiplePhotoSelection && size > 0) {
                                        selectPhotoFragment.updateImageDataSelectedIndexesMap
                                                (true, mImageDataListMap);
                                    }
                                    android.util.Log.e("GridLog", "onBindViewHolder:  " +
                                            "activity instanceof GalleryActivity  382");
                                    holder.refreshSelectedText(size);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // In single mode the index is forced to -1, so the item never reads as
                        // selected.
                        holder.getImageData().setSelectionIndex(-1);
                    }

                    if (imageData.isVideo) {
                        holder.videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.videoIcon.setVisibility(View.GONE);
                    }

                    if (context == null) {
                        context = holder.itemView.getContext();
                    }
                    //TODO errors disable upcoming item positions?
                    ImageLoadUtil.loadThumbnail(true, context, holder.thumbnail, holder
                            .progress, holder.spinner, imageData, isGridLayout, loaded -> {

                        Log.e("ThumbLog", "ThumbLog holder.progress.getVisibility() loaded " +
                                " 57 " + String.valueOf(loaded));
                        if (!loaded) {
                            disabledPositions.add(holder.position);
                        } else if (disabledPositions.contains(holder.position)) {
                            disabledPositions.remove(holder.position);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Google Photos source (id 3)
        if (!isGooglePhotoLoaded && imageSourceTypeId == 3) {
            try {
                //Add new items in Map
                addImageData(holder.position);
                activity.runOnUiThread(() -> {
                    if (activity instanceof GalleryActivity) {
                        ((GalleryActivity) activity).refreshGooglePhotos
                                (showMultiplePhotoSelection);
                    } else if (activity instanceof PreCutStickerActivity) {
                        ((PreCutStickerActivity) activity).refreshGooglePhotos
                                (showMultiplePhotoSelection);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // setOnClickListener in onCreateViewHolder made the item clickable; this overrides that at
        // every bind.
        holder.itemView.setClickable(selectionEnabled);

    }


    /**
     * For source id 2, unless the Instagram tag icon is enabled on a GalleryActivity, the larger
     * of the fragment's refresh count and count is used. Example: refresh count 30 and count 20
     * give 30. Any exception falls back to count.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;

        try {
            //If source is Instagram and the tag icon is not enabled, use the larger of both counts
            if (imageSourceTypeId == 2) {
                if (GalleryActivity.tagInstagramIconEnabled && activity instanceof GalleryActivity) {
                    itemCount = count;
                } else {
                    itemCount = selectPhotoFragment.getRefreshInstagramAdapterCount();
                    if (itemCount <= count) {
                        itemCount = count;
                    }
                }


            } else {
                itemCount = count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            itemCount = count;
        }
        return itemCount;
    }

    public int getCount() {
        return count;
    }

    /**
     * notifyDataSetChanged rebinds every visible item against the new count.
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    private int count;

    @Override
    public int getItemViewType(int position) {
        // Every item uses the same view_single_image layout, so one constant view type is returned
        // for all positions.
        return 6;
    }

    public interface OnInteractionListener {
        // called if we should enable photo selection
        void onPhotoSelectionAvailable(Fragment selectPhotoFragment, int columnWidth);

        // called if we should disable photo selection
        void onPhotoSelectionUnavailable(Fragment selectPhotoFragment, int columnWidth);

        /**
         * Called when a photo is selected. This is deferred until we know that the photo itself is loaded.
         *
         * @param imageData selected image data
         */
        void onPhotoSelected(View view, ImageData imageData, int source);

        //Called when long press is triggered
        void onLongPressPhotoSelected();

        /**
         * Called after each toggle in multi-selection mode, once the fragment has renumbered.
         */
        void onNumberOfPhotosSelectedChanged();

        boolean isTagSearchEnabled(int instagramType);

    }

    /**
     * The listener of a screen that shows photo grids in pages of its own (the payoff screen):
     * a photo tapped in a grid is clicked, with its position; the gallery's selection and login
     * events have nothing to select or log into there.
     */
    public interface PhotoGridListener extends OnInteractionListener, LoginRequestListener {
        void onSecondaryItemInstantiated(Fragment fragment, int position);

        void onSecondaryItemDestroyed(Fragment fragment, int position);

        boolean onItemLongClicked(int position);

        void onSelectionModeEnded();

        void onSelectionModeStarted();

        void onPhotoClicked(View view, ImageData image, int position);

        @Override
        default void onPhotoSelected(View view, ImageData imageData, int source) {
            onPhotoClicked(view, imageData, source);
        }

        @Override
        default void onPhotoSelectionAvailable(Fragment selectPhotoFragment, int columnWidth) {
        }

        @Override
        default void onPhotoSelectionUnavailable(Fragment selectPhotoFragment, int columnWidth) {
        }

        @Override
        default void onLongPressPhotoSelected() {
        }

        @Override
        default void onNumberOfPhotosSelectedChanged() {
        }

        @Override
        default boolean isTagSearchEnabled(int imageSourceId) {
            return false;
        }

        @Override
        default void onLoginRequest(int imageSourceTypeId) {
        }

        @Override
        default void onLogoutRequest(int imageSourceTypeId) {
        }
    }
}
