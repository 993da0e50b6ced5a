/*
 * Builds and drives the on-screen playback controls for an HPVideoView: a seek bar, current and
 * total time labels, fullscreen toggle buttons, and play and pause views supplied from outside.
 * setAnchorView inflates the control layout and wires up the seek bar and buttons. setMediaPlayer,
 * setPlayButton and setPauseButton must be called before show or hide, because those paths use the
 * video view and both buttons without null checks. show refreshes the progress and starts a
 * SHOW_PROGRESS message loop on the inner Handler that reschedules itself. Dragging the seek bar
 * seeks the video directly and pauses both that loop and the video view's auto-hide timer until
 * the touch ends.
 */
package com.hp.linkreadersdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for an {@link HPVideoView}. Contains the
 * "Play/Pause" buttons, the fullscreen toggle buttons and a progress slider.
 */
public class HPMediaController extends FrameLayout {
    private HPVideoView           hpVideoView;
    private Context               context;
    private Formatter             formatter;
    private View                  pauseButton;
    private View                  playButton;
    private ImageButton           disableFullscreenButton;
    private ImageButton           enableFullscreenButton;
    private ProgressBar           progressBar;
    /**
     * True from the start to the end of a seek-bar touch; while it is set, setProgress leaves the
     * views alone and the progress loop stops rescheduling.
     */
    private boolean               isDragging;
    private android.widget.TextView endTime;
    private android.widget.TextView currentTime;
    /**
     * Set by show and cleared by hide; the progress loop keeps running only while it is true.
     */
    private boolean               isShowing;
    private StringBuilder         formatBuilder;
    private View                  anchorView;
    private View                  rootView;
    private Handler               handler;

    /**
     * Values of Message.what that the inner Handler dispatches on.
     */
    private static final int      SHOW_PROGRESS     = 2;
    private static final int      FADE_OUT          = 1;
    /**
     * Seek bar range: positions are scaled to thousandths of the duration, so one step of a 100000
     * ms video is 100 ms.
     */
    private static final int      PROGRESS_BAR_MAX  = 1000;
    private static final int      SECONDS_PER_MINUTE= 60;
    private static final int      SECONDS_PER_HOUR  = 3600;

    private View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        public void onLayoutChange(View v, int left, int top, int right,
                int bottom, int oldLeft, int oldTop, int oldRight,
                int oldBottom) {
            Log.d("LIVELINK_SDK", "Layout changed", null);
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // show queues a progress tick, so the flag is set and the queued tick removed
            // afterwards; otherwise the tick could move the thumb under the user's finger.
            show();
            isDragging = true;
            hpVideoView.cancelNavigationHider();
            handler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Converts the thumb back to milliseconds, widening to long before multiplying;
            // progress 250 of a 120000 ms video seeks to 30000 ms and shows "00:30".
            long newposition = ((long) hpVideoView.getDuration() * progress) / PROGRESS_BAR_MAX;
            hpVideoView.seekTo((int) newposition);
            if (currentTime != null)
                currentTime.setText(stringForTime((int) newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            isDragging = false;
            setProgress();
            hpVideoView.scheduleNavigationHider();
            // Restarts the progress loop that onStartTrackingTouch cancelled.
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Instantiates the Media Controller
     * @param context
     * @param attrs
     */
	public HPMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rootView = this;
        this.context = context;
        // Only a weak reference is handed over, so pending messages do not keep this view alive.
        handler = new Handler(new WeakReference<HPMediaController>(this));
    }

    @Override
    public void onFinishInflate(){
      super.onFinishInflate();
      if (rootView != null) {
        initRootView(rootView);
      }
    }

    /**
     * Add the media playet to the media controller.
     * @param hpVideoViewPlayer
     */
    public void setMediaPlayer(HPVideoView hpVideoViewPlayer) {
        this.hpVideoView = hpVideoViewPlayer;
    }

    /**
     * Set the view that acts as the anchor for the control view.
     * This can for example be a VideoView, or your Activity's main view.
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(View view) {
        // Moves the layout listener from the previous anchor to the new one, so only the current
        // anchor is observed.
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        anchorView = view;
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(mLayoutChangeListener);
        }

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Discards any earlier controls, including children inflated from XML, before adding a
        // freshly inflated layout that fills this frame.
        removeAllViews();
        View v = createRootView();
        addView(v, frameParams);
    }

    /**
     * Create the container view which holds the media controll items.
     * @return the root view of the controller.
     */
    protected View createRootView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so that setAnchorView can attach it with its own MATCH_PARENT
        // params.
        rootView = inflate.inflate(R.layout.media_controller, null);
        initRootView(rootView);
        return rootView;
    }

    /**
     * Looks up optional widgets by id. A missing widget stays null and is skipped here and in
     * setProgress, but the fullscreen show methods use both buttons directly.
     */
    private void initRootView(View v) {
        progressBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // The maximum of 1000 matches the scale used by setProgress and the seek listener.
            progressBar.setMax(PROGRESS_BAR_MAX);
        }

        endTime = (android.widget.TextView) v.findViewById(R.id.video_duration);
        currentTime = (android.widget.TextView) v.findViewById(R.id.time_current);
        enableFullscreenButton = (ImageButton) v.findViewById(R.id.enable_fullscreen_button);
        disableFullscreenButton = (ImageButton) v.findViewById(R.id.disable_fullscreen_button);

        if (enableFullscreenButton != null) {
          enableFullscreenButton.setOnClickListener(createFullscreenButtonClickListener());
          enableFullscreenButton.requestFocus();
        }

        if (disableFullscreenButton != null) {
          disableFullscreenButton.setOnClickListener(createFullscreenButtonClickListener());
          disableFullscreenButton.requestFocus();
        }

        // stringForTime reuses this builder and clears it before each format.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    private View.OnClickListener createFullscreenButtonClickListener() {
      return new View.OnClickListener() {
        public void onClick(View v) {
          doToggleFullscreen();
        }
      };
    }

    /**
     * Shows only one fullscreen toggle at a time; HPVideoView calls this when it leaves fullscreen
     * and showDisableFullscreenButton when it enters it.
     */
    public void showEnableFullscreenButton() {
      disableFullscreenButton.setVisibility(GONE);
      enableFullscreenButton.setVisibility(VISIBLE);
    }

    public void showDisableFullscreenButton() {
      enableFullscreenButton.setVisibility(GONE);
      disableFullscreenButton.setVisibility(VISIBLE);
    }

    private void doToggleFullscreen() {
      hpVideoView.toggleFullscreen();
    }

    /**
     * Show the media controller options
     */
    public void show() {
        setProgress();
        setVisibility(View.VISIBLE);
        bringToFront();
        isShowing = true;
        // Keeps the system bars visible while the controls are up; the video view's navigation
        // hider hides them again later in fullscreen.
        hpVideoView.showSystemUI();

        // cause the progress bar to be updated even if isShowing
        // was already true.  This happens, for example, if we're
        // paused with the progress bar showing the user hits play.
        if (hpVideoView.isPlaying()) {
          showPauseButton();
        } else {
          showPlayButton();
        }
        // Starts the progress loop that the Handler keeps running about once a second of playback.
        handler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Hide the media controller options
     */
    public void hide() {
        // Pending ticks are cancelled only if the controls were showing, but the controller and
        // both play and pause views are hidden every time.
        if (isShowing) {
            try {
                handler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.w("LIVELINK_SDK", "already removed", ex);
            }
            isShowing = false;
        }
        setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
    }

    private CharSequence stringForTime(int timeMs) {
        // Truncates to whole seconds, then formats as mm:ss, or as h:mm:ss from one hour up; 65000
        // ms gives "01:05" and 3725000 ms gives "1:02:05". toString copies the result, so the
        // shared builder can be reused.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % SECONDS_PER_MINUTE;
        int minutes = (totalSeconds / SECONDS_PER_MINUTE) % SECONDS_PER_MINUTE;
        int hours   = totalSeconds / SECONDS_PER_HOUR;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private int setProgress() {
        // Returns 0 and changes nothing when no player is set or while the user is dragging.
        // Otherwise it returns the current position in ms, which the Handler uses to time the next
        // tick.
        if (hpVideoView == null || isDragging) {
            return 0;
        }
        int position = hpVideoView.getCurrentPosition();
        int duration = hpVideoView.getDuration();

        if (progressBar != null) {
          if (duration > 0) {
              // use long to avoid overflow
              long pos = PROGRESS_BAR_MAX * (long) position / duration;
              progressBar.setProgress((int) pos);
          }

          int percent = hpVideoView.getBufferPercentage();
          // Scales the 0–100 buffer percentage to the 0–1000 bar range.
          progressBar.setSecondaryProgress(percent * 10);
        }

        if (endTime != null)
            endTime.setText(stringForTime(duration));

        if (currentTime != null)
            currentTime.setText(stringForTime(position));

        return position;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state on so the seek bar stops accepting drags together with the controller.
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }

    public void showPlayButton() {
      pauseButton.setVisibility(GONE);
      playButton.setVisibility(VISIBLE);
    }

    public void showPauseButton() {
      playButton.setVisibility(GONE);
      pauseButton.setVisibility(VISIBLE);
    }

    public void clickPauseButton() {
      // Runs the pause view's click listener as if it were tapped; the view must already have been
      // set with setPauseButton.
      pauseButton.callOnClick();
    }

    public void clickPlayButton() {
      playButton.callOnClick();
    }

    public void setPlayButton(View playButton) {
      this.playButton = playButton;
    }

    public void setPauseButton(View pauseButton) {
      this.pauseButton = pauseButton;
    }

    @SuppressLint("HandlerLeak")
    private static class Handler extends android.os.Handler {

        private final WeakReference<HPMediaController> mediaController;

        public Handler(WeakReference<HPMediaController> mediaController) {
          this.mediaController = mediaController;
        }

        @Override
        public void handleMessage(Message msg) {
            int pos;

            switch (msg.what) {
                case FADE_OUT: {
                    // The weak reference lets the controller be collected while messages are still
                    // queued; a null get() means the view is gone and the message is dropped.
                    HPMediaController controller = mediaController.get();
                    if (controller != null) {
                        controller.hide();
                    }
                    break;
                }

                case SHOW_PROGRESS: {
                    HPMediaController controller = mediaController.get();
                    if (controller == null) {
                        break;
                    }
                    pos = controller.setProgress();
                    // The loop continues only while not dragging, shown and playing; if any of
                    // these fails, the loop ends until show or onStopTrackingTouch restarts it. At
                    // pos 30400 the next tick comes 600 ms later.
                    if (!controller.isDragging && controller.isShowing && controller.hpVideoView.isPlaying()) {
                        // schedule the next update at the next full second of playback
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                    }
                    break;
                }
            }
        }
    }
}
