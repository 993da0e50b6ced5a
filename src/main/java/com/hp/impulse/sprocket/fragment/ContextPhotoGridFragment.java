/*
 * Shows the photos of a set of albums as a three-column grid: an optional full-width description
 * row, then for each album a full-width title row followed by one-column photo tiles. Data given
 * through setPhotoGridData becomes a ContextAdapter, either at once if the view exists or later in
 * onCreateView. The adapter wraps each album in an AlbumStatus that holds its slice of adapter
 * positions and starts an asynchronous image-plus-video count. When a count arrives, that album's
 * slice is resized and every later album is shifted by the difference. Photo tiles fetch image
 * data for their index and load thumbnails, and clicks go to the hosting activity's interaction
 * listener.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.util.ImageLoadUtil;
import com.hp.impulse.sprocket.util.MultAccumulateRequest;
import com.hp.impulse.sprocket.view.CustomGridLayoutManager;
import com.hp.impulse.sprocket.view.itemdecoration.GridSpacingDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ContextPhotoGridFragment extends Fragment {
    private static final String TAG = ContextPhotoGridFragment.class.getName();
    /**
     * Kept so that onCreateView can build the adapter when data was set before the view existed;
     * null until setPhotoGridData is called.
     */
    private ContextPhotoGridData mData;
    /**
     * Null until onCreateView runs; setPhotoGridData checks it to decide whether to attach a new
     * adapter right away.
     */
    private RecyclerView mRecyclerView;
    /**
     * Photo tiles take one span and every other row takes all of them.
     */
    public static final int COLUMN_COUNT_GRID = 3;

    public interface Listener {
        /**
         * Told for each album whenever its count finishes, with the count used, which is the
         * cached one if the request failed or was cancelled.
         */
        void loadedAlbum(ImageSource.Album album, int albumSize);
    }

    /** Hears which card of the grid a photo was chosen from, and in which group of it. */
    public interface PhotoSelectionListener {
        void onPhotoSelected(ImageSource.ImageSourceItem selected, int impGroup);
    }

    /**
     * Switched to its second child in onResume.
     */
    private ViewSwitcher mSwitcher;
    public ContextPhotoGridFragment() {}

    /**
     * Input for the grid. Of its fields, the adapter reads albums and descriptionText: a non-null
     * description adds one leading row, and each album adds a title row plus its photos.
     */
    public static class ContextPhotoGridData {
        public enum ContextType {
            IMAGE,
            MAP
        }
        public List<ImageSource.Album> albums = new ArrayList<>();
        public ContextPhotoGridData.ContextType contextType = ContextPhotoGridData.ContextType.IMAGE;
        public String contextTitle = null;
        public String descriptionText = null;
        public int fallbackResourceId;
        public List<String> metricsLabels;
    }

    /**
     * Prefers the parent fragment over the activity; returns null when neither implements
     * Listener, in which case album-load events are dropped.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        } else if (getActivity() instanceof Listener) {
            return (Listener) getActivity();
        } else {
            return null;
        }
    }

    private void fireAlbumLoaded(ImageSource.Album album, int albumSize) {
        Listener listener = getListener();
        if (listener != null) {
            listener.loadedAlbum(album, albumSize);
        }
    }

    /**
     * Each call builds a fresh adapter, which starts a count request for every album at once;
     * before the view exists the data is only stored for onCreateView.
     */
    public void setPhotoGridData(ContextPhotoGridData data) {
        mData = data;
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(new ContextAdapter(data));
        }
    }

    // Overrides of Fragment lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_context_photo_grid, container, false);

        mSwitcher = view.findViewById(R.id.switcher);

        mRecyclerView = view.findViewById(R.id.fragment_context_recycler);
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), COLUMN_COUNT_GRID);

        // The lookup reads the adapter at call time, so it stays correct after setPhotoGridData
        // swaps adapters; with no adapter it returns a full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ContextAdapter adapter = (ContextAdapter) mRecyclerView.getAdapter();
                boolean isCompleteRow = true;
                if (adapter != null) {
                    // Only photo tiles share rows; the description and album titles span all three
                    // columns, so an album with 5 photos fills one row of 3 tiles and one of 2.
                    int viewType = adapter.getItemViewType(position);
                    if (viewType == ContextViewHolder.VIEW_TYPE_PHOTO_TILE) {
                        isCompleteRow = false;
                    }
                }

                int spanCount = 1;
                if (isCompleteRow) {
                    spanCount = COLUMN_COUNT_GRID;
                }
                return spanCount;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Title rows are rebound through notifyItemChanged while loading; turning off change
        // animations keeps them from cross-fading on each update.
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.setItemAnimator(animator);
        if (mData != null) {
            mRecyclerView.setAdapter(new ContextAdapter(mData));
        }
        // Spacing between tiles comes from a dimension resource.
        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(spacing));

        // Stops the recycler from taking part in nested scrolling with scrolling parents.
        ViewCompat.setNestedScrollingEnabled(mRecyclerView, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mSwitcher.setDisplayedChild(1);
    }

    /**
     * Tracks one album's slice of adapter positions and its loading state. The slice runs from the
     * title at mStartPosition up to but excluding mEndPosition, so photos occupy start+1 to end-1;
     * a fresh slice has end = start + 1, meaning a title only.
     */
    private static class AlbumStatus {
        public interface AlbumLoadListener {
            void albumLoadStarted(AlbumStatus album);
            void albumLoaded(AlbumStatus album, int countCache);
        }
        /**
         * Pending count request; cancelled if loadAlbum runs again before it finishes, and cleared
         * when it completes.
         */
        private Request<Integer> mWaitingRequest;
        private final ImageSource.Album mAlbum;
        private int mStartPosition, mEndPosition;
        private boolean mIsLoading;
        private boolean mHasMore;
        private boolean mIsFirstLoad;
        /**
         * Last known total of images plus videos; kept as the result when a later count is
         * cancelled or fails.
         */
        private int mCountCache;
        /**
         * The count result is posted to this handler, so albumLoaded and the adapter notify calls
         * run on the handler's thread.
         */
        private final Handler mHandler;
        private AlbumLoadListener mListener;

        public AlbumStatus(ImageSource.Album album, Handler handler) {
            mAlbum = album;
            mIsLoading = false;
            mHasMore = false;
            // -1 marks a status not yet placed; the adapter calls setPositioning right after
            // construction.
            mStartPosition = mEndPosition = -1;
            mHandler = handler;
            mCountCache = 0;
            mListener = null;
            // True until the first count arrives; while set and the count is zero, the title row
            // hides the not-found text.
            mIsFirstLoad = true;
        }

        public void setListener(AlbumLoadListener listener) {
            mListener = listener;
        }

        public enum PositionResult {
            TITLE,
            PHOTO,
            NONE
        }

        public void setPositioning(int start, int end) {
            mStartPosition = start;
            mEndPosition = end;
        }

        public boolean isFirstLoad() {
            return mIsFirstLoad;
        }

        public void setIsFirstLoad(boolean isFirstLoad) {
            mIsFirstLoad = isFirstLoad;
        }

        public int getTitlePosition() {
            return mStartPosition;
        }

        public int getEndPosition() {
            return mEndPosition;
        }

        public int getCountCache() {
            return mCountCache;
        }

        /**
         * Restarts the count: cancels any earlier pending request, tells the listener loading has
         * started, then sums the image and video count requests through MultAccumulateRequest.
         */
        public void loadAlbum() {
            if (mWaitingRequest != null) {
                mWaitingRequest.cancel(true);
            }
            if (mListener != null) {
                mListener.albumLoadStarted(this);
            }
            ArrayList<Request<Integer>> countRequest = new ArrayList<>();
            countRequest.add(mAlbum.getImageCount());
            countRequest.add(mAlbum.getVideoCount());

            mWaitingRequest = new MultAccumulateRequest(countRequest);
            mWaitingRequest.whenReady(new Request.Callback<Integer>() {
                @Override
                public void done(final Request<Integer> future) {
                    // Cleared before posting so a later loadAlbum does not cancel a request that
                    // is already done.
                    mWaitingRequest = null;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Starts from the cached count so a cancelled or failed request keeps
                            // the previous total, e.g. 8 stays 8 rather than dropping to 0.
                            int count = mCountCache;

                            try {
                                if (!future.isCancelled() && future.getException() == null) {
                                    count = future.get();
                                }
                            } catch (InterruptedException | ExecutionException e) {
                                Log.e(TAG, "Error getting loading album count", future.getException());
                            }
                            mCountCache = count;

                            if (mListener != null) {
                                mListener.albumLoaded(AlbumStatus.this, count);
                            }

                        }
                    });
                }
            });
        }

        /**
         * Classifies an adapter position against this slice. Example: start 3, end 7 gives TITLE
         * for 3, PHOTO for 4 to 6, and NONE for 7 and beyond, where 7 is the next album's title.
         */
        public PositionResult matchPosition(int adapterPosition) {
            if (adapterPosition == mStartPosition) {
                return PositionResult.TITLE;
            } else if ((adapterPosition > mStartPosition) && (adapterPosition < mEndPosition)) {
                return PositionResult.PHOTO;
            } else {
                return PositionResult.NONE;
            }
        }

        /**
         * Moves both ends by the same amount, keeping the slice length.
         */
        public void shiftPositioning(int shiftCount) {
            mStartPosition += shiftCount;
            mEndPosition += shiftCount;
        }

        /**
         * Turns an adapter position into a zero-based photo index: with the title at 3, position 4
         * is photo 0 and 6 is photo 2.
         */
        public int getPhotoPosition(int adapterPosition) {
            return adapterPosition - mStartPosition - 1;
        }

        public ImageSource.Album getAlbum() {
            return mAlbum;
        }
        public boolean isLoading() {
            return mIsLoading;
        }
        public void setIsLoading(boolean isLoading) {
            mIsLoading = isLoading;
        }
        public boolean hasMore() {
            return mHasMore;
        }
        public void setHasMore(boolean hasMore) {
            mHasMore = hasMore;
        }
    }

    /**
     * Builds the row list from ContextPhotoGridData and keeps it in step with album counts.
     * mItemCount is the leading rows plus, for each album, one title and its counted photos; view
     * type and binding resolve a position by searching the AlbumStatus list in order.
     */
    private class ContextAdapter extends RecyclerView.Adapter<ContextViewHolder> implements AlbumStatus.AlbumLoadListener {
        private final ContextPhotoGridData mData;
        private final List<AlbumStatus> mAlbums;
        /**
         * Rows before the first album: 1 with a description, else 0.
         */
        private int mLeadingCount;
        private int mItemCount;
        private final boolean mHasDescription;

        public ContextAdapter(ContextPhotoGridData data) {
            // Bound to the looper of the thread building the adapter; every AlbumStatus posts its
            // count results here.
            final Handler handler = new Handler();
            mData = data;
            int itemCount = mLeadingCount = 0;

            if (mData.descriptionText != null) {
                mHasDescription = true;
                itemCount = ++mLeadingCount;
            } else {
                mHasDescription = false;
            }

            itemCount += data.albums.size();
            mItemCount = itemCount;
            mAlbums = new ArrayList<>();

            // Positions restart after the leading rows: with a description and three albums, the
            // titles sit at 1, 2 and 3 with ends 2, 3 and 4, and mItemCount is 4.
            itemCount = mLeadingCount;
            for (ImageSource.Album album : data.albums) {
                AlbumStatus status = new AlbumStatus(album, handler);
                status.setPositioning(itemCount, ++itemCount);
                status.setListener(this);

                mAlbums.add(status);

                // Each count starts as soon as its album is placed; results come back later
                // through albumLoaded.
                status.loadAlbum();
            }
        }

        @Override
        public void albumLoaded(AlbumStatus status, int newItemCount) {
            boolean hasItems = newItemCount > 0;

            ImageSource.Album album = status.getAlbum();

            // The fragment listener hears every completion, including zero and unchanged counts.
            fireAlbumLoaded(album, newItemCount);

            status.setIsFirstLoad(false);
            status.setIsLoading(false);
            status.setHasMore(album.hasMoreData());
            if (hasItems) {
                int oldStart = status.getTitlePosition();
                int oldEnd = status.getEndPosition();
                // The end counts the title row: title at 1 with 5 items gives end 7, so photos
                // fill 2 to 6.
                int newEnd = oldStart + newItemCount + 1;
                if (oldEnd != newEnd) {
                int shiftCount = newEnd - oldEnd;
                    // Shift the appropriate albums at positions greater than our current position
                    for (AlbumStatus shiftAlbum : mAlbums) {
                        // Walks the chain of following albums: each one whose title sits at the
                        // current oldEnd is shifted, and its old end becomes the next link.
                        // Example: A(1,2) grows by 5; B(2,3) matches 2 and moves to (7,8), then
                        // C(3,4) matches 3 and moves to (8,9). The growing album returns NONE for
                        // its own end, so it is resized separately below.
                        if (shiftAlbum.matchPosition(oldEnd) != AlbumStatus.PositionResult.NONE) {
                            oldEnd = shiftAlbum.getEndPosition();
                            shiftAlbum.shiftPositioning(shiftCount);
                        }
                    }
                    status.setPositioning(oldStart, newEnd);
                    // Keeps getItemCount equal to the last album's end after the shift.
                    mItemCount += shiftCount;
                    notifyDataSetChanged();
                } else {
                    // Same total as before, so only the title row is redrawn to drop the loading
                    // state.
                    notifyItemChanged(status.getTitlePosition());
                }
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void albumLoadStarted(AlbumStatus status) {
            // Marks the album as loading so its title row shows the spinner.
            status.setIsLoading(true);
            notifyItemChanged(status.getTitlePosition());
        }

        @Override
        public int getItemViewType(int position) {
            // At most one leading row exists, the description at 0.
            if (position == 0 && mHasDescription) {
                return ContextViewHolder.VIEW_TYPE_TEXT_DESCRIPTION;
            }

            for (AlbumStatus status : mAlbums) {
                AlbumStatus.PositionResult result = status.matchPosition(position);
                if (result == AlbumStatus.PositionResult.PHOTO) {
                    return ContextViewHolder.VIEW_TYPE_PHOTO_TILE;
                } else if (result == AlbumStatus.PositionResult.TITLE) {
                    return ContextViewHolder.VIEW_TYPE_ALBUM_TITLE;
                }
            }

            // Reached only if a position lies outside every album slice, i.e. the slices and
            // mItemCount are out of step.
            throw new RuntimeException("Can't resolve view type? " + position);
        }

        @Override
        public ContextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            ContextViewHolder viewHolder;

            // Each view type maps to one holder class; any other value ends in an exception.
            switch (viewType) {
                case ContextViewHolder.VIEW_TYPE_PHOTO_TILE:
                    viewHolder = new PhotoTileViewHolder(inflater, parent);
                    break;

                case ContextViewHolder.VIEW_TYPE_ALBUM_TITLE:
                    viewHolder = new AlbumTitleViewHolder(inflater, parent);
                    break;

                case ContextViewHolder.VIEW_TYPE_TEXT_DESCRIPTION:
                    viewHolder = new TextDescriptionViewHolder(inflater, parent);
                    break;

                default:
                    Log.w(TAG, "ContextAdapter.ContextViewHolder.viewType: " + viewType);
                    throw new RuntimeException("Working with an unknown Type: " + viewType);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ContextViewHolder holder, int position) {
            // Leading rows get no album; the description holder bound here ignores the album
            // argument.
            if (position < mLeadingCount) {
                holder.bindData(mData, null, position);
                return;
            }

            for (AlbumStatus status : mAlbums) {
                AlbumStatus.PositionResult result = status.matchPosition(position);
                if (result == AlbumStatus.PositionResult.PHOTO) {
                    // Photo rows get the zero-based index inside the album, which the tile uses to
                    // request that image.
                    holder.bindData(mData, status, status.getPhotoPosition(position));
                    return;
                } else if (result == AlbumStatus.PositionResult.TITLE) {
                    holder.bindData(mData, status, 0);
                    return;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mItemCount;
        }
    }

    /**
     * Base for the three row kinds; each subclass inflates its own layout and fills it in
     * bindData, where position is a leading-row index, 0 for titles, or a photo index.
     */
    public abstract class ContextViewHolder extends RecyclerView.ViewHolder {
        /**
         * Returned by getItemViewType and switched on in onCreateViewHolder; the three values only
         * need to differ.
         */
        protected static final int VIEW_TYPE_TEXT_DESCRIPTION = 7;
        protected static final int VIEW_TYPE_ALBUM_TITLE = 5;
        public static final int VIEW_TYPE_PHOTO_TILE = 6;

        protected ContextViewHolder(LayoutInflater inflater, int layoutResourceId, ViewGroup parent) {
            super(inflater.inflate(layoutResourceId, parent, false));
        }

        protected abstract void bindData(ContextPhotoGridData data, AlbumStatus album, int position);

    }

    private class TextDescriptionViewHolder extends ContextViewHolder {
        private final TextView mTextView;

        public TextDescriptionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, R.layout.fragment_context_photo_grid_text_item, parent);

            mTextView = itemView.findViewById(R.id.context_description_text);
        }

        @Override
        protected void bindData(ContextPhotoGridData data, AlbumStatus album, int position) {
            mTextView.setText(data.descriptionText);
        }
    }

    /**
     * Title row of one album: its name, an optional extra line, a loading spinner, a not-found
     * message and a load-more link.
     */
    private class AlbumTitleViewHolder extends ContextViewHolder {
        private final TextView mAlbumTitle;
        private final TextView mNotFoundText;
        private final TextView mLoadMore;
        private final TextView mExtraText;
        private final ProgressBar mSpinner;

        public AlbumTitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, R.layout.fragment_context_photo_grid_title_item, parent);

            mAlbumTitle = itemView.findViewById(R.id.grid_album_title);
            mNotFoundText = itemView.findViewById(R.id.context_no_photos_found_text);
            mLoadMore = itemView.findViewById(R.id.context_load_more_text);
            mExtraText = itemView.findViewById(R.id.grid_album_extra_text);
            mSpinner = itemView.findViewById(R.id.context_album_loading_spinner);
        }

        @Override
        protected void bindData(ContextPhotoGridData data, final AlbumStatus album, int position) {
            mAlbumTitle.setText(album.getAlbum().getName());

            // The extra text is looked up in the album's extras bundle under the album's own name;
            // when present the title is centered.
            String extra = album.getAlbum().extra().getString(album.getAlbum().getName(), null);
            if (extra != null) {
                mExtraText.setText(extra);
                mExtraText.setVisibility(View.VISIBLE);
                mAlbumTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                mExtraText.setVisibility(View.GONE);
                mAlbumTitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                mNotFoundText.setVisibility(View.VISIBLE);
            }

            // Cleared first because holders are recycled; a listener left from another album would
            // reload the wrong one.
            mLoadMore.setOnClickListener(null);
            if (album.isLoading()) {
                mSpinner.setVisibility(View.VISIBLE);
                mLoadMore.setVisibility(View.GONE);
                mNotFoundText.setVisibility(View.GONE);
            } else {
                mSpinner.setVisibility(View.INVISIBLE);
                mNotFoundText.setVisibility(View.VISIBLE);
                if (album.hasMore()) {
                    mLoadMore.setVisibility(View.VISIBLE);
                    mLoadMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reruns the count for this album, which sets loading now and later
                            // resizes its slice.
                            album.loadAlbum();
                        }
                    });
                } else {
                    mLoadMore.setVisibility(View.GONE);
                    mNotFoundText.setVisibility(View.VISIBLE);
                }
            }

            // Runs last, so it overrides the not-found visibility set above. With a zero count the
            // link reads keep searching and the message shows only after the first load; with any
            // count the message is hidden. Example: reloading after a zero result still shows the
            // message while loading, since the first load is over.
            int countCache = album.getCountCache();
            if (countCache == 0) {
                mLoadMore.setText(R.string.keep_searching);
                if (album.isFirstLoad()) {
                    mNotFoundText.setVisibility(View.GONE);
                } else {
                    mNotFoundText.setVisibility(View.VISIBLE);
                }
            } else {
                mLoadMore.setText(R.string.load_more);
                mNotFoundText.setVisibility(View.GONE);
            }

            // The wording tells whether more data may still come.
            if (album.hasMore()) {
                mNotFoundText.setText(R.string.no_items_found_yet);
            } else {
                mNotFoundText.setText(R.string.no_items_found);
            }
        }
    }

    /**
     * One photo in the grid. It fetches the ImageData for its index, loads the thumbnail, and on
     * click passes the bound data to the activity, which is cast to
     * PhotoGridAdapter.OnInteractionListener in the constructor.
     */
    private class PhotoTileViewHolder extends ContextViewHolder {
        private final ImageView mThumbnail;
        private final View mProgress;
        private final View mVideo;
        private final LinearLayout mSpinner;
        /**
         * Data of the image now shown; null while a fetch is pending, so clicks in that time do
         * nothing.
         */
        private ImageData mBoundData;
        private final Context mContext;
        /**
         * Fetch for the current bind, cancelled when the holder is rebound.
         */
        private Request<ImageData> mOldRequest;
        PhotoGridAdapter.OnInteractionListener listener;

        public PhotoTileViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, R.layout.view_single_image, parent);

            listener = (PhotoGridAdapter.OnInteractionListener) getActivity();

            mThumbnail = itemView.findViewById(R.id.thumbnail);
            mProgress = itemView.findViewById(R.id.progress);
            mSpinner = itemView.findViewById(R.id.spinner);
            mVideo = itemView.findViewById(R.id.videoicon);
            mBoundData = null;
            mContext = getContext();
            mOldRequest = null;

            itemView.setOnClickListener(v -> {
                if (mBoundData != null) {
                    try {
                        listener.onPhotoSelected(itemView, mBoundData, mBoundData.getImageSourceId());
                    } catch (ClassCastException e) {
                        com.hp.impulse.sprocket.util.Log.e(TAG, "Activity must implement OnInteractionListener", e);
                        throw e;
                    }
                }
            });
        }

        @Override
        protected void bindData(ContextPhotoGridData data, AlbumStatus album, int position) {
            // A recycled holder still holds the last bitmap and Picasso load, so both are dropped
            // before the new fetch.
            Picasso.get().cancelRequest(mThumbnail);
            mThumbnail.setImageBitmap(null);

            // Picks one of two loading indicators using the data from the previous bind, before it
            // is cleared: the spinner when tag search is on for that source and the album has
            // fewer than 6 items, else the progress view.
            if (mBoundData != null && listener.isTagSearchEnabled(mBoundData.getImageSourceId()) && 6 > album.getAlbum().getCount()) {
                mSpinner.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            } else {
                mProgress.setVisibility(View.VISIBLE);
                mSpinner.setVisibility(View.GONE);
            }
            mBoundData = null;

            if (mOldRequest != null) {
                // Cancels the previous fetch so its callback sees isCancelled and leaves this tile
                // alone.
                mOldRequest.cancel(false);
            }
            mOldRequest = album.getAlbum().getImageAt(position);
            mOldRequest.whenReady(new Request.Callback<ImageData>() {
                @Override
                public void done(final Request<ImageData> future) {
                    ImageData data = null;
                    try {
                        // A cancelled fetch belongs to an earlier bind and is ignored.
                        if (!future.isCancelled()) {
                            data = future.get();
                            mBoundData = data;
                            mVideo.setVisibility(data.isVideo ? View.VISIBLE : View.GONE);

                            // Both loading indicators are passed along with the thumbnail view to
                            // ImageLoadUtil.
                            ImageLoadUtil.loadThumbnail(false, mContext, mThumbnail, mProgress, mSpinner, data, true, bitmap -> {});
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(TAG, "Error getting loading thumbnail", future.getException());
                    }
                }
            });
        }
    }

}
