/*
 * Shows the albums of one image source as a list and reports the album the user taps to the host
 * activity, which must implement OnAlbumSelectedListener. onAttach reads the source type id from
 * the arguments set by newFragment and fetches the source, and onCreateView builds an AlbumAdapter
 * that starts with an empty model. For type id 3 the albums arrive page by page through a
 * GoogleImageSourceViewModel LiveData, while for other types refreshItems (run on every resume and
 * on swipe-to-refresh) asks the source for a Request and fills the adapter when it completes.
 * Section separators are shown only for type id 3, and they depend on static flags that every
 * instance of the fragment shares.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.imagesource.User;
import com.hp.impulse.sprocket.util.ImageLoadUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.viewmodel.GoogleImageSourceViewModel;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SelectAlbumFragment extends Fragment {
    private static final String TAG = "SelectAlbumFragment";
    private static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    private static final String SELECT_FIRST_ALBUM = "select_first_album";
    private ImageSource imageSource;
    private RecyclerView albumsView;
    private AlbumAdapter adapter;
    private Request<List<AlbumHeader>> albumsRequest;
    private boolean selectionEnabled;
    private int imageSourceTypeId;
    private OnAlbumSelectedListener albumSelectedListener;
    private View root;
    private LinearLayout loadingInfoContainer;
    private TextView emptyPhotos;
    private SwipeRefreshLayout refreshView;
    /**
     * Starts at the creation time in milliseconds and forms part of the key the ViewModelProvider
     * uses, so incrementing it makes the next lookup create a fresh view model rather than return
     * the cached one.
     */
    private Long viewModelKey = System.currentTimeMillis();
    /**
     * These static flags are shared by every instance of the fragment; setupSeparators resets the
     * three alreadyShow flags before each rebind pass, and setFolderSeparator sets them while
     * binding rows.
     */
    private static boolean alreadyShowSharedSeparator = false;
    private static boolean alreadyShowAllSeparator = false;
    private static boolean alreadyShowFilterSeparator = false;
    /**
     * Chooses plural or singular separator text; setupSeparators sets these once two adjacent
     * albums of the same kind appear, and once true they stay true.
     */
    private static boolean updateFilterSeparatorName = false;
    private static boolean updateSharedSeparatorName = false;
    private LinearLayoutManager layoutManager;
    /**
     * Set once an observed album list arrives after a non-empty one, and cleared by refreshItems;
     * the delayed empty-view check reads it.
     */
    private boolean isAtleastOneAlbumHasPhoto;

    /*This interface is implemented by the host activity.
     *It is called when an album is selected
     */
    public interface OnAlbumSelectedListener {
        /**
         * imageSource here receives the source type id, not an ImageSource object.
         */
        void onAlbumSelected(int imageSource, AlbumHeader album);

        /**
         * Called from refreshItems when waiting for the album request fails.
         */
        void onAlbumSelectedError(int imageSourceTypeId, Exception exception);
    }

    public SelectAlbumFragment() {
    }

    /**
     * @param imageSource The image source type id
     * @return A new instance of fragment SelectAlbumFragment.
     */
    public static SelectAlbumFragment newFragment(int imageSource, boolean selectFirst) {
        // The type id and the select-first flag go into the arguments bundle, because onAttach and
        // the result handlers read them from there; a fragment built with the bare constructor has
        // no arguments and fails in onAttach.
        SelectAlbumFragment selectAlbumFragment = new SelectAlbumFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_SOURCE_TYPE_ID, imageSource);
        args.putBoolean(SELECT_FIRST_ALBUM, selectFirst);
        selectAlbumFragment.setArguments(args);
        return selectAlbumFragment;
    }

    /**
     * Scans adjacent pairs of the current model to choose separator wording; e.g. [filter, filter,
     * plain] sets updateFilterSeparatorName at pair (0,1). It must run before rows are rebound,
     * since it also clears the alreadyShow flags that setFolderSeparator reads.
     */
    public void setupSeparators() {
        alreadyShowAllSeparator = false;
        alreadyShowFilterSeparator = false;
        alreadyShowSharedSeparator = false;
        // The bound is size minus one, so an empty or single-item list runs no iterations and the
        // name flags keep their previous values.
        for (int i = 0; i < adapter.model.size() - 1; i++) {
            AlbumHeader current = adapter.model.get(i);
            AlbumHeader next = adapter.model.get(i + 1);
            if (null != next) {
                // The else branches assign false only when the flag is already false, so a flag
                // that has become true is never cleared here.
                if (current.isFilterAlbum() && next.isFilterAlbum() && !updateFilterSeparatorName) {
                    updateFilterSeparatorName = true;
                } else if (!updateFilterSeparatorName) {
                    updateFilterSeparatorName = false;
                }
                if (current.shareInfo && next.shareInfo && !updateSharedSeparatorName) {
                    updateSharedSeparatorName = true;
                } else if (!updateSharedSeparatorName) {
                    updateSharedSeparatorName = false;
                }
            }
        }
    }

    /**
     * Static nested class, so it reaches the fragment only through the fragment field, which it
     * uses for the clickability check at tap time.
     */
    private static class AlbumAdapter extends RecyclerView.Adapter<ViewHolder> {
        final LayoutInflater layoutInflater;
        final SelectAlbumFragment fragment;
        final OnAlbumSelectedListener albumSelectedListener;
        List<AlbumHeader> model;//Holds the list of accessible albums
        final String subTitleFormat;
        final String extraSubtitleForVideos;
        final int imageSourceTypeId;
        /**
         * Positions of the first row that needs the "all albums" or "filtered albums" separator;
         * they are recorded while rows are bound, in bind order, and default to 0, which the
         * position > 0 checks exclude.
         */
        int indexAllFoldersHeader, indexFilteredFoldersHeader;

        private AlbumAdapter(LayoutInflater layoutInflater, SelectAlbumFragment fragment,
                             OnAlbumSelectedListener albumSelectedListener, String subTitleFormat,
                             String subTitleVideos, int imageSourceTypeId) {
            this.layoutInflater = layoutInflater;
            this.fragment = fragment;
            this.albumSelectedListener = albumSelectedListener;
            this.subTitleFormat = subTitleFormat;
            this.imageSourceTypeId = imageSourceTypeId;
            this.extraSubtitleForVideos = subTitleVideos;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = layoutInflater.inflate(R.layout.view_album_item, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Stored on the holder because the separator logic looks up the previous album through
            // holder.position.
            holder.position = position;
            // Grab the album object for this position and then bind it into the ViewHolder
            final AlbumHeader album = model.get(position);
            bindText(holder, album);
            // Only source type 3 shows section separators; for other sources the separator views
            // keep whatever the layout gives them.
            if (3 == imageSourceTypeId) {
                setFolderSeparator(holder, album);
            }
            //Load the cover thumbnail
            if (!TextUtils.isEmpty(album.thumbnail)) {
                // A thumbnail URL takes priority over raw thumbData; with neither, the image area
                // is made INVISIBLE rather than GONE, so it keeps its space and the rows stay
                // aligned.
                holder.imageHolder.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadThumbnail(holder.rootView.getContext(),
                        holder.albumCover, holder.progress, holder.spinner, album.thumbnail, false, isLoaded -> {
                        });
            } else if (album.thumbData != null) {
                holder.imageHolder.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadThumbnail(false, holder.rootView.getContext(),
                        holder.albumCover, holder.progress, holder.spinner, album.thumbData, true, isLoaded -> {
                        });
            } else {
                holder.imageHolder.setVisibility(View.INVISIBLE);
            }
            //Setting onclick listener to null for all separators
            holder.mAllFolderSeparator.setOnClickListener(null);
            // Separators get no action of their own, while the row root below forwards the tap.
            holder.mFilterFolderSeparator.setOnClickListener(null);
            holder.mSharedFolderSeparator.setOnClickListener(null);
            // The listener and album are captured per bind, so a recycled holder always reports
            // the album it currently shows.
            holder.rootView.setOnClickListener((View view) -> {
                if (fragment.isItemClickable()) {
                    albumSelectedListener.onAlbumSelected(imageSourceTypeId, album);
                }
            });
        }

        /**
         * Decides the text and visibility of the three separator views for one row. Example with
         * [shared S1, shared S2, plain A, filter F1]: row 0 shows the shared separator, row 2
         * records indexAllFoldersHeader = 2 and shows "all albums", and row 3 records
         * indexFilteredFoldersHeader = 3 and shows the filtered separator.
         */
        private void setFolderSeparator(ViewHolder holder, final AlbumHeader albumHeader) {
            if (updateFilterSeparatorName) {
                holder.mFilterFolderSeparator.setText(R.string.filtered_albums);
            } else {
                holder.mFilterFolderSeparator.setText(R.string.filtered_album);
            }
            holder.mAllFolderSeparator.setText(R.string.all_albums);
            if (updateSharedSeparatorName) {
                holder.mSharedFolderSeparator.setText(R.string.shared_albums);
            } else {
                holder.mSharedFolderSeparator.setText(R.string.shared_album);
            }
            //Show shared album separator only once at the start
            if (shouldShowSharedSeparator(holder, albumHeader)) {
                holder.mSharedFolderSeparator.setVisibility(View.VISIBLE);
                if (!alreadyShowSharedSeparator) {
                    holder.mSharedFolderSeparator.setVisibility(View.VISIBLE);
                    alreadyShowSharedSeparator = true;
                }
            } else {
                holder.mSharedFolderSeparator.setVisibility(View.GONE);
            }
            // Records this row as the start of the non-shared section when the previous album was
            // shared and no "all" separator has been shown in this pass yet.
            if (holder.position > 0 && !albumHeader.shareInfo
                    && model.get(holder.position - 1).shareInfo && !alreadyShowAllSeparator) {
                indexAllFoldersHeader = holder.position;
            }
            if (shouldShowAllSeparator(holder, albumHeader)) {
                holder.mAllFolderSeparator.setVisibility(View.VISIBLE);
                alreadyShowAllSeparator = true;
            } else {
                holder.mAllFolderSeparator.setVisibility(View.GONE);
            }
            // Likewise records the first filter album that follows a non-filter album.
            if (holder.position > 0 && albumHeader.isFilterAlbum()
                    && !model.get(holder.position - 1).isFilterAlbum()
                    && !alreadyShowFilterSeparator) {
                indexFilteredFoldersHeader = holder.position;
            }
            if (shouldShowFilterSeparator(holder, albumHeader)) {
                holder.mFilterFolderSeparator.setVisibility(View.VISIBLE);
                alreadyShowFilterSeparator = true;
            } else {
                holder.mFilterFolderSeparator.setVisibility(View.GONE);
            }
        }

        /**
         * The shared section can only start the list, so only a shared album at position 0 gets
         * this separator.
         */
        private boolean shouldShowSharedSeparator(ViewHolder holder, AlbumHeader albumHeader) {
            return (holder.position == 0) && albumHeader.shareInfo;
        }

        /**
         * True at the recorded filter index, or at row 0 when the list begins with an unshared
         * filter album, but never for a filter album named "ALL", which gets the "all" separator
         * instead.
         */
        private boolean shouldShowFilterSeparator(ViewHolder holder, AlbumHeader albumHeader) {
            return (((holder.position) > 0 && (holder.position) == indexFilteredFoldersHeader)
                    || ((holder.position) == 0 && !albumHeader.shareInfo && albumHeader.isFilterAlbum()))
                    && (!albumHeader.isFilterAlbum() || !"ALL".equals(albumHeader.name));
        }

        /**
         * True at the recorded index for a non-filter album, at row 0 for an album that is neither
         * shared nor filtered, or for any filter album named "ALL".
         */
        private boolean shouldShowAllSeparator(ViewHolder holder, AlbumHeader albumHeader) {
            return ((((holder.position) > 0 && (holder.position) == indexAllFoldersHeader)
                    && !albumHeader.isFilterAlbum())
                    || (((holder.position) == 0 && !albumHeader.shareInfo && !albumHeader.isFilterAlbum()))
                    || (albumHeader.isFilterAlbum() && "ALL".equals(albumHeader.name)));
        }

        /**
         * Counts show only for finite, non-filter albums. A photo count of -1 shows the "100 plus"
         * string, a positive count is formatted with subTitleFormat, and 0 hides the line; the
         * video line appears only for a positive count.
         */
        private void bindText(ViewHolder holder, AlbumHeader albumHeader) {
            holder.albumName.setText(albumHeader.name);
            android.util.Log.e("ALBUM_TRACE", "Check album name > " + albumHeader.name);
            if (albumHeader.finite && !albumHeader.isFilterAlbum()) {
                holder.albumCount.setVisibility(View.VISIBLE);
                if (albumHeader.albumPhotoCount == -1) {
                    holder.albumCount.
                            setText(holder.itemView.getResources().getString(R.string.album_entry_photo_count_100_plus));
                } else if (albumHeader.albumPhotoCount > 0) {
                    holder.albumCount.setText(String.format(subTitleFormat, albumHeader.albumPhotoCount));
                } else {
                    holder.albumCount.setVisibility(View.GONE);
                }
                if (albumHeader.albumVideoCount > 0) {
                    holder.albumVideoCount.setVisibility(View.VISIBLE);
                    holder.albumVideoCount.setText(String.format(extraSubtitleForVideos, albumHeader.albumVideoCount));
                } else {
                    holder.albumVideoCount.setVisibility(View.GONE);
                }
            } else {
                holder.albumCount.setVisibility(View.GONE);
                holder.albumVideoCount.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return model.size();
        }
    }

    // Provide a reference to the views for each album item
    private static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView albumCover;
        public final HPTextView albumName;
        public final HPTextView albumCount;
        public final HPTextView albumVideoCount;
        public final ImageView progress;
        public final LinearLayout spinner;
        public final View imageHolder;
        public final View rootView;
        /**
         * Mutable and rewritten on each bind, unlike the view references, which are looked up once
         * per holder.
         */
        public int position;
        public final HPTextView mSharedFolderSeparator;
        public final HPTextView mAllFolderSeparator;
        public final HPTextView mFilterFolderSeparator;

        /**
         * All child views are resolved once here, so binding never calls findViewById; the ids
         * must exist in view_album_item.
         */
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used to access the context from any ViewHolder instance.
            super(itemView);

            albumCover = itemView.findViewById(R.id.album_cover_image);
            progress = itemView.findViewById(R.id.progress);
            spinner = itemView.findViewById(R.id.spinner);
            albumName = itemView.findViewById(R.id.album_name);
            albumCount = itemView.findViewById(R.id.album_count);
            albumVideoCount = itemView.findViewById(R.id.album_video_count);
            imageHolder = itemView.findViewById(R.id.image_holder);
            rootView = itemView.findViewById(R.id.root_view);
            mSharedFolderSeparator = itemView.findViewById(R.id.shared_folder_separator);
            mAllFolderSeparator = itemView.findViewById(R.id.all_folder_separator);
            mFilterFolderSeparator = itemView.findViewById(R.id.filter_folder_separator);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        Log.d("SPROCKET_LOG", "SelectAlbumFragment:onCreateView");
        // The listener passed in is the one onAttach has already stored, since attach runs before
        // view creation.
        adapter = new AlbumAdapter(inflater, this, albumSelectedListener,
                getString(R.string.album_entry_photo_count),
                getString(R.string.album_entry_video_count), imageSourceTypeId);
        // An empty model lets getItemCount and setupSeparators run safely before any albums
        // arrive.
        adapter.model = Collections.emptyList();
        root = inflater.inflate(R.layout.fragment_select_photo, container, false);
        albumsView = root.findViewById(R.id.item_list_view);
        loadingInfoContainer = root.findViewById(R.id.loading_info);
        // The loading panel stays up until albums arrive or an empty state is shown.
        loadingInfoContainer.setVisibility(View.VISIBLE);
        refreshView = root.findViewById(R.id.swipe_refresh_layout);
        // A swipe reloads the normal request path; for type 3 refreshItems returns early, so
        // refreshGooglePhotos does the actual reload.
        refreshView.setOnRefreshListener(() -> {
            refreshItems();
            if (imageSourceTypeId == 3) {
                refreshGooglePhotos(false);
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        albumsView.setLayoutManager(layoutManager);
        albumsView.setAdapter(adapter);
        emptyPhotos = root.findViewById(R.id.empty_photos);
        // The view model is wired here, after layoutManager exists, because its scroll listener
        // needs that manager.
        if (imageSourceTypeId == 3) {
            setupGoogleViewModel();
        }
        return root;
    }

    /**
     * With an existing view model it bumps the key, unregisters the old model from the activity
     * and builds a new one, then asks it for another page on top of the page that setup already
     * requests. Without one, the key changes only when force is true.
     */
    public void refreshGooglePhotos(boolean force) {
        if (getViewModel() != null) {
            viewModelKey++;
            Context context = getContext();
            if (context instanceof FragmentActivity) {
                getViewModel().unregister((FragmentActivity) context);
                //reset viewmodel
                setupGoogleViewModel();
                //update the list of albums for same
                getViewModel().loadMore();
            }
        } else {
            if (force) {
                viewModelKey++;
            }
            setupGoogleViewModel();
        }

    }

    /**
     * Does nothing unless the context is a FragmentActivity, so the view model is scoped to the
     * activity under a key unique to this fragment's counter and user.
     */
    private void setupGoogleViewModel() {
        Context context = getContext();
        if (context instanceof FragmentActivity) {
            String viewKey = getViewModelKey();
            viewModel = ViewModelProviders.of((FragmentActivity) context).get(viewKey, GoogleImageSourceViewModel.class);
            // The observer is bound to this fragment's lifecycle, so it stops delivering when the
            // fragment is destroyed.
            getViewModel().getAlbums().observe(this, model -> {
                if (model != null) {
                    // Kept so the adapter can be told only about appended rows.
                    int previousSize = adapter.model.size();
                    adapter.model = model;
                    hideProgressAndGotToFirstAlbum();
                    if (refreshView.isRefreshing()) {
                        // A list size is never negative, so an ongoing refresh always stops once a
                        // list arrives.
                        if (model.size() >= 0) {
                            refreshView.setRefreshing(false);
                        }
                    }
                    // After an earlier non-empty list, the empty view is hidden after 10 ms;
                    // otherwise the decision waits 5 seconds so more pages can arrive first.
                    if (previousSize > 0) {
                        isAtleastOneAlbumHasPhoto = true;
                        emptyViewHandler.sendEmptyMessageDelayed(1, 10);
                    } else {
                        emptyViewHandler.sendEmptyMessageDelayed(2, 5 * 1000);
                    }
                    setupSeparators();
                    // Growth is treated as appending: e.g. previousSize 10 and a new size of 25
                    // inserts 15 rows from position 10, while a list of equal or smaller size
                    // rebinds everything.
                    if (model.size() <= previousSize) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyItemRangeInserted(previousSize, model.size() - previousSize);
                    }
                    // Keeps asking for pages until at least 10 albums are present, since a short
                    // list may not scroll far enough for the paging listener to fire.
                    if (model.size() == 0 || model.size() < 10) {
                        //load more if no items;
                        getViewModel().loadMore();
                    }
                } else {
                    // A null list means no albums could be produced, so the empty view replaces
                    // the loading panel.
                    visibleEmptyView(true);
                }
            });
            // Each setup adds another scroll listener without removing earlier ones; all of them
            // call getViewModel, so they all page the current model.
            PagingRecyclerViewScrollListener scrollListener = new PagingRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    getViewModel().loadMore();
                }
            };
            getViewModel().loadMore();
            albumsView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Created during field initialisation, so it posts to the looper of the thread that constructs
     * the fragment. Message 1 hides the empty view; message 2 shows it only when no non-empty list
     * was seen and the adapter still has no albums.
     */
    private Handler emptyViewHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                visibleEmptyView(false);
            } else if (msg.what == 2) {
                if (isAtleastOneAlbumHasPhoto) {
                    visibleEmptyView(false);
                } else if (adapter != null) {
                    if (adapter.model.size() > 0) {
                        visibleEmptyView(false);
                    } else {
                        visibleEmptyView(true);
                    }
                } else {
                    visibleEmptyView(true);
                }
            }
            return true;
        }
    });

    private GoogleImageSourceViewModel viewModel;

    private GoogleImageSourceViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Example: a counter of 1000 with no user gives "1000unknow_user"; a different user or a
     * bumped counter yields a different key and so a different view model.
     */
    private String getViewModelKey() {
        User user = imageSource.getUser();
        String userModel = "unknow_user";
        if (user != null) {
            userModel = user.toString();
        }
        return viewModelKey.toString() + userModel;
    }

    private void hideProgressAndGotToFirstAlbum() {
        // Acts only while the loading panel is still visible, so the first album is auto-selected
        // at most once per loading screen; an empty list leaves the panel up.
        if (loadingInfoContainer.getVisibility() == View.VISIBLE) {
            refreshView.setRefreshing(false);
            if (!adapter.model.isEmpty()) {
                emptyPhotos.setVisibility(View.GONE);
                loadingInfoContainer.setVisibility(View.GONE);
                Bundle fragmentArgs = getArguments();
                if (fragmentArgs != null) {
                    boolean selectFirst = fragmentArgs.getBoolean("select_first_album");
                    if (selectFirst) {
                        // Reads the same key that newFragment stores under SELECT_FIRST_ALBUM.
                        albumSelectedListener.onAlbumSelected(imageSourceTypeId, this.adapter.model.get(0));
                    }
                }
            }
        }
    }

    /**
     * Showing the empty view also ends the refresh spinner and the loading panel; hiding it leaves
     * those alone.
     */
    public void visibleEmptyView(boolean flag) {
        if (flag) {
            refreshView.setRefreshing(false);
            loadingInfoContainer.setVisibility(View.GONE);
            emptyPhotos.setVisibility(View.VISIBLE);
        } else {
            emptyPhotos.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true as soon as any one condition holds, so an attached listener alone makes rows
     * clickable.
     */
    public boolean isItemClickable() {
        return selectionEnabled || albumSelectedListener != null || !refreshView.isRefreshing() || albumsView.getChildCount() != 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            root.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_dark));
            // Decoration is added here rather than in onCreateView; it needs an activity context
            // for the colour and drawable.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(activity,
                    DividerItemDecoration.VERTICAL);
            Drawable divider = AppCompatResources.getDrawable(activity, R.drawable.black_dark_line);
            if (divider != null) {
                itemDecoration.setDrawable(divider);
            }
            albumsView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement the listener; any other host fails here with a
            // ClassCastException.
            albumSelectedListener = (OnAlbumSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnAlbumSelectedListener");
        }
        setSelectionEnabled(true);
        // Requires the arguments set by newFragment; the id defaults to 0 when the key is absent.
        imageSourceTypeId = getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
        // isResumed is false during attach, so setImageSource only stores the source here and the
        // first load happens in onResume.
        setImageSource(ImageSourceFactory.getImageSource(getActivity(), imageSourceTypeId));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "SelectAlbumFragment:onResume");
        // Albums are reloaded on every resume, cancelling any request still pending.
        refreshItems();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The pending request is cancelled and the source told it is being left; nulling the
        // fields makes later callbacks see no listener and makes refreshItems show an empty list.
        if(albumsRequest != null) {
            albumsRequest.cancel(true);
            albumsRequest = null;
        }
        if(imageSource != null) {
            imageSource.onLeave();
        }
        imageSource = null;
        albumSelectedListener = null;
    }

    public void setImageSource(ImageSource imageSource) {
        Log.d("SPROCKET_LOG", "SelectAlbumFragment:setImageSource " + imageSource.getName());
        this.imageSource = imageSource;
        // A source swapped in while visible is loaded at once; otherwise the next resume loads it.
        if(isResumed()) {
            refreshItems();
        }
    }

    /**
     * Loads albums for non-Google sources and clears the list whenever there is nothing valid to
     * load. Any earlier request is cancelled first, so only the newest request may fill the
     * adapter.
     */
    protected void refreshItems() {
        isAtleastOneAlbumHasPhoto = false;
        Log.d("SPROCKET_LOG", "SelectAlbumFragment:refreshItems");
        if(imageSource == null){
            Log.e("SPROCKET_LOG", "SelectAlbumFragment:refreshItems null");
            emptyData();
            return;
        }
        // Selection stays disabled until the request reports back.
        setSelectionEnabled(false);
        if(albumsRequest != null) {
            albumsRequest.cancel(true);
            albumsRequest = null;
        }
        // A source that needs a token but has none is treated as empty, without a request.
        boolean validSource = !imageSource.requiresToken() || imageSource.getToken() != null;
        if(!validSource){
            Log.e("SPROCKET_LOG", "SelectAlbumFragment:refreshItems");
            emptyData();
            return;
        }
        // Albums for this source are loaded through the view model
        if (imageSourceTypeId == 3) {
            // Type 3 albums come from the view model observer, so no request is made here.
            return;
        }

        albumsRequest = imageSource.getAlbums();
        // A final local copy lets the callback check its own request even after the field has been
        // replaced by a newer one.
        final Request<List<AlbumHeader>> request = albumsRequest;
        albumsRequest.whenReady(albumHeaderRequest -> {
            setSelectionEnabled(true);
            // Results that arrive while the fragment is paused are dropped; the next onResume
            // requests them again.
            if(!isResumed()){
                Log.d("SPROCKET_LOG", "SelectAlbumFragment:refreshItems isResumed");
                return;
            }
            if(!request.isCancelled()){
                Activity activity = getActivity();
                try {
                    // get is called inside the completion callback, so it returns the finished
                    // result, or throws if the request failed.
                    List<AlbumHeader> albums = albumHeaderRequest.get();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // Checked again on the UI thread because a newer refresh may have
                            // cancelled this request after the result was read.
                            if (request.isCancelled()) {
                                return;
                            }
                            adapter.model = albums;
                            adapter.notifyDataSetChanged();
                            refreshView.setRefreshing(false);
                            albumsRequest = null;
                            //delay before hiding the loading container when the first album gets selected
                            int bounceTime = 0;
                            // With select-first set, the first album is reported right away and
                            // the loading panel is hidden 500 ms later; otherwise it is hidden
                            // with no delay.
                            Bundle arguments = getArguments();
                            if (arguments != null && arguments.getBoolean("select_first_album")) {
                                if (!adapter.model.isEmpty()) {
                                    albumSelectedListener.onAlbumSelected(imageSourceTypeId, getFirstAlbumHeader());

                                }
                                bounceTime = 500;
                            }
                            // Runs after the model is replaced so the separator wording matches
                            // the new list.
                            setupSeparators();
                            new Handler().postDelayed(() -> {
                            loadingInfoContainer.setVisibility(View.GONE);
                            }, bounceTime);
                        });
                    }
                    // Returning here skips the final clearing block, which only cancelled or
                    // failed requests reach.
                    return;
                }catch(ExecutionException | InterruptedException e){
                    //pass the exception on to the albumSelectedListener
                    Log.e(TAG, "Error refreshing albums", e);
                    // The listener may already be null if the fragment detached while the request
                    // was pending.
                    if(albumSelectedListener != null) {
                        albumSelectedListener.onAlbumSelectedError(imageSourceTypeId, e);
                    }
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            emptyData();
                            albumsRequest = null;
                            loadingInfoContainer.setVisibility(View.GONE);
                        });
                    }
                }
            }
            // Reached after a cancellation or a failure, and it empties the list and stops the
            // spinner on the UI thread.
            Activity uiActivity = getActivity();
            if (uiActivity != null) {
                uiActivity.runOnUiThread(() -> {
                    adapter.model = Collections.emptyList();
                    adapter.notifyDataSetChanged();
                    refreshView.setRefreshing(false);
                });
            }
        });
    }

    /**
     * Returns null for an empty list, so callers must handle a missing first album.
     */
    public AlbumHeader getFirstAlbumHeader() {
        if (!adapter.model.isEmpty()) {
            return adapter.model.get(0);
        }
        return null;
    }

    /**
     * Clears the adapter and stops the spinner without touching the loading panel; it must run on
     * the UI thread.
     */
    private void emptyData(){
        adapter.model = Collections.emptyList();
        adapter.notifyDataSetChanged();
        refreshView.setRefreshing(false);
    }

    public void setSelectionEnabled(final boolean selectionEnabled){
        this.selectionEnabled = selectionEnabled;
    }

    public void scrollToTop(){
        // A list already at the top gets a bounce animation as feedback instead of a scroll.
        if(albumsView.computeVerticalScrollOffset() > 0){
            albumsView.smoothScrollToPosition(0);
        } else {
            final Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
            albumsView.startAnimation(bounce);
        }
    }
}
