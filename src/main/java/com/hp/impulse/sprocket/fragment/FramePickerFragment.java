/*
 * Lets the user scrub through sampled frames of a video and pick one, showing seven preview
 * thumbnails under a draggable slider. The factory stores the video URI and start frame in the
 * arguments, and onCreateView reads the duration and a save scale from them. After the first
 * layout fixes the thumbnail size, getKeyFrames runs on a background HandlerThread, samples up to
 * MAX_FRAMES frame times, and getFrameFromTimeList posts jobs that fill the shared videoFrames
 * list and save each frame to a temp file. Touches map a finger position to a time, then to the
 * nearest loaded frame, and releasing the finger reports the frame's file to the host Activity.
 * Frame metadata survives recreation only once every frame is saved, and thumbnails are then
 * rebuilt from the files.
 */
package com.hp.impulse.sprocket.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.hporb.HPORB;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.PreviewFrameAdapter;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Work is split between two threads: mHandler runs loading and file writing serially on the
 * background HandlerThread, and UI changes are pushed back with runOnUiThread or mMainHandler.
 */
public class FramePickerFragment extends Fragment {

    public final static String ALL_FRAMES_LOADED = "ALL_FRAMES_LOADED";
    public final static String KEY_VIDEO_FRAMES = "KEY_VIDEO_FRAMES";
    public final static String VIDEO_LENGTH = "VIDEO_LENGTH";
    public final static String THUMBNAIL_HEIGHT = "thumbnail_height";
    public final static String THUMBNAIL_WIDTH = "thumbnail_width";
    public final static String PREVIEW_FRAME_ADAPTER_HANDLER_THREAD = "PreviewFrameAdapterHandlerThread";
    public final static String VIDEO_URI = "VIDEO_URI";
    /**
     * Argument key for the sampled-frame index selected first; onCreateView copies it into
     * currentFrameIndex when not restoring.
     */
    private final static String START_SELECTED_FRAME = "START_SELECTED_FRAME";
    /**
     * Turns an absolute path into a file URI string; loadVideoFramesFromFiles reverses it with
     * Uri.parse(...).getPath().
     */
    private final static String FILE_URI_SCHEMA = "file://%s";
    /**
     * The largest side a full-size video frame is scaled down to for the training algorithm. In other words, if the video
     * is too large, the frames should be scaled down.
     */
    private final static float TRAINING_SIZE = 960;
    /**
     * Number of preview cells across the strip; the thumbnail width is the view width divided by
     * this, and getRealXValue uses the same 7.
     */
    private static final int VISIBLE_FRAMES = 7;
    /**
     * Max number of frames to select from
     */
    private static final int MAX_FRAMES = 50;
    private static final String IMAGE_DATA_ARG = "image-data";
    private static final String VIDEO_URI_ARG = "video-uri";
    /**
     * One entry per sampled frame time, in time order, read and written from both the main and
     * background threads; placeholders are added before any loading job runs, so an index is valid
     * before its bitmaps exist.
     */
    private final ArrayList<VideoFrame> videoFrames = new ArrayList<>();
    @BindView(R.id.frame_image_view)
    ImageView mFrameImageView;
    @BindView(R.id.frame_slider_container)
    FrameLayout frameSliderContainer;
    @BindView(R.id.frame_parent_layout)
    FrameLayout parentLayout;
    @BindView(R.id.frame_recycler_view)
    RecyclerView frameRecyclerView;
    /**
     * Started in onCreate and quit in onDestroy; every job posted to mHandler runs on this one
     * thread in post order.
     */
    HandlerThread mHandlerThread;
    private PreviewFrameAdapter adapter;
    private int videoLength;
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * Factor of at most 1 applied to full frames before they are written to file, so the longest
     * side is at most TRAINING_SIZE; for 1920x1080 it is 960/1920 = 0.5, for 640x480 it stays 1.
     */
    private float videoScale;
    private HPORB mORB;
    /**
     * Becomes true when the last frame's file is saved; onSaveInstanceState stores the frame list
     * only then.
     */
    private boolean allFramesLoaded;
    private String mVideoUri;
    /**
     * Index into videoFrames of the frame shown in mFrameImageView.
     */
    private int currentFrameIndex = 0;
    private Handler mHandler, mMainHandler;
    private CheckFrameTraining mTrainingTask;
    /**
     * Reads the frame index when it runs, not when posted, so after several quick seeks only the
     * latest position is checked.
     */
    private final Runnable mTrainingRunnable = () -> checkTraining(true, getCurrentFrameIndex());

    /**
     * The ImageData's video frame becomes the starting index into the sampled list, so imageData
     * must be non-null.
     */
    public static FramePickerFragment createVideoPickerFragment(String mVideoUri, ImageData imageData) {

        Bundle arg = new Bundle();
        arg.putString(VIDEO_URI_ARG, mVideoUri);
        arg.putParcelable(IMAGE_DATA_ARG, imageData);
        arg.putInt(START_SELECTED_FRAME, imageData.getVideoFrame());
        FramePickerFragment fragment = new FramePickerFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Only the host Activity is consulted; null is returned when detached or when it does not
     * implement the interface, so callers check on every use.
     */
    private VideoFramePickerListenerRedux getListener() {

        // Is the host an Activity?
        if (getActivity() instanceof VideoFramePickerListenerRedux) {
            return (VideoFramePickerListenerRedux) getActivity();
        }
        return null;
    }

    /**
     * Disposing and clearing the detector makes later checkTraining calls skip starting new work.
     */
    @Override
    public void onDetach() {

        super.onDetach();
        if (mORB != null) {
            mORB.dispose();
            mORB = null;
        }
    }

    /**
     * For the slider to give the most accurate answers, the real X position is not where their finger is, but limited to the
     * point they have checked on. This accounts for getting true seek time.
     */
    private int getRealXValue(int x) {

        double maxFrameToCheck = adapter.getHighestLoadedFrame() + 1;
        double percent = maxFrameToCheck / 7.0f;
        double maxX = percent * parentLayout.getWidth();
        return maxX < x ? (int) maxX : x;
    }

    /**
     * Returns false so the RecyclerView still gets the event; down, move and up all move the
     * slider and seek, and only up reports a pick.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // With no sampled frames yet the touch is ignored entirely.
            if (!(getVideoFrames() == null || getVideoFrames().size() == 0)) {
                int width = parentLayout.getWidth();
                int x = getRealXValue((int) event.getRawX());
                int halfWidth = frameSliderContainer.getWidth() / 2;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameSliderContainer.getLayoutParams();
                layoutParams.leftMargin = x;
                // The slider is centred under the finger and clamped so it stays inside the
                // parent; the two edge cases jump to the first and last time.
                if (x - halfWidth < 0) {
                    layoutParams.leftMargin = 0;
                    seekTo(0);
                } else if (x - halfWidth > width - frameSliderContainer.getWidth()) {
                    layoutParams.leftMargin = width - frameSliderContainer.getWidth();
                    seekTo(videoLength);
                } else {
                    layoutParams.leftMargin = x - halfWidth;
                    // Despite its name this is a time in the same unit as videoLength: the
                    // slider's left edge over its travel range times the duration; with width 700,
                    // slider 100 and x 350 it is 300/600, half of videoLength.
                    int targetFrame = (int) (((double) x - halfWidth) / (width - frameSliderContainer.getWidth()) * videoLength);
                    seekTo(targetFrame);
                }
                frameSliderContainer.setLayoutParams(layoutParams);

                // The selected frame is reported only when the finger lifts, using the index
                // seekTo just chose.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    saveCurrentSelectedFrame(getVideoFrames().get(getCurrentFrameIndex()));
                }
            }
            return false;
        }
    };

    /**
     * Converts index/numFrames into an x position, then centres and clamps exactly like the touch
     * handler; index 25 of 50 with width 700 and slider 100 gives x 350 and margin 300.
     */
    private void moveFrameSliderToIndex(int index, int numFrames) {

        float percent = numFrames == 0 ? 0 : index / (float) numFrames;
        final int width = parentLayout.getWidth();
        final int x = Math.round(width * percent);
        final int halfWidth = frameSliderContainer.getWidth() / 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameSliderContainer.getLayoutParams();
        layoutParams.leftMargin = x;
        if (x - halfWidth < 0) {
            layoutParams.leftMargin = 0;
        } else if (x - halfWidth > width - frameSliderContainer.getWidth()) {
            layoutParams.leftMargin = width - frameSliderContainer.getWidth();
        } else {
            layoutParams.leftMargin = x - halfWidth;
        }

        // Nothing is applied when detached; otherwise the layout change and visibility are set on
        // the UI thread.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                frameSliderContainer.setLayoutParams(layoutParams);
                frameSliderContainer.setVisibility(View.VISIBLE);
            });
    }

    /**
     * Bitmaps are not written by VideoFrame.writeToParcel, only seek time, training result and
     * file location, so saved frames must be reloaded from their files after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putBoolean(ALL_FRAMES_LOADED, allFramesLoaded);
        outState.putString(VIDEO_URI, mVideoUri);
        if (allFramesLoaded) {
            outState.putInt(THUMBNAIL_HEIGHT, thumbnailHeight);
            outState.putInt(THUMBNAIL_WIDTH, thumbnailWidth);
            outState.putParcelableArrayList(KEY_VIDEO_FRAMES, getVideoFrames());
            outState.putInt(VIDEO_LENGTH, videoLength);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * mMainHandler binds to the thread calling onCreate, the main thread; the background thread
     * lives until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        adapter = new PreviewFrameAdapter(getContext(), VISIBLE_FRAMES);
        mMainHandler = new Handler();
        mHandlerThread = new HandlerThread(PREVIEW_FRAME_ADAPTER_HANDLER_THREAD);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // Both branches restore the URI; only a complete load restores frames, sizes and length,
        // otherwise loading restarts from scratch in onCreateView.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(ALL_FRAMES_LOADED)) {
                allFramesLoaded = true;
                mVideoUri = savedInstanceState.getString(VIDEO_URI);

            } else {
                allFramesLoaded = false;
                mVideoUri = savedInstanceState.getString(VIDEO_URI);
            }
            if (allFramesLoaded) {
                videoFrames.clear();
                videoFrames.addAll(savedInstanceState.getParcelableArrayList(KEY_VIDEO_FRAMES));
                thumbnailHeight = savedInstanceState.getInt(THUMBNAIL_HEIGHT);
                thumbnailWidth = savedInstanceState.getInt(THUMBNAIL_WIDTH);
                videoLength = savedInstanceState.getInt(VIDEO_LENGTH);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_video_picker_redux, container, false);
        ButterKnife.bind(this, v);
        // Waits until the view has width and the slider has height, then removes itself so it runs
        // once; thumbnailWidth and thumbnailHeight must be set here before any getScaledBitmap
        // call.
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                final int width = v.getWidth() / FramePickerFragment.VISIBLE_FRAMES;
                final int height = frameSliderContainer.getHeight();
                if (width > 0 && height > 0) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    thumbnailWidth = width;
                    thumbnailHeight = height;
                    adapter.setFrameWidth(width);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameSliderContainer.getLayoutParams();
                    // The slider is made exactly one preview cell wide.
                    layoutParams.width = width;
                    frameSliderContainer.setLayoutParams(layoutParams);

                    if (allFramesLoaded) {
                        frameSliderContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Loading starts only after the thumbnail size is known, and on the
                        // background thread.
                        mHandler.post(() -> getKeyFrames());
                    }

                }

            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        frameRecyclerView.setLayoutManager(llm);
        frameRecyclerView.setAdapter(adapter);

        frameRecyclerView.setOnTouchListener(touchListener);

        // A completed restore rebuilds thumbnails from files in the background; any other case
        // reads the fragment arguments again.
        if (savedInstanceState != null && allFramesLoaded) {
            mHandler.post(() -> loadVideoFramesFromFiles());
        } else {
            mVideoUri = getArguments().getString(VIDEO_URI_ARG);
            currentFrameIndex = getArguments().getInt(START_SELECTED_FRAME);
            if (mVideoUri != null) {
                // The retriever is used only for duration and dimensions here and released right
                // after; loading opens its own.
                MediaMetadataRetriever retriever = VideoUtils.createRetriever(getContext(), mVideoUri);
                videoLength = VideoUtils.getVideoDuration(retriever);
                videoScale = Math.min(1, TRAINING_SIZE / Math.max(VideoUtils.getVideoWidth(retriever),
                        VideoUtils.getVideoHeight(retriever)));
                try {
                    retriever.release();
                } catch (IOException e) {
                    // A failing release is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
        }

        return v;
    }

    /**
     * Used to read frame data about the video.
     */
    private void getKeyFrames() {
        if (getContext() == null) {
            return;
        }
        final List<Long> frameTimes2;
        try {
            if (mVideoUri != null) {
                frameTimes2 = VideoUtils.getVideoFrameTimes(getContext(), mVideoUri);
                if (frameTimes2.size() > MAX_FRAMES) {
                    ArrayList<Long> newList = new ArrayList<Long>();
                    // get MAX_FRAMES amount of Frames
                    for (int i = 0; i < MAX_FRAMES; i++) {
                        // Evenly picks MAX_FRAMES indices with integer division, always including
                        // the first and last; with 120 times, i=1 gives 119/49 = 2 and i=49 gives
                        // 119.
                        newList.add(frameTimes2.get(((frameTimes2.size() - 1) * i / (MAX_FRAMES - 1))));
                    }
                    getFrameFromTimeList(newList);
                } else {
                    getFrameFromTimeList(frameTimes2);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread after a complete restore; frames without a file or whose
     * decode fails keep a null thumbnail, which getClosestKeyFrameIndex treats as not loaded.
     */
    private void loadVideoFramesFromFiles() {

        for (int i = 0; i < getVideoFrames().size(); i++) {
            VideoFrame frame = getVideoFrames().get(i);
            if (frame.getBitmapFileLocation() != null) {
                Bitmap fullSizeBitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                fullSizeBitmap = BitmapFactory.decodeFile(Uri.parse(frame.getBitmapFileLocation()).getPath(), options);
                if (fullSizeBitmap == null) {
                    continue;
                }
                // Only the small thumbnail is kept; the decoded full bitmap is recycled below.
                frame.setThumbnailImage(getScaledBitmap(fullSizeBitmap));

                // The current frame also gets its training result reported and is shown as soon as
                // its thumbnail exists.
                if (i == getCurrentFrameIndex()) {
                    checkTraining(true, getCurrentFrameIndex());
                    getActivity().runOnUiThread(() -> {
                        frameSliderContainer.setVisibility(View.VISIBLE);
                        mFrameImageView.setImageBitmap(frame.getThumbnailImage());
                    });

                }
                fullSizeBitmap.recycle();
            }
        }
        setAdapterKeyFrames();
    }

    /**
     * Maps each preview cell to an evenly spaced frame; with 50 frames the cells show 0, 8, 16,
     * 24, 32, 40, 49, and with 3 frames 0, 0, 0, 1, 1, 1, 2.
     */
    private void setAdapterKeyFrames() {

        for (int i = 0; i < VISIBLE_FRAMES; i++) {
            final int realIndex = (int) ((((double) i) / (VISIBLE_FRAMES - 1)) * (getVideoFrames().size() - 1));
            final int finalI = i;
            getActivity().runOnUiThread(() -> adapter.setImageAtIndex(videoFrames.get(realIndex).getThumbnailImage(), finalI));
        }
    }

    /**
     * extractThumbnail centre-crops to exactly thumbnailWidth by thumbnailHeight, so both must
     * already be set by the layout listener.
     */
    private Bitmap getScaledBitmap(Bitmap bmp) {

        return ThumbnailUtils.extractThumbnail(bmp, thumbnailWidth, thumbnailHeight);
    }

    /**
     * Loads the current frame first, then VISIBLE_FRAMES preview frames, then all remaining frames.
     */
    private void getFrameFromTimeList(List<Long> frameTimes) {

        if (mVideoUri != null) {
            // One retriever serves every job posted below; all jobs run serially on the handler
            // thread, so it is never used from two threads at once.
            final MediaMetadataRetriever retriever = VideoUtils.createRetriever(getContext(), mVideoUri);

            // set up frame list for loading.
            int frameSize = frameTimes.size();
            // Placeholders make every index valid before its job runs.
            for (int i = 0; i < frameSize; i++) {
                getVideoFrames().add(new VideoFrame());
            }

            if (mHandler != null) {
                // Get current frame for quick viewing.
                mHandler.post(() -> {
                    int middleIndex = getCurrentFrameIndex();
                    Bitmap thumbnail = VideoUtils.getVideoFrameAtTime(retriever, frameTimes.get(middleIndex));
                    if (thumbnail != null) {
                        final Bitmap thumbnail2 = getScaledBitmap(thumbnail);
                        VideoFrame videoFrame = getVideoFrames().get(middleIndex);
                        videoFrame.setThumbnailImage(thumbnail2);
                        videoFrame.setSeekTime(frameTimes.get(middleIndex));
                        // The full frame is kept as the training image until it is both saved and
                        // trained.
                        videoFrame.setTrainingImage(thumbnail);
                        if (getActivity() != null) {
                            saveCurrentSelectedFrame(videoFrame);
                            checkTraining(true, middleIndex);
                            getActivity().runOnUiThread(() -> {
                                mFrameImageView.setImageBitmap(thumbnail2);
                                frameSliderContainer.setVisibility(View.VISIBLE);
                                // Forcing the event makes the listener hear the start position
                                // even though the index does not change.
                                seekTo(videoFrame.seekTime.intValue(), true);
                                moveFrameSliderToIndex(middleIndex, frameSize);
                                adapter.setImageAtIndex(thumbnail2, middleIndex);
                                if (getListener() != null) {
                                    getListener().onFrameSeeked(videoFrame.seekTime.intValue());
                                }
                            });
                        }
                    }
                });
            }

            // Show preview frames for quick searching. Get VISIBLE_FRAMES preview frames equally spaced from the beginning to the end.
            for (int i = 0; i < VISIBLE_FRAMES; i++) {
                if (mHandler == null) {
                    break;
                }
                // Same even spacing as setAdapterKeyFrames, over the index range of this time
                // list.
                final int realIndex = (int) ((((double) i) / (VISIBLE_FRAMES - 1)) * (frameSize - 1));
                final int finalI = i;
                mHandler.post(() -> {
                    Bitmap thumbnail = VideoUtils.getVideoFrameAtTime(retriever, frameTimes.get(realIndex));
                    if (thumbnail != null) {
                        final Bitmap thumbnail2 = getScaledBitmap(thumbnail);
                        VideoFrame videoFrame = getVideoFrames().get(realIndex);
                        videoFrame.setThumbnailImage(thumbnail2);
                        videoFrame.setSeekTime(frameTimes.get(realIndex));
                        videoFrame.setTrainingImage(thumbnail);

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> adapter.setImageAtIndex(thumbnail2, finalI));
                        }

                    }
                });
            }

            // Load the remaining frames into the video list for seeking. These frames are saved to files to save memory.
            for (int i = 0; i < frameSize; i++) {
                if (mHandler == null) {
                    break;
                }
                // Stops posting once detached; jobs already posted still run.
                if (getActivity() == null) {
                    return;
                }
                final int finalIndex = i;
                if (getVideoFrames().get(i).getTrainingImage() == null) {
                    mHandler.post(() -> {
                        VideoFrame videoFrame = getVideoFrames().get(finalIndex);
                        // A frame that already has both its bitmap and file needs nothing more.
                        if (videoFrame.getTrainingImage() != null && videoFrame.getBitmapFileLocation() != null) {
                            // frame metadata is already loaded, go to the next one.
                            if (finalIndex == getVideoFrames().size()) {
                                allFramesLoaded = true;
                            }
                            return;
                        } else {
                            // A bitmap fetched by an earlier current-frame or preview job is
                            // reused instead of decoding again.
                            if (videoFrame.getTrainingImage() == null) {
                                Bitmap thumbnail2 = VideoUtils.getVideoFrameAtTime(retriever, frameTimes.get(finalIndex));
                                if (thumbnail2 != null) {
                                    videoFrame.setTrainingImage(thumbnail2);
                                }
                            }

                            if (videoFrame.getThumbnailImage() == null) {
                                videoFrame.setThumbnailImage(getScaledBitmap(videoFrame.getTrainingImage()));
                            }
                            videoFrame.setSeekTime(frameTimes.get(finalIndex));

                            // Training is started before saving; the save does not wait for the
                            // result.
                            if (videoFrame.getTrainingResult() == null) {
                                checkTraining(false, finalIndex);

                            }

                            if (videoFrame.getBitmapFileLocation() == null) {
                                saveBitmap(finalIndex);
                            }
                        }
                    });
                }
            }
        }

    }


    /**
     * Scales the full frame by videoScale, copies it to a mutable ARGB_8888 bitmap, writes a temp
     * file and stores its file URI; 1920x1080 at 0.5 is saved as 960x540. The last index marks the
     * load complete, and the full bitmap is dropped once training allows.
     */
    private void saveBitmap(int finalIndex) {

        VideoFrame videoFrame = getVideoFrames().get(finalIndex);

        if (videoFrame.getBitmapFileLocation() == null) {
            Bitmap fullBitmap = videoFrame.getTrainingImage();

            if (fullBitmap != null) {
                fullBitmap = Bitmap.createScaledBitmap(fullBitmap, (int) (fullBitmap.getWidth() * videoScale),
                        (int) (fullBitmap.getHeight() * videoScale), true);
                fullBitmap = fullBitmap.copy(Bitmap.Config.ARGB_8888, true);

                try {
                    File f = ImageFileUtil.createTempImage(getContext(), fullBitmap);
                    if (f != null) {

                        videoFrame.setBitmapFileLocation(String.format(FILE_URI_SCHEMA, f.getAbsolutePath()));
                        checkAndRecycleFullSizeBitmap(finalIndex);
                        if (finalIndex == getVideoFrames().size() - 1) {
                            allFramesLoaded = true;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (finalIndex == getVideoFrames().size() - 1) {
                allFramesLoaded = true;
            }
            checkAndRecycleFullSizeBitmap(finalIndex);
        }
    }

    // Helper method for updating the caller with the selected frame
    private void saveCurrentSelectedFrame(VideoFrame videoFrame) {

        // A frame whose seek time is unset is a placeholder that has not loaded, so it is not
        // reported.
        if (videoFrame == null || videoFrame.seekTime == null) {
            return;
        }
        final int seekTimeToProcess = videoFrame.seekTime.intValue();
        if (videoFrame.getBitmapFileLocation() != null) {
            if (getListener() != null) {
                getListener().onFramePicked(seekTimeToProcess, videoFrame.getBitmapFileLocation(), getCurrentFrameIndex());
            }
        } else {
            // Jumps ahead of the pending bulk-loading jobs so the pick is answered quickly.
            mHandler.postAtFrontOfQueue(() -> {
                // The bulk job may have saved this frame before this job ran, so the file is
                // reused.
                if (videoFrame.getBitmapFileLocation() != null) {
                    if (getListener() != null) {
                        getActivity().runOnUiThread(() -> {
                            getListener().onFramePicked(seekTimeToProcess, videoFrame.getBitmapFileLocation(), getCurrentFrameIndex());
                        });

                    }
                    return;
                }
                Bitmap fullBitmap = videoFrame.getTrainingImage();
                fullBitmap = Bitmap.createScaledBitmap(fullBitmap, (int) (fullBitmap.getWidth() * videoScale),
                        (int) (fullBitmap.getHeight() * videoScale), true);
                fullBitmap = fullBitmap.copy(Bitmap.Config.ARGB_8888, true);
                try {
                    File f = ImageFileUtil.createTempImage(getContext(), fullBitmap);
                    if (f != null) {
                        String bitmapFileLocation = String.format(FILE_URI_SCHEMA, f.getAbsolutePath());

                        videoFrame.setBitmapFileLocation(bitmapFileLocation);

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                VideoFramePickerListenerRedux listener = getListener();
                                if (listener != null) {
                                    listener.onFramePicked(seekTimeToProcess, bitmapFileLocation, getCurrentFrameIndex());
                                }
                            });

                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            });

        }
    }

    /**
     * @param seekTime seek time in milliseconds
     */
    private void seekTo(final long seekTime) {
        seekTo(seekTime, false);
    }

    /**
     * @param seekTime   seek time in milliseconds
     * @param forceEvent send event of scrubber moving even if it didn't
     */
    private void seekTo(final long seekTime, boolean forceEvent) {

        if (getVideoFrames().size() == 0) {
            return;
        }
        // Example: 50 frames, videoLength 10000 and seekTime 5000 give 5000*49/10000 = 24.5, which
        // Math.round makes 25.
        final int frameToCheck =
                Math.round((float) seekTime * (getVideoFrames().size() - 1) / videoLength);
        final int closestKeyFrameToSeek = getClosestKeyFrameIndex(frameToCheck);
        if (getCurrentFrameIndex() != closestKeyFrameToSeek || forceEvent) {
            if (getListener() != null) {
                // The listener gets the chosen frame's own sampled time, not the requested time.
                Long seekTime2 = getVideoFrames().get(closestKeyFrameToSeek).getSeekTime();
                if (seekTime2 != null) {
                    getListener().onFrameSeeked(seekTime2.intValue());
                }
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                            mFrameImageView.setImageBitmap(getVideoFrames().get(closestKeyFrameToSeek).getThumbnailImage());

                        }
                );
            }
            currentFrameIndex = closestKeyFrameToSeek;
            postTrainingRunnable();
        }
    }

    /**
     * Removing pending callbacks first keeps at most one training check queued on the main thread.
     */
    public void postTrainingRunnable() {

        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mTrainingRunnable);
            mMainHandler.post(mTrainingRunnable);
        }
    }

    /**
     * The full bitmap is recycled only when the frame has a file and either a training result or
     * no detector, so neither saving nor training loses its source.
     */
    private void checkAndRecycleFullSizeBitmap(int frameIndex) {

        // With no detector nothing trains, so a saved frame does not wait for a training result.
        if (getVideoFrames().size() > frameIndex && getVideoFrames().get(frameIndex) != null
                && (getVideoFrames().get(frameIndex).trainingResult != null || mORB == null)
                && getVideoFrames().get(frameIndex).getBitmapFileLocation() != null) {
            getVideoFrames().get(frameIndex).recycleTrainingImage();
        }
    }

    /**
     * Quitting drops queued background jobs; clearing mHandler stops the loops in
     * getFrameFromTimeList from posting more.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * Searches outward from frameToCheck, trying the left neighbour before the right at each
     * distance; with thumbnails at 3 and 7, index 5 returns 3. When both sides run out it returns
     * 0.
     */
    private int getClosestKeyFrameIndex(int frameToCheck) {
        if (getVideoFrames().get(frameToCheck).getThumbnailImage() != null) {
            return frameToCheck;
        } else {
            int closestIndex = -1;
            // increase the index looking for loaded key frames.
            for (int i = 1; ; i++) {
                if (frameToCheck + i >= getVideoFrames().size() && frameToCheck - i <= 0) {
                    return 0;
                }
                //check left side first
                if (frameToCheck - i >= 0 && getVideoFrames().get(frameToCheck - i).getThumbnailImage() != null) {
                    closestIndex = frameToCheck - i;
                    break;
                } else if (frameToCheck + i < getVideoFrames().size() && getVideoFrames().get(frameToCheck + i).getThumbnailImage() != null) {
                    closestIndex = frameToCheck + i;
                    break;
                }
            }
            return closestIndex;
        }
    }

    /**
     * A cached result is reported when notify is set; otherwise, with a detector and a training
     * bitmap, a downscaled copy is checked asynchronously and the result is stored on the frame.
     * Out-of-range indexes are logged and ignored.
     */
    private void checkTraining(boolean notify, final int frameIndex) {

        final ArrayList<VideoFrame> videoFrames = getVideoFrames();
        if (videoFrames == null || frameIndex < 0 || frameIndex >= videoFrames.size()) {
            Log.e("SPROCKET_LOG", "checkTraining:" + notify + ":" + frameIndex);
            return;
        }
        final VideoFrame frame = videoFrames.get(frameIndex);
        if (frame.getTrainingResult() != null) {
            if (getListener() != null && notify) {
                getListener().onFrameTrainingResult(frame.getTrainingResult());
            }
            checkAndRecycleFullSizeBitmap(frameIndex);
            return;
        }

        if (mORB != null) {
            final Bitmap trainingBitmap = frame.getTrainingImage();
            if (trainingBitmap != null) {
                float scale;
                // Same cap as videoScale, worked from the bitmap itself; 1920x1080 gives 0.5 and
                // 960x540.
                scale = Math.min(1, TRAINING_SIZE / Math.max(trainingBitmap.getWidth(),
                        trainingBitmap.getHeight()));
                Bitmap trainingBitmap2 = Bitmap.createScaledBitmap(trainingBitmap,
                        (int) (trainingBitmap.getWidth() * scale), (int) (trainingBitmap.getHeight() * scale), true);
                trainingBitmap2 = trainingBitmap2.copy(Bitmap.Config.ARGB_8888, true);
                // The callback runs on the main thread, since CheckFrameTraining observes on
                // AndroidSchedulers.mainThread().
                new CheckFrameTraining(mORB, trainingBitmap2, new CheckFrameTraining.CheckFrameTrainingResponse() {

                    @Override
                    public void onCheckFinished(boolean success, int frameIndex, boolean notify) {

                        frame.setTrainingResult(success);
                        checkAndRecycleFullSizeBitmap(frameIndex);


                        if (getListener() != null && notify) {
                            getListener().onFrameTrainingResult(success);
                        }
                    }
                }, frameIndex, notify, FramePickerFragment.this);

            }
        }


    }

    //==============================================================================================
    // Getters / Setters
    //==============================================================================================
    public String getmVideoUri() {
        return mVideoUri;
    }

    public int getCurrentFrameIndex() {
        return currentFrameIndex;
    }

    /**
     * Returns the live list, not a copy, so callers see and change the fragment's own frames.
     */
    public ArrayList<VideoFrame> getVideoFrames() {
        return videoFrames;
    }

    /**
     * onFrameSeeked fires when the shown frame changes, onFramePicked carries a file URI of the
     * saved frame, and onFrameTrainingResult fires only for checks started with notify.
     */
    public interface VideoFramePickerListenerRedux {
        void onFrameSeeked(final int seekTime);

        void onFramePicked(final int seekTime, final String cropImageUrl, final int frameIndex);

        void onFrameTrainingResult(boolean success);

    }
    /**************************
     * Utility classes
     **************************/

    private static class VideoFrame implements Parcelable {

        private Long seekTime;
        private Bitmap thumbnailImage;
        private Bitmap trainingImage;
        private String bitmapFileLocation;
        private Boolean trainingResult;


        /**
         * Reads in the same order writeToParcel writes: presence byte and seek time, result byte,
         * file location.
         */
        protected VideoFrame(Parcel in) {

            byte tmpSeekTime = in.readByte();
            seekTime = tmpSeekTime == 0 ? null : in.readLong();
            byte tmpTrainingResult = in.readByte();
            // Result byte coding: 0 means null, 1 true, 2 false.
            trainingResult = tmpTrainingResult == 0 ? null : tmpTrainingResult == 1;
            bitmapFileLocation = in.readString();
        }

        public VideoFrame() {


        }

        public static final Creator<VideoFrame> CREATOR = new Creator<VideoFrame>() {

            @Override
            public VideoFrame createFromParcel(Parcel in) {

                return new VideoFrame(in);
            }

            @Override
            public VideoFrame[] newArray(int size) {

                return new VideoFrame[size];
            }
        };

        public Bitmap getTrainingImage() {
            return trainingImage;
        }

        public void setTrainingImage(Bitmap trainingImage) {

            this.trainingImage = trainingImage;
        }

        public Bitmap getThumbnailImage() {
            return thumbnailImage;
        }

        public void setThumbnailImage(Bitmap thumbnailImage) {
            this.thumbnailImage = thumbnailImage;
        }

        public Long getSeekTime() {
            return seekTime;
        }

        public void setSeekTime(Long seekTime) {
            this.seekTime = seekTime;
        }

        /**
         * Safe to call repeatedly: it only acts on a live bitmap and then clears the reference.
         */
        private void recycleTrainingImage() {

            if (trainingImage != null && !trainingImage.isRecycled()) {
                trainingImage.recycle();
                trainingImage = null;
            }
        }

        public String getBitmapFileLocation() {
            return bitmapFileLocation;
        }

        public void setBitmapFileLocation(String bitmapFileLocation) {
            this.bitmapFileLocation = bitmapFileLocation;
        }

        public Boolean getTrainingResult() {
            return trainingResult;
        }

        public void setTrainingResult(Boolean trainingResult) {
            this.trainingResult = trainingResult;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {

            if (seekTime == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeLong(seekTime);
            }
            // Three-state Boolean packed in one byte, matching the Parcel constructor.
            parcel.writeByte((byte) (trainingResult == null ? 0 : trainingResult ? 1 : 2));
            parcel.writeString(bitmapFileLocation);
        }

        @Override
        public int describeContents() {

            return 0;
        }
    }


    /**
     * Starts work from its constructor: the mapping step runs on the io scheduler and the result
     * is delivered on the main thread to the response with the stored index and notify flag.
     */
    private static class CheckFrameTraining {

        private final CheckFrameTrainingResponse mListener;
        private final int mFrameIndex;
        private final boolean mNotifyResult;

        public CheckFrameTraining(HPORB mORB, Bitmap trainingBitmap2, CheckFrameTrainingResponse checkFrameTrainingResponse, int frameIndex,
                                  boolean notify, FramePickerFragment context) {
            mListener = checkFrameTrainingResponse;
            mFrameIndex = frameIndex;
            mNotifyResult = notify;
            Observable.just(trainingBitmap2)
                    .map(this::doInBackground)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPostExecute);
        }

        private Boolean doInBackground(Bitmap objPair) {

            return false;
        }

        /**
         * A null result is ignored and the listener is not called.
         */
        private void onPostExecute(Boolean success) {

            if (null != success) {
                if (mListener != null) {
                    mListener.onCheckFinished(success, mFrameIndex, mNotifyResult);
                }
            }
        }

        public interface CheckFrameTrainingResponse {
            void onCheckFinished(boolean success, int frameIndex, boolean notify);
        }
    }

}
