/*
 * Shows a video on a TextureView with a seek bar so the user can pick one frame, then saves that
 * frame to a temporary file and reports its file URI and playback position to a listener. A
 * MediaPlayer is created once the texture's surface exists, and its prepare, buffering and seek
 * callbacks drive shared flags (isPrepared, bufferComplete, canSeek, pendingSeekPosition) that
 * gate seeking, confirming and frame checks. When the ORB detector exists, each texture update
 * after preparing and buffering posts a check that copies a scaled frame and trains it off the
 * main thread, then shows a tick or a cross.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hp.impulse.sprocket.R;
import com.hp.hporb.HPORB;
import com.hp.hporb.HPORBImageModel;
import com.hp.hporb.HPORBParameters;
import com.hp.hporb.HPORBUtil;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.SaveTemporaryBitmapAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VideoFramePickerFragment extends Fragment implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        TextureView.SurfaceTextureListener, SeekBar.OnSeekBarChangeListener {
    private MediaPlayer mediaPlayer;             // The MediaPlayer object.
    private Uri videoUri;                        // The URI of the video to display.
    private Handler handler;                     // The Handler object

    private TextView currentTimeText;
    private TextView durationText;
    private TextureView textureView;                // Display area for the video
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private ProgressBar bufferProgressBar;
    private View placeholderView;
    /**
     * Holds a position the user dragged to while a seek was still running; -1 means none is
     * waiting, and onPrepared resets it to -1.
     */
    private int pendingSeekPosition;
    /**
     * canSeek is false while a seek is in flight and gates both user seeks and confirming;
     * bufferComplete and isPrepared together gate frame checks.
     */
    private boolean canSeek, bufferComplete, isPrepared;
    /**
     * Set from ImageUtil.isRemoteUri; when true, the player plays muted until buffering reaches
     * 100 percent before it seeks to the start.
     */
    private boolean isLocalVideo;
    private int videoWidth;
    private int videoHeight;
    private HPORB orb;
    /**
     * The most recent frame check. It is cancelled before a new one starts, on user seeks and on
     * detach.
     */
    private CheckFrameTraining frameCheckTask;
    private ImageView frameStatusView;
    /**
     * Set when a save starts so further confirm or cancel taps are ignored; only onCreateView
     * clears it.
     */
    private boolean saveInProgress;
    /**
     * A reusable capture buffer, created on the first check at a reduced size and filled again on
     * each later check.
     */
    private Bitmap scaledBitmap;

    public VideoFramePickerFragment() {
    }

    /**
     * Prefers the parent fragment over the activity. If neither implements the interface, every
     * callback path that reports to the listener throws.
     */
    private VideoFramePickerListener getListener() {
        final VideoFramePickerListener listener;
        if (getParentFragment() instanceof VideoFramePickerListener) {
            listener = (VideoFramePickerListener) getParentFragment();
        } else if (getActivity() instanceof VideoFramePickerListener) {
            listener = (VideoFramePickerListener) getActivity();
        } else {
            throw new RuntimeException("VideoFramePicker requrires a valid listener");
        }
        return listener;
    }

    /**
     * Stores the video URI and whether to ask before saving; onCreateView and confirmSelection
     * read them back under the same keys.
     */
    public static VideoFramePickerFragment newInstance(final Uri videoUri, final boolean showConfirm) {
        final Bundle args = new Bundle();
        args.putParcelable("video-uri", videoUri);
        args.putBoolean("confirm-dlg", showConfirm);
        final VideoFramePickerFragment fragment = new VideoFramePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The detector is built only when the feature is enabled and the device supports it.
        // Otherwise orb stays null, and runFrameCheck and the frame status icon do nothing.
        if (FeaturesController.getInstance().isOrbFeatureEnabled(context) && HPORBUtil.isORBSupported()) {
            orb = new HPORB(new HPORBParameters(3000));
        } else {
            orb = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The detector is disposed when the fragment detaches. The last check is cancelled first
        // (earlier ones already are); one still training holds the detector's lock, so disposal
        // waits for it, and a cancelled check no longer trains.
        if (orb != null) {
            if (frameCheckTask != null) {
                frameCheckTask.cancel(true);
            }
            synchronized (orb) {
                orb.dispose();
            }
            // With orb null, any frame check still queued on the handler returns without work.
            orb = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_frame_picker, container, false);
        seekBar = (SeekBar) view.findViewById(R.id.video_seek_bar);
        final ImageView cancelView = (ImageView) view.findViewById(R.id.control_cancel);
        final ImageView confirmView = (ImageView) view.findViewById(R.id.control_confirm);
        textureView = (TextureView) view.findViewById(R.id.video);
        progressBar = (ProgressBar) view.findViewById(R.id.controls_progress);
        bufferProgressBar = (ProgressBar) view.findViewById(R.id.buffer_progress);
        placeholderView = view.findViewById(R.id.video_placeholder);
        currentTimeText = (TextView) view.findViewById(R.id.current_time);
        durationText = (TextView) view.findViewById(R.id.video_duration);
        frameStatusView = (ImageView) view.findViewById(R.id.frame_status);
        frameStatusView.setVisibility(View.GONE);
        saveInProgress = false;
        isPrepared = false;
        textureView.setSurfaceTextureListener(this);
        // A null URI reports an error at once, and the seek and button listeners below are then
        // never attached.
        videoUri = getArguments().getParcelable("video-uri");
        bufferComplete = false;
        // The seek bar stays disabled until the first seek completes in onSeekComplete.
        seekBar.setEnabled(false);
        handler = new Handler();
        currentTimeText.setText(formatTime(0));
        durationText.setText(formatTime(0));

        if (videoUri == null) {
            getListener().onVideoError(this);
        } else {
            isLocalVideo = ImageUtil.isRemoteUri(videoUri.toString());
            bufferProgressBar.setProgress(0);
            if(isLocalVideo) {
                progressBar.setVisibility(View.GONE);
                placeholderView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.GONE);
                // In this branch, nothing waits for buffering, so frame checks may start as soon
                // as the player is prepared.
                bufferComplete = true;
            }
            canSeek = false;
            seekBar.setOnSeekBarChangeListener(this);
            cancelView.setOnClickListener(this::onCancelClicked);
            confirmView.setOnClickListener(this::onConfirmClicked);

        }
        FontTextUtil.setFont(currentTimeText, FontTextUtil.FontType.HPSimplified_Lt, getContext());
        FontTextUtil.setFont(durationText, FontTextUtil.FontType.HPSimplified_Lt, getContext());

        FontTextUtil.setFont((TextView) view.findViewById(R.id.title), FontTextUtil.FontType.HPSimplified_Lt, getContext());
        FontTextUtil.setFont((TextView) view.findViewById(R.id.frame_not_usable_tv), FontTextUtil.FontType.HPSimplified_Lt, getContext());
        FontTextUtil.setFont((TextView) view.findViewById(R.id.frame_good_tv), FontTextUtil.FontType.HPSimplified_Lt, getContext());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player exists only after the surface became available, hence the null check.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private Runnable frameCheckRunnable = new Runnable() {
        @Override
        public void run() {
            runFrameCheck();
        }
    };

    private void runFrameCheck() {
        if (orb != null) {
            if (scaledBitmap == null) {
                // Limits the longer side to 960 pixels without ever scaling up. For example,
                // 1920x1080 gives a ratio of 0.5 and a 960x540 buffer, while 640x480 keeps a ratio
                // of 1.
                final float ratio = Math.min(1.0f, 960.0f / (float) Math.max(videoWidth, videoHeight));
                scaledBitmap = Bitmap.createBitmap((int)(videoWidth * ratio), (int)(videoHeight * ratio), Bitmap.Config.ARGB_8888);
            }
            // Copies the current texture content into the reused buffer, so training sees the
            // frame shown at this moment.
            final Bitmap videoBitmap = textureView.getBitmap(scaledBitmap);
            if (frameCheckTask != null) {
                frameCheckTask.cancel(true);
            }

            // Hides the old result until the new check finishes.
            frameStatusView.setVisibility(View.GONE);
            frameCheckTask = new CheckFrameTraining(orb, frameStatusView);
            frameCheckTask.execute(videoBitmap);
        }
    }

    /**
     * Static and holding the view only weakly, so a pending task keeps neither the fragment nor
     * the icon alive.
     */
    private static class CheckFrameTraining extends AsyncTask<Bitmap, Void, Boolean> {
        private HPORB orb;
        private WeakReference<ImageView> imageViewRef;

        public CheckFrameTraining(final HPORB orb, final ImageView frameStatusView) {
            this.orb = orb;
            imageViewRef = new WeakReference<>(frameStatusView);
        }

        @Override
        protected Boolean doInBackground(final Bitmap... videoBitmap) {
            final Bitmap bitmap = videoBitmap[0];
            boolean result = false;
            if (bitmap != null && orb != null) {
                final HPORBImageModel model;
                // Training runs under the detector's lock, and cancellation is checked inside it,
                // so onDetach cannot dispose the detector mid-training.
                synchronized (orb) {
                    model = isCancelled() ? null : orb.trainImage(bitmap);
                }
                // A frame counts as usable only when training finds at least 1000 keypoints. Fewer
                // keypoints, or a skipped training, shows the cross.
                if (model != null && model.getKeypointCount() >= 1000) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * AsyncTask skips this for a cancelled task, so a superseded check never changes the icon.
         */
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            ImageView frameStatusView = imageViewRef.get();
            if (result != null && frameStatusView != null) {
                frameStatusView.setVisibility(View.VISIBLE);
                if (result) {
                    frameStatusView.setImageResource(R.drawable.ic_vpick_check);
                } else {
                    frameStatusView.setImageResource(R.drawable.ic_vpick_x);
                }
            }
        }
    }

    final void onCancelClicked(final View view) {
        cancel();
    }

    private void onConfirmClicked(final View view) {
        confirmSelection();
    }

    private void saveFrame() {
        saveInProgress = true;
        seekBar.setEnabled(false);
        // The position is read before the asynchronous save, so the reported time matches the
        // captured frame even if playback state changes later.
        final int position = mediaPlayer.getCurrentPosition();
        progressBar.setVisibility(View.VISIBLE);
        // The frame is captured at the video's own resolution, not at the size of the view.
        final Bitmap bitmap = textureView.getBitmap(videoWidth, videoHeight);
        final SaveTemporaryBitmapAsyncTask exporter = new SaveTemporaryBitmapAsyncTask(getContext(), new SaveTemporaryBitmapAsyncTask.Listener() {
            @Override
            public void onCompleted(final File file) {
                // The screen may have been left while the frame was saved; then no one waits for it.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (file != null) {
                    final String originalImageUri = String.format("file://%s", file.getAbsolutePath());
                    getListener().onFrameSelected(VideoFramePickerFragment.this, position, originalImageUri);
                } else {
                    getListener().onVideoError(VideoFramePickerFragment.this);
                }
            }
        });
        exporter.execute(bitmap);
    }

    private void confirmSelection() {
        // Confirming needs a settled player (no seek in flight) and no save already running;
        // otherwise the tap is ignored.
        if (canSeek && !saveInProgress) {
            if (getArguments().getBoolean("confirm-dlg", false)) {
                DialogUtils.createConfirmationDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        saveFrame();
                    }
                }, new Runnable() {
                    // Declining the dialog does nothing, and the user stays on the picker.
                    @Override
                    public void run() {
                    }
                }).show();
            } else {
                saveFrame();
            }
        }
    }

    private void cancel() {
        if (!saveInProgress) {
            getListener().onCancel();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int width, int height) {
        // Runs when the texture's surface is ready; preparing is asynchronous, and onPrepared
        // continues the setup.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(getContext(), videoUri);
        } catch (IOException e) {
            getListener().onVideoError(this);
            return;
        }
        // Playback is muted because the player may run only to buffer the video.
        mediaPlayer.setVolume(0, 0);
        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mediaPlayer.setSurface(new Surface(surfaceTexture));
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.prepareAsync();
    }

    /**
     * The TextureView stretches the video over the whole view, so this matrix squeezes it back to
     * the video's aspect ratio, centred. For example, a 1080x1920 view with 1920x1080 video first
     * gets a fitted rect of 1080x607.5 at y 656.25, then the full view rect is mapped onto it,
     * scaling y by about 0.316.
     */
    private void applyVideoTransform(final int displayWidth, final int displayHeight) {
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, textureView.getWidth(), textureView.getHeight());
        RectF dest = new RectF(0, 0, displayWidth, displayHeight);
        RectF dst = new RectF(src);
        // On the fresh identity matrix this leaves src unchanged.
        matrix.mapRect(src);
        matrix.setRectToRect(dest, src, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(dest);
        matrix.setRectToRect(dst, dest, Matrix.ScaleToFit.FILL);

        textureView.setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture texture) {
        // Removing before posting means bursts of texture updates queue at most one pending check.
        if (isPrepared && bufferComplete) {
            handler.removeCallbacks(frameCheckRunnable);
            handler.post(frameCheckRunnable);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        isPrepared = true;
        final int duration = mediaPlayer.getDuration();
        // Drops any seek the user requested before preparing finished.
        pendingSeekPosition = -1;
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        applyVideoTransform(videoWidth, videoHeight);
        // A negative duration is treated as an unusable stream.
        if (duration < 0) {
            // Bad video stream
            getListener().onVideoError(this);
        } else {
            seekBar.setMax(mediaPlayer.getDuration());
            durationText.setText(formatTime(mediaPlayer.getDuration()));
            if (!isLocalVideo) {
                progressBar.setVisibility(View.GONE);
                seekToPosition(0);
            } else {
                // Starting playback is what drives buffering here; once bufferComplete is set,
                // either here or in onBufferingUpdate, the player pauses and shows the first
                // frame.
                mediaPlayer.start();
                if (bufferComplete) {
                    mediaPlayer.pause();
                    seekToPosition(0);
                }
            }
        }
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        Log.error("SPROCKET_LOG", "VideoPicker MediaPlayer error " + what + "," + extra);
        getListener().onVideoError(this);
        // Returning true marks the error as handled, so MediaPlayer does not go on to report
        // completion.
        return true;
    }

    @Override
    public boolean onInfo(final MediaPlayer mediaPlayer, final int what, final int extra) {
        if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            // Video does not support seeking
            getListener().onVideoError(this);
        }
        return false;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            // While a seek is in flight, only the latest dragged position is kept and applied when
            // that seek completes.
            if (canSeek) {
                // The running check belongs to the old frame, so it is dropped; the next texture
                // update starts a fresh one.
                if (frameCheckTask != null) {
                    frameCheckTask.cancel(true);
                    frameCheckTask = null;
                }
                seekToPosition(progress);
            } else {
                pendingSeekPosition = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * Each seek blocks further seeks until onSeekComplete, so at most one seekTo is ever
     * outstanding.
     */
    private void seekToPosition(final int position) {
        currentTimeText.setText(formatTime(position));
        mediaPlayer.seekTo(position);
        canSeek = false;
    }

    /**
     * Minutes are not wrapped into hours. For example, 125000 ms gives "2:05", and 3723000 ms
     * gives "62:03".
     */
    private String formatTime(final long millis) {
        final long seconds = (millis / 1000) % 60;
        final long minutes = (millis / 1000) / 60;
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
    }

    public interface VideoFramePickerListener {
        void onCancel();

        void onVideoError(final VideoFramePickerFragment fragment);

        void onFrameSelected(final VideoFramePickerFragment fragment, final int position, final String originalImageUri);
    }

    @Override
    public void onSeekComplete(final MediaPlayer mediaPlayer) {
        // A position queued during the last seek is sought next, and the seek bar stays as it is.
        // Only a seek with nothing queued re-enables seeking and confirming.
        if (pendingSeekPosition >= 0) {
            seekToPosition(pendingSeekPosition);
            pendingSeekPosition = -1;
        } else {
            canSeek = true;
            seekBar.setEnabled(true);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Handles the first report of full buffering, and only when the flag is set. If the player
        // is already prepared, it stops the muted playback and returns to the start; if not,
        // onPrepared does this once it runs.
        if (percent == 100 && isLocalVideo && !bufferComplete) {
            progressBar.setVisibility(View.GONE);
            placeholderView.setVisibility(View.GONE);
            bufferComplete = true;
            if (isPrepared) {
                mediaPlayer.pause();
                seekToPosition(0);
            }
        } else {
            // Every other report, including any repeated 100 percent, only updates the buffer bar.
            bufferProgressBar.setProgress(percent);
        }
    }
}
