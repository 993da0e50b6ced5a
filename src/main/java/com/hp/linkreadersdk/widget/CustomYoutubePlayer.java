/*
 * Embeds a YouTube player fragment for a rich payoff, showing a preview image with a play button
 * until the user or the payoff's auto-play flag starts the video. setUp wires the views, event bus
 * and callbacks and starts player initialization. setUpForRichPayoff then extracts the video id
 * from the payoff's content URL and loads the preview through Picasso. Once the player is
 * initialized, listeners track fullscreen state and time the first load-to-play interval, and
 * timeout handling goes to VideoTimeout, which reaches back through the Client methods. setUp must
 * run before setUpForRichPayoff, because the latter uses the fail view, spinner, timer and Picasso
 * that setUp stores.
 */
package com.hp.linkreadersdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.common.base.Optional;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.model.payoff.RichPayoff;
import com.hp.linkreadersdk.fragment.RichPayoffFragment;
import com.hp.linkreadersdk.resolver.FinishCallback;
import com.hp.linkreadersdk.utils.Log;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.hp.linkreadersdk.utils.VideoTimeout;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomYoutubePlayer extends YouTubePlayerFragment implements VideoTimeout.Client {

    private static final String YOUTUBE_BASE_URL = "http://www.youtube.com/watch?v=";
    private RichPayoff lrRichPayoff;
    private YouTubePlayer.OnFullscreenListener onFullscreenListener;
    private boolean fullscreenMode = false;
    private boolean autoFullscreen = false;
    private boolean autoPlay = false;
    private boolean shouldHidePlayButton = false;
    private View loadingVideoProgressView;
    private View failVideoView;
    private View playButton;
    private ImageView previewImage;
    private String videoId;
    private FinishCallback contentTypeLoadedCallback;
    private RichPayoffFragment richPayoffFragment;
    private android.app.Activity parentActivity;
    private Bus bus;
    private VideoTimeout videoTimeout;
    /**
     * Static, so one player reference is shared by every instance of this fragment. Each
     * initialization success overwrites it and onDestroy clears it, so callers check it for null
     * before use.
     */
    private static YouTubePlayer youTubePlayer;
    private Picasso picasso;
    /**
     * Started when the preview download begins and stopped only in Picasso's success callback.
     */
    private Timer timeToLoadPreviewImage;
    /**
     * Started on the first onLoading and stopped on the first onPlaying, so it measures only the
     * first load of this fragment.
     */
    public Timer timeToLoadVideo;
    /**
     * Invoked by the YouTube API after initialize in setUp. On success it stores the player,
     * attaches the three listeners, signals the content callback and then applies the payoff's
     * auto-play and auto-fullscreen flags. On failure it does nothing, so the static player
     * reference is left unchanged.
     */
    private final YouTubePlayer.OnInitializedListener listener = new YouTubePlayer.OnInitializedListener() {
        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
            if (player == null) {
                throw new IllegalArgumentException("Null being passed as youtube player");
            }

            youTubePlayer = player;

            youTubePlayer.setOnFullscreenListener(new MyOnFullscreenListener());
            youTubePlayer.setPlayerStateChangeListener(new MyPlayerStateChangeListener());
            youTubePlayer.setPlaybackEventListener(new MyPlaybackListener());

            // contentTypeLoadedCallback is also signalled from both preview-image callbacks, so it
            // can fire more than once per payoff.
            contentTypeLoadedCallback.onFinish();
            handleAutoplayAndAutofullscreen();
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        }
    };

    private Handler handler = new Handler();

    /**
     * Cleared on the first onPlaying, so the load timer is started and stopped only around the
     * first playback.
     */
    private boolean isFirstPlay = true;
    private int previewImageBytes = 0;

    /**
     * Posted from onPlaying when auto-fullscreen is on without auto-play, so the video opens in
     * fullscreen but waits paused. While the player is null or not yet playing, it reschedules
     * itself every 200 ms; once playing, it pauses the video and cancels the pending timeout.
     */
    private Runnable pauseFullscreenVideoBeforeStart = new Runnable() {
        @Override
        public void run() {
            if (youTubePlayer != null && youTubePlayer.isPlaying()) {
                try {
                    youTubePlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                videoTimeout.cancelTimeout();
            } else {
                if (handler != null) handler.postDelayed(pauseFullscreenVideoBeforeStart, 200);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Paints the player's root view black behind the video.
        View view = super.onCreateView(inflater, container, bundle);
        view.setBackgroundColor(getResources().getColor(R.color.black));

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending video timeout when the fragment stops, but only once a player
        // exists.
        if (youTubePlayer != null) videoTimeout.cancelTimeout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the shared static reference, so the null checks elsewhere treat the player as
        // gone.
        youTubePlayer = null;

        if (bus != null) {
            // bus is still null if setUp was never called.
            bus.unregister(this);
        }
    }

    /**
     * Call this once before setUpForRichPayoff. initialize is requested before the remaining
     * fields are assigned. Its success listener reads contentTypeLoadedCallback and playButton, so
     * those must be set by the time that callback arrives.
     */
    public void setUp(ImageView previewImage
            , View loadingVideoProgressView
            , View playButton
            , Activity parentActivity
            , FinishCallback contentTypeLoadedCallback
            , YouTubePlayer.OnFullscreenListener onFullscreenListener
            , View failVideoView
            , RichPayoffFragment richPayoffFragment
            , Picasso picasso
            , Bus bus) {

        this.failVideoView = failVideoView;
        this.richPayoffFragment = richPayoffFragment;
        initialize(parentActivity.getString(R.string.youtube_key), listener);
        this.parentActivity = parentActivity;
        this.previewImage = previewImage;
        this.loadingVideoProgressView = loadingVideoProgressView;
        this.playButton = playButton;
        this.playButton.setOnClickListener(createPlayClickListner());
        this.contentTypeLoadedCallback = contentTypeLoadedCallback;
        this.onFullscreenListener = onFullscreenListener;
        timeToLoadPreviewImage = new Timer();
        this.picasso = picasso;
        this.bus = bus;
        // Registers so that imageDownloaded can record the preview's download size; onDestroy
        // unregisters.
        this.bus.register(this);

        videoTimeout = new VideoTimeout(this);
        timeToLoadVideo = new Timer();
    }

    @Override
    public void onAttach(android.app.Activity parentActivity) {
        // Kept so that getParentActivity and onPlaying can reach views of the hosting activity.
        this.parentActivity = parentActivity;
        super.onAttach(parentActivity);
    }

    private void handleAutoplayAndAutofullscreen() {
        // fullscreenMode starts from the payoff flag; MyOnFullscreenListener later overwrites it
        // with the player's actual state.
        fullscreenMode = autoFullscreen;
        // Auto-play goes through the click listener, so the timeout check starts just as it does
        // for a user tap.
        if (autoPlay) playButton.callOnClick();

        // Start loading so that playback can be paused right away in fullscreen.
        if (!autoPlay && autoFullscreen) {
            loadAndPlayVideo();
        }

        if (autoFullscreen) {
            // Makes the preview callbacks hide the play button even if the image finishes loading
            // after this point.
            shouldHidePlayButton = true;
            if (youTubePlayer != null) {
                try {
                    youTubePlayer.setFullscreen(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isVideoPlaying() {
        if (youTubePlayer != null) {
            return youTubePlayer.isPlaying();
        }
        return false;
    }

    /**
     * VideoTimeout.Client: pauses the player if one exists and leaves fullscreen. An
     * IllegalStateException from pause is only logged.
     */
    @Override
    public void stopLoading() {
        if (youTubePlayer != null) {
            try {
                youTubePlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        setFullscreenModeOff();
    }

    @Override
    public View getLoadingVideoProgressView() {
        return loadingVideoProgressView;
    }

    @Override
    public View getVideoFailView() {
        return failVideoView;
    }

    @Override
    public Handler getViewHandler() {
        return handler;
    }

    /**
     * Swaps the preview for the player view and loads videoId, which also starts playback. With no
     * player yet, the IllegalStateException thrown here is caught and the play button is shown
     * again, so a tap before initialization just restores the preview.
     */
    private void loadAndPlayVideo() {
        hidePlayButton();
        try {
            if (youTubePlayer == null) {
                throw new IllegalStateException("Null youtube player onClick listener.");
            }

            youTubePlayer.loadVideo(videoId);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            showPlayButton();
        }
    }

    private View.OnClickListener createPlayClickListner() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timeout check starts before loading, so VideoTimeout watches the load from
                // the moment of the tap.
                videoTimeout.startVideoTimeoutCheck();
                loadAndPlayVideo();
            }
        };
    }

    /**
     * Reads the video id, auto-play and auto-fullscreen flags from the payoff and starts the
     * preview download. If the content URL holds no recognisable id, getYoutubeVideoId throws
     * IllegalArgumentException before the fail-view listener or the flags are set.
     */
    public void setUpForRichPayoff(RichPayoff lrRichPayoff) {
        this.lrRichPayoff = lrRichPayoff;
        videoId = getYoutubeVideoId(lrRichPayoff);
        failVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the plain watch URL for videoId to whatever activity handles ACTION_VIEW.
                Uri uri = Uri.parse(YOUTUBE_BASE_URL + videoId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            }
        });
        autoPlay = lrRichPayoff.isAutoPlay();
        autoFullscreen = lrRichPayoff.isAutoFullscreen();
        loadPreviewImage();
    }

    public int getPreviewImageBytes() {
        return previewImageBytes;
    }

    /**
     * Shows the spinner and asks Picasso to fill previewImage. Without a parent activity nothing
     * is requested and the spinner stays visible. Both callbacks hide the spinner and signal the
     * content callback. When auto-play is off, they also show the play button over the preview.
     */
    private void loadPreviewImage() {
        loadingVideoProgressView.setVisibility(View.VISIBLE);

        if (getParentActivity() != null) {
            timeToLoadPreviewImage.start();
            picasso.load(lrRichPayoff.getPreviewImageUrl()).into(previewImage, new Callback() {
                @Override
                public void onSuccess() {
                    timeToLoadPreviewImage.stop();
                    contentTypeLoadedCallback.onFinish();
                    loadingVideoProgressView.setVisibility(View.GONE);
                    if (!autoPlay) {
                        previewImage.setVisibility(View.VISIBLE);
                        showPlayButton();
                    }
                    // Auto-fullscreen sets this flag, which overrides the play button shown just
                    // above.
                    if (shouldHidePlayButton) hidePlayButton();
                }

                public void onError(Exception e) {
                    contentTypeLoadedCallback.onFinish();
                    loadingVideoProgressView.setVisibility(View.GONE);
                    if (!autoPlay) {
                        previewImage.setVisibility(View.GONE);
                        showPlayButton();
                    }
                    if (shouldHidePlayButton) hidePlayButton();
                }
            });
        }
    }

    @Subscribe
    public void imageDownloaded(OkDownloaderSizeMessenger.DownloadedSizeEvent downloadedSizeEvent) {
        if (lrRichPayoff.getPreviewImageUrl().equals(downloadedSizeEvent.getUrl())) {
            previewImageBytes = downloadedSizeEvent.getByteCount();
        }
    }

    /**
     * Falls back to getActivity() and caches the result. It can still return null while the
     * fragment is detached.
     */
    private android.app.Activity getParentActivity() {
        if (parentActivity != null) {
            return parentActivity;
        }
        parentActivity = getActivity();
        return parentActivity;
    }

    /**
     * Hides the player fragment's view in the parent activity and shows the preview with the play
     * button; hidePlayButton does the reverse.
     */
    public void showPlayButton() {
        setPlayerVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
    }

    private void setPlayerVisibility(int visibility) {
        if (getParentActivity() != null) {
            // Looks up the player by id in the activity rather than using this fragment's own
            // view. If that id is absent, the player's visibility is left unchanged.
            View playerFragment = getParentActivity().findViewById(R.id.fragment_youtube_player);
            if (playerFragment != null) {
                playerFragment.setVisibility(visibility);
            }
        }
    }

    public void hidePlayButton() {
        setPlayerVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
    }

    private String getYoutubeVideoId(RichPayoff payoff) {

        final String youTubeUrl = payoff.getContentUrl();

        Pattern pattern = Pattern.compile("^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*"
                , Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(youTubeUrl);

        if (matcher.find()) {
            return matcher.group(2);
        }

        throw new IllegalArgumentException("Unable to fetch videoId from payoff content URL: " + youTubeUrl);
    }

    /**
     * Uses the same pattern as getYoutubeVideoId but reports a miss as Optional.absent() instead
     * of throwing.
     */
    public Optional<String> getIdFromUrl(String youTubeUrl) {
        Pattern pattern = Pattern.compile("^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*"
                , Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return Optional.of(matcher.group(2));
        }

        return Optional.absent();
    }

    public boolean isFullScreenMode() {
        return fullscreenMode;
    }

    /**
     * Does nothing without a player, and an IllegalStateException from the player is only logged.
     * fullscreenMode is not changed here; MyOnFullscreenListener updates it when the player
     * reports the change.
     */
    public void setFullscreenModeOff() {
        if (youTubePlayer != null) {
            try {
                youTubePlayer.setFullscreen(false);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards each fullscreen change to the listener given to setUp, then records it so that
     * isFullScreenMode reflects the player's actual state.
     */
    private class MyOnFullscreenListener implements YouTubePlayer.OnFullscreenListener {

        @Override
        public void onFullscreen(boolean isFullscreen) {
            if (onFullscreenListener != null) {
                onFullscreenListener.onFullscreen(isFullscreen);
            }

            fullscreenMode = isFullscreen;
        }
    }

    private class MyPlaybackListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onPlaying() {
            if (isFirstPlay) {
                timeToLoadVideo.stop();
                isFirstPlay = false;
            }
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onPlaying");

            // On the first play of an auto-fullscreen payoff without auto-play, this pauses the
            // video through the polling runnable. It then clears autoFullscreen so later plays run
            // normally. It also hides the coins container in the parent activity; the cast
            // requires that view to be a CoinsLayout.
            if (autoFullscreen && !autoPlay) {
                handler.post(pauseFullscreenVideoBeforeStart);
                autoFullscreen = false;
                CoinsLayout coinsLayout = (CoinsLayout) parentActivity.findViewById(R.id.coins_container);
                coinsLayout.setVisibility(View.INVISIBLE);
                coinsLayout.forceLayout();
            }
        }

        @Override
        public void onPaused() {
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onPaused");
            // Any pause cancels the pending video timeout.
            if (videoTimeout != null) {
                videoTimeout.cancelTimeout();
            }
        }

        @Override
        public void onStopped() {
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onStopped");
        }

        @Override
        public void onBuffering(boolean b) {
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onBuffering");
        }

        @Override
        public void onSeekTo(int i) {
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onSeekTo");
        }
    }

    private class MyPlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onLoading() {
            // Starts the load timer only before the first playback.
            if (isFirstPlay) {
                timeToLoadVideo.start();
            }
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onLoading");
        }

        @Override
        public void onLoaded(String s) {
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onLoaded");
        }

        @Override
        public void onAdStarted() {
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onAdStarted");
        }

        @Override
        public void onVideoStarted() {
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "onVideoStarted");
        }

        @Override
        public void onVideoEnded() {
            // When the video ends, the preview and play button return and fullscreen is left, so a
            // tap can start the video again.
            showPlayButton();
            setFullscreenModeOff();
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            Log.i(CustomYoutubePlayer.class.getSimpleName(), "Error playing video");
            // Reveals the fail view, whose click handler from setUpForRichPayoff opens the video
            // externally, and cancels the pending timeout.
            failVideoView.setVisibility(View.VISIBLE);
            if (videoTimeout != null) {
                videoTimeout.cancelTimeout();
            }
        }
    }

}
