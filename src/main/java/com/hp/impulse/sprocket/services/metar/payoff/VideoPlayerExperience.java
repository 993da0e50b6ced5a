/*
 * Plays a looping video from the media's source URI inside a payoff card. The experience only
 * keeps the URI and passes it to VideoPlayerFragment through arguments. The fragment creates the
 * MediaPlayer when the TextureView's surface becomes available and prepares it asynchronously.
 * Playback begins once both prepared (set in onPrepared) and shouldPlay (set by visibility
 * changes) are true, whichever comes second, while the view exists. PlayerControls adapts the
 * player for the MediaController and ignores commands until it is prepared. The player outlives
 * view recreation and is released only in onDestroy.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.CameraKitActivity;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.metar.model.Media;
import com.hp.impulse.sprocket.services.metar.payoff.Experience.PayoffCallback;
import com.hp.impulse.sprocket.services.metar.payoff.Experience.PayoffFragment;
import com.hp.impulse.sprocket.util.AppLog;

import java.io.IOException;

public class VideoPlayerExperience extends PayoffExperience {
    private String videoUri;

    /**
     * Requires media.getSource() to be non-null; the URI is read once, here.
     */
    VideoPlayerExperience(Context context, Media media) {
        super(context, "video_experience");
        this.videoUri = media.getSource().getUri();

        setMedia(media);
    }

    @Override
    protected PayoffFragment createFragment() {
        VideoPlayerFragment fragment = new VideoPlayerFragment();

        Bundle arguments = new Bundle();
        // The "video-uri" key is read back in onSurfaceTextureAvailable. Without it, nothing
        // plays.
        arguments.putString("video-uri", this.videoUri);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        return AppCompatResources.getDrawable(context, R.drawable.ic_reveal_video);
    }

    @Override
    public String getSubtitle(Context context) {
        return "";
    }

    @Override
    public String getAnalyticsName() {
        return "VIDEO_PLAYER";
    }

    public static class VideoPlayerFragment extends PayoffFragment implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {
        private static final String TAG = VideoPlayerFragment.class.getName();

        /**
         * prepared becomes true after prepareAsync completes and resets only in onDestroy. It
         * survives view recreation because the player does too.
         */
        private boolean prepared = false;
        /**
         * Mirrors the latest visibility callback. It gates both starting playback and showing the
         * controls.
         */
        private boolean shouldPlay = false;
        private MediaPlayer mediaPlayer;
        private MediaController mediaController;
        /**
         * Created on the thread running onCreateView. Player callbacks post UI work through it.
         */
        private Handler handler;
        private PlayerControls playerControls;

        @BindView(R.id.payoff_video_view) TextureView mVideoView;
        @BindView(R.id.payoff_video_progress) ProgressBar mProgress;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            MetricsManager.getInstance().trackExperienceOpened("VIDEO_PLAYER");
            handler = new Handler();
            View root = inflater.inflate(R.layout.fragment_payoff_local_video, container, false);

            // Fills mVideoView and mProgress. These must exist before the listeners below are set.
            ButterKnife.bind(this, root);

            // Textureview listener
            mVideoView.setSurfaceTextureListener(this);

            // The spinner stays visible until the player is prepared. A recreated view over an
            // already prepared player hides it straight away.
            if (!prepared)
                mProgress.setVisibility(View.VISIBLE);
            else
                mProgress.setVisibility(View.GONE);

            // Tapping the video toggles the media controls
            mVideoView.setOnClickListener(v -> toggleControls(v));

            return root;
        }

        private void toggleControls(View v)
        {
            if (mediaController != null)
            {
                if (mediaController.isShowing())
                    mediaController.hide();
                else
                    mediaController.show();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            Activity activity = getActivity();

            if (activity != null)
            {
                // TextureView only renders in a hardware-accelerated window. The flag is cleared
                // again in onDestroy.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }

        @Override
        public void onDestroyView()
        {
            super.onDestroyView();
            if (mediaController != null)
                mediaController.hide();
            // The controller and views are dropped, but the player is kept so that a new view's
            // surface can be attached to it.
            mediaController = null;
            mVideoView = null;
            mProgress = null;
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();

            if (mediaPlayer != null) {
                try {
                    // stop() throws IllegalStateException in states where stopping is not allowed,
                    // such as before preparation. The exception is swallowed so release() still
                    // runs.
                    mediaPlayer.stop();
                }
                catch (IllegalStateException e) {
                    // if media player wasn't started, do nothing
                }

                mediaPlayer.release();
                mediaPlayer = null;
            }
            prepared = false;

            if (playerControls != null) {
                playerControls.setPrepared(false);
            }

            Activity activity = getActivity();

            if (activity != null)
            {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }

        /**
         * The player is created and prepared only the first time. On a later surface, after the
         * view is recreated, the existing player just gets the new surface and a fresh controller.
         * A missing URI raises an IOException that is logged, leaving no player.
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
        {
            Surface s = new Surface(surface);

            try {
                Bundle arguments = getArguments();
                boolean prepare = false;
                if (arguments != null && arguments.containsKey("video-uri")) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(arguments.getString("video-uri"));
                        mediaPlayer.setLooping(true);
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        mediaPlayer.setOnBufferingUpdateListener(this);
                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        prepare = true;
                    }
                } else {
                    throw new IOException("Argument ARG_VIDEO_URI must be set");
                }

                mediaPlayer.setSurface(s);

                // Controls
                FragmentActivity activity = getActivity();
                mediaController = new MediaController(activity);
                // Inside CameraKitActivity the controls anchor to that activity's anchor view;
                // otherwise they anchor to the video view.
                if (activity != null && activity instanceof CameraKitActivity)
                    mediaController.setAnchorView(((CameraKitActivity)activity).getControlsAnchorView());
                else
                    mediaController.setAnchorView(mVideoView);

                playerControls = new PlayerControls(mediaPlayer);
                // A fresh wrapper inherits the current prepared flag, so a reused, already
                // prepared player stays controllable.
                playerControls.setPrepared(prepared);
                mediaController.setMediaPlayer(playerControls);

                // Posted so the controller is enabled after this callback returns.
                handler.post(() -> enableControls());

                if (prepare)
                    mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                AppLog.error("SPROCKET_LOG", "Video Player Error", e);
            }
        }

        private void enableControls()
        {
            mediaController.setEnabled(true);
            if (shouldPlay)
                mediaController.show();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
        {
            AppLog.debug(TAG, "surface texture size is " + width + ","+ height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        /**
         * Grabs the frame currently shown by the TextureView. Any exception, including a null view
         * after onDestroyView, is passed to onError with its message.
         */
        @Override
        public void captureScreenshot(Activity activity, PayoffCallback callback)
        {
            try {
                callback.onSuccess(mVideoView.getBitmap());
            }
            catch(Exception e)
            {
                callback.onError("Error while acquiring screenshot " + e.getMessage());
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // When not visible, the prepared player waits for onVisibilityChanged to start it.
            // playerControls is non-null here because it is built before prepareAsync.
            if (shouldPlay)
            {
                mediaPlayer.start();
                handler.post(() -> onPlaybackStarted());
            }

            prepared = true;

            playerControls.setPrepared(true);
        }

        private void onPlaybackStarted()
        {
            // getDuration() is in milliseconds. The spinner and controls are touched only if the
            // view still exists.
            MetricsManager.getInstance().trackExperienceDuration("VIDEO_PLAYER", mediaPlayer.getDuration());
            notifyContentLoaded();
            if (mProgress != null && mediaController != null) {
                mProgress.setVisibility(View.GONE);
                mediaController.show();
            }
            MetricsManager.getInstance().trackExperienceEngaged("VIDEO_PLAYER");
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (playerControls != null)
                playerControls.setBufferPercentage(percent);
            // percent runs from 0 to 100. Below 100, show(0) keeps the controls up with no
            // timeout, but only while visible.
            if (mediaController != null) {
                // Keep the controls visible while still buffering
                if (percent != 100)
                    handler.post(() -> showControlsNow());
            }
        }

        private void showControlsNow() {
            if (mediaController != null && shouldPlay)
                mediaController.show(0);
        }

        @Override
        public void onPause()
        {
            super.onPause();

            if (mediaPlayer != null)
            {
                // Pausing is skipped when the view is gone or the player is not yet prepared.
                if (mVideoView != null && prepared)
                    mediaPlayer.pause();
            }
        }

        @Override
        public void onVisibilityChanged(boolean shown) {
            super.onVisibilityChanged(shown);

            shouldPlay = shown;

            // Starting here covers the case where preparation finished while the card was hidden.
            // The duration metric is sent again on each showing.
            if (shown) {
                if (mediaPlayer != null) {
                    if (mVideoView != null) {
                        if (prepared) {
                            MetricsManager.getInstance().trackExperienceDuration("VIDEO_PLAYER", mediaPlayer.getDuration());
                            if (mProgress != null)
                                mProgress.setVisibility(View.GONE);
                            mediaPlayer.start();
                        }
                        if (mediaController != null)
                            mediaController.show();
                    }
                }
            } else {
                if (mediaPlayer != null) {
                    if (prepared)
                        mediaPlayer.pause();
                    if (mediaController != null)
                        mediaController.hide();
                }
            }
        }

        @Override
        public void hideControls()
        {
            super.hideControls();
            if (mediaController != null)
                mediaController.hide();
        }

        @Override
        public String getExperienceId() {
            return "video_experience";
        }

        /**
         * Each player call is guarded by isPrepared, since MediaPlayer throws in unprepared
         * states. Until then, queries return 0 or false and commands do nothing.
         */
        private static class PlayerControls implements MediaController.MediaPlayerControl {
            private MediaPlayer player;
            /**
             * Fed by onBufferingUpdate as 0–100, and returned even before preparation.
             */
            private int bufferPercentage = 0;
            private boolean isPrepared = false;

            PlayerControls(MediaPlayer player) {
                this.player = player;
            }

            void setPrepared(boolean prepared) {
                this.isPrepared = prepared;
            }

            void setBufferPercentage(int percent) {
                bufferPercentage = percent;
            }

            @Override
            public void start() {
                if (isPrepared)
                    player.start();
            }

            @Override
            public void pause() {
                if (isPrepared)
                    player.pause();
            }

            @Override
            public int getDuration() {
                if (isPrepared)
                    return player.getDuration();
                return 0;
            }

            @Override
            public int getCurrentPosition() {
                if (isPrepared)
                    return player.getCurrentPosition();
                return 0;
            }

            @Override
            public void seekTo(int pos) {
                if (isPrepared) {
                    player.seekTo(pos);
                }
            }

            @Override
            public boolean isPlaying() {
                return isPrepared && player.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                return bufferPercentage;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return true;
            }

            @Override
            public boolean canSeekForward() {
                return true;
            }

            @Override
            public int getAudioSessionId() {
                if (isPrepared)
                    return player.getAudioSessionId();
                return 0;
            }
        }
    }
}
