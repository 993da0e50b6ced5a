/*
 * Plays a payoff's video inside a rich payoff fragment, switching between a preview image with a
 * play button and the video surface. setUp must run first: it takes the surrounding views,
 * registers with the event bus and attaches the player listeners. setUpForRichPayoff then reads
 * the URL and flags, loads the preview through Picasso and starts playback when autoplay is set.
 * The isFirstPlay and seekTo fields carry state across calls: a first play sets the video path and
 * waits for a buffering-end or rendering-start info event, a later play resumes at the saved
 * position, and completion resets both. The fullscreen hooks hide the fragment's other parts and
 * change the window flags.
 */
package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.internal.model.RichPayoff;
import com.hp.linkreadersdk.fragment.RichPayoffFragment;
import com.hp.linkreadersdk.resolver.FinishCallback;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.hp.linkreadersdk.utils.VideoTimeout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RichPayoffVideoView extends HPVideoView implements VideoTimeout.Client {
    private static final String VIDEO_TYPE = "video/*";

    private ImageView previewImage;
    private View pauseButton;
    private View playButton;
    private View loadingVideoProgressView;
    private View coverViewTop;
    private View coverViewBottom;
    private View videoFailView;
    private RichPayoffFragment richPayoffFragment;
    private Picasso picasso;
    private Bus bus;

    /**
     * True until the first ready info event; playVideo uses it to choose between loading the path
     * and resuming with start(), and completion sets it back.
     */
    private boolean isFirstPlay = true;
    /**
     * Playback position in milliseconds, saved by pause and applied in onPrepared only when
     * positive; zero means play from the beginning.
     */
    private int seekTo;
    private String videoUrl;

    /**
     * Height saved by matchParentHeight before the view grows to match its parent, and restored
     * when playback completes.
     */
    private int defaultHeight;

    private Timer timeToLoadPreviewImage;
    private Timer timeToLoadVideo;
    /**
     * Set when a preview load begins; downloadedEvent compares incoming URLs against it.
     */
    private String richPayoffImageURL = "";
    /**
     * Byte count of the preview image as reported on the bus; it stays zero until a matching event
     * arrives.
     */
    private int previewImageBytes;
    private VideoTimeout videoTimeout;
    private boolean autoplay;
    private boolean startInFullscreen;
    private Handler handler;

    public RichPayoffVideoView(Context context) {
        super(context);
    }

    public RichPayoffVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichPayoffVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before setUpForRichPayoff and before any playback, because almost every other
     * method uses the views, timers, bus and videoTimeout set here. Registering with the bus lets
     * downloadedEvent receive size events, and onDetachedFromWindow undoes the registration.
     */
    public void setUp(ImageView previewImage, View loadingVideoProgressView, View playButton, View pauseButton, View coverViewTop, View coverViewBottom, RichPayoffFragment richPayoffFragment, View videoFailView, Picasso picasso, Bus bus) {
        this.previewImage = previewImage;
        this.loadingVideoProgressView = loadingVideoProgressView;
        this.richPayoffFragment = richPayoffFragment;
        this.coverViewTop = coverViewTop;
        this.coverViewBottom = coverViewBottom;
        this.videoFailView = videoFailView;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.timeToLoadPreviewImage = new Timer();
        this.timeToLoadVideo = new Timer();
        this.picasso = picasso;
        this.bus = bus;
        this.bus.register(this);
        videoTimeout = new VideoTimeout(this);
        addListeners();
        setFocusable(true);
        getMediaController();
    }

    /**
     * The caller's callback runs once the preview image has loaded or failed, or at once when
     * there is no image URL. Autoplay starts only after that callback has run.
     */
    public void setUpForRichPayoff(RichPayoff payoff, final FinishCallback contentTypeLoadedCallback) {
        videoUrl = payoff.getVideoUrl();
        autoplay = payoff.isAutoplay();
        startInFullscreen = payoff.isStartInFullscreen();

        videoFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoUrl), VIDEO_TYPE);
                getContext().startActivity(intent);
            }
        });
        if (startInFullscreen) {
            setFullscreenModeOn();
        }
        loadRichPayoffImage(payoff, new FinishCallback() {
            @Override
            public void onFinish() {
                contentTypeLoadedCallback.onFinish();
                if (autoplay) {
                    playVideo();
                }
            }
        });
    }

    public RichPayoffFragment getRichPayoffFragment() {
        return richPayoffFragment;
    }

    /**
     * Once a video has started, resuming shows the player paused with the preview image and play
     * button instead of continuing playback. Before the first start, only the superclass resume
     * runs.
     */
    @Override
    public void resume() {
        super.resume();
        if (!isFirstPlay) {
            showVideoPlayer();
            loadingVideoProgressView.setVisibility(GONE);
            mediaController.showPlayButton();
            showPreviewImage();
            setBackgroundColor(getResources().getColor(R.color.video_background));
        }
    }

    /**
     * Also leaves fullscreen and brings back the preview image and play button, so the view
     * returns to its idle look.
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        setFullscreenModeOff();
        hideVideoPlayer();
    }

    /**
     * The position is saved only while playing, so pausing an already paused player keeps the
     * earlier seekTo. The timeout check is cancelled so it does not run while paused.
     */
    @Override
    public void pause() {
        if (isPlaying()) {
            videoTimeout.cancelTimeout();
            seekTo = getCurrentPosition();
        }
        super.pause();
    }

    private void showLoadingVideoView() {
        // The spinner appears only when setup has run, no failure is showing and nothing is
        // playing. It copies the video's layout size so it covers the same area.
        if (videoTimeout != null && videoFailView.getVisibility() != VISIBLE && !isPlaying()) {
            ViewGroup.LayoutParams videoLayoutParams = getLayoutParams();
            ViewGroup.LayoutParams loadingLayoutParams = loadingVideoProgressView.getLayoutParams();
            loadingLayoutParams.height = videoLayoutParams.height;
            loadingLayoutParams.width = videoLayoutParams.width;
            loadingVideoProgressView.setLayoutParams(loadingLayoutParams);
            loadingVideoProgressView.setVisibility(VISIBLE);
        }
    }

    /**
     * The controller is found in the fragment's layout, so the fragment view must exist when this
     * is first called. It is wired to the play and pause buttons passed to setUp.
     */
    @Override
    protected HPMediaController createMediaController() {
        HPMediaController mediaController = (HPMediaController) richPayoffFragment.getView().findViewById(R.id.richpayoff_video_controller);
        mediaController.setPlayButton(playButton);
        mediaController.setPauseButton(pauseButton);
        return mediaController;
    }

    public int getPreviewImageBytes() {
        return previewImageBytes;
    }

    private void loadRichPayoffImage(RichPayoff payoff, final FinishCallback contentTypeLoadedCallback) {
        // With no image URL the callback runs at once and, without autoplay, only the play button
        // is shown.
        if (TextUtils.isEmpty(payoff.getImageUrl())) {
            contentTypeLoadedCallback.onFinish();
            if (!autoplay) {
                onRichPayoffImageError();
            }
        } else {
            // Times the preview load; only the success path stops this timer.
            timeToLoadPreviewImage.start();
            // Both outcomes run the caller's callback. Without autoplay, success shows the image
            // and the play button, while failure hides the image and shows only the play button.
            picasso.load(payoff.getImageUrl()).into(previewImage, new Callback() {
                @Override
                public void onSuccess() {
                    timeToLoadPreviewImage.stop();
                    contentTypeLoadedCallback.onFinish();
                    if (!autoplay) {
                        showPreviewImage();
                        getMediaController().showPlayButton();
                    }
                }

                @Override
                public void onError(Exception e) {
                    contentTypeLoadedCallback.onFinish();
                    if (!autoplay) {
                        onRichPayoffImageError();
                    }
                }
            });
            richPayoffImageURL = payoff.getImageUrl();
        }
    }

    /**
     * Receives download sizes from the bus and keeps only the size for the current preview URL.
     */
    @Subscribe
    public void downloadedEvent(OkDownloaderSizeMessenger.DownloadedSizeEvent event) {
        if (event.getUrl().equals(richPayoffImageURL)) {
            previewImageBytes = event.getByteCount();
        }
    }

    private void onRichPayoffImageError() {
        previewImage.setVisibility(GONE);
        getMediaController().showPlayButton();
    }

    private void addListeners() {
        pauseButton.setOnClickListener(createPauseButtonClickListener());
        playButton.setOnClickListener(createPlayButtonClickListener());

        // Delegates to the private onPrepared, which adds the info listener and restores the saved
        // position.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                RichPayoffVideoView.this.onPrepared(mediaPlayer);
            }
        });

        // At the end of the video the view goes back to the idle preview and its earlier height.
        // Resetting isFirstPlay and seekTo makes the next play load the path again from the start.
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoFailView.setVisibility(GONE);
                stopPlayback();
                setDefaultHeight();
                setOnTouchListener(null);
                isFirstPlay = true;
                seekTo = 0;
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call the completion listener.
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                loadingVideoProgressView.setVisibility(GONE);
                videoFailView.setVisibility(VISIBLE);
                return true;
            }
        });
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        // The first buffering-end or rendering-start event while the spinner is visible marks the
        // video as ready. Later events return false, because onReadyToStartPlaying has hidden the
        // spinner.
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if ((what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) && loadingVideoProgressView.getVisibility() == VISIBLE) {
                    onReadyToStartPlaying();
                    return true;
                }
                return false;
            }
        });

        // Restores the position saved by pause; for example, a seekTo of 15000 jumps to 15
        // seconds.
        if (seekTo > 0) {
            seekTo(seekTo);
        }

        // Only a first play starts here. On a later prepare the player stays stopped, and
        // playVideo's start() resumes it instead.
        if (isFirstPlay) {
            mediaPlayer.start();
        }
    }

    /**
     * Clears isFirstPlay, grows the view to match its parent while saving the old height, and
     * turns on touch handling only once frames are showing.
     */
    private void onReadyToStartPlaying() {
        isFirstPlay = false;
        timeToLoadVideo.stop();
        matchParentHeight();
        setOnTouchListener(onTouchListener);
        loadingVideoProgressView.setVisibility(GONE);
    }

    private void showPreviewImage() {
        previewImage.setVisibility(VISIBLE);
    }

    private View.OnClickListener createPlayButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        };
    }

    @Override
    public boolean isVideoPlaying() {
        return isPlaying();
    }

    @Override
    public void stopLoading() {
        setFullscreenModeOff();
        suspend();
    }

    @Override
    public View getLoadingVideoProgressView() {
        return loadingVideoProgressView;
    }

    @Override
    public View getVideoFailView() {
        return videoFailView;
    }

    /**
     * Prefers the handler of the attached view. getHandler returns null while the view is
     * detached, so in that case a new Handler is made on the calling thread. The first non-null
     * result is cached.
     */
    @Override
    public Handler getViewHandler() {
        if (handler == null) {
            handler = getHandler();
        }
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public void onParentFragmentStop() {
        if (videoTimeout != null) {
            videoTimeout.cancelTimeout();
        }
    }

    /**
     * Starts the timeout check and tells the fragment whether this is a first start. A first play
     * sets the path, which prepares the player and leads to onPrepared; a later play resumes with
     * start(). showVideoPlayer then hides the preview and shows the spinner.
     */
    private void playVideo() {
        videoTimeout.startVideoTimeoutCheck();
        getRichPayoffFragment().videoPlaybackStarted(isFirstPlay);
        setBackgroundColor(getResources().getColor(R.color.transparent));
        if (isFirstPlay) {
            timeToLoadVideo.start();
            setVideoPath(videoUrl);
        } else {
            start();
        }
        showVideoPlayer();
        requestFocus();
    }

    /**
     * Pausing also cancels the navigation hider and swaps in the play button.
     */
    private View.OnClickListener createPauseButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                cancelNavigationHider();
                getMediaController().showPlayButton();
            }
        };
    }

    private void setDefaultHeight() {
        // The cast requires the view's parent to be a RelativeLayout; matchParentHeight makes the
        // same cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.height = defaultHeight;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    private void matchParentHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        defaultHeight = params.height;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
    }

    /**
     * Shows the covers above and below the video and the loading spinner, and puts the video
     * background on the content container.
     */
    private void showVideoPlayer() {
        previewImage.setVisibility(GONE);
        getContentContainer().setBackgroundColor(getResources().getColor(R.color.video_background));
        getMediaController().hide();
        coverViewTop.setVisibility(VISIBLE);
        coverViewBottom.setVisibility(VISIBLE);
        showLoadingVideoView();
        setVisibility(VISIBLE);
    }

    private void hideVideoPlayer() {
        this.setVisibility(GONE);
        getContentContainer().setBackgroundColor(getResources().getColor(R.color.transparent));
        hideNavigation();
        coverViewTop.setVisibility(GONE);
        coverViewBottom.setVisibility(GONE);
        previewImage.setVisibility(VISIBLE);
        getMediaController().showPlayButton();
    }

    /**
     * The title and coins are hidden and the system UI goes first; then the view and the window
     * are sized for fullscreen and the fragment background turns black.
     */
    @Override
    protected void turnOnFullscreenRequested() {
        hideOtherRichPayoffComponents();
        hideSystemUI();
        setLayoutSizeToFitFullscreen();
        setWindowToFullscreen();
        setFullscreenBackground();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bus != null) {
            bus.unregister(this);
            // A later detach, after the view is attached again, must not unregister a second time.
            bus = null;
        }
    }

    /**
     * Reverses turnOnFullscreenRequested, then lays out the content container again for the
     * current orientation, with an extra layout step in landscape.
     */
    @Override
    protected void turnOffFullscreenRequested() {
        showOtherRichPayoffComponents();
        removeFullscreenBackground();
        showSystemUI();
        setContentContainerOriginalLayoutParams();
        removeWindowFullscreenFlags();
        getRichPayoffFragment().setupContentContainerLayoutByScreenOrientation(getResources().getConfiguration().orientation);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getRichPayoffFragment().setContentContainerLandscapeLayout();
        }
    }

    /**
     * Looked up from the fragment view on every call, not cached.
     */
    @Override
    public View getContentContainer() {
        return getRichPayoffFragment().getView().findViewById(R.id.content_container);
    }

    private void removeWindowFullscreenFlags() {
        getRichPayoffFragment().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void removeFullscreenBackground() {
        getRichPayoffFragment().getView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void setWindowToFullscreen() {
        getRichPayoffFragment().getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setFullscreenBackground() {
        getRichPayoffFragment().getView().setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    private void showOtherRichPayoffComponents() {
        getRichPayoffFragment().getView().findViewById(R.id.payoff_title).setVisibility(VISIBLE);
        getRichPayoffFragment().getView().findViewById(R.id.coins_container).setVisibility(VISIBLE);
    }

    private void hideOtherRichPayoffComponents() {
        getRichPayoffFragment().getView().findViewById(R.id.payoff_title).setVisibility(GONE);
        getRichPayoffFragment().getView().findViewById(R.id.coins_container).setVisibility(GONE);
    }
}
