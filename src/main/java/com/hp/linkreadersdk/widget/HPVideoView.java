package com.hp.linkreadersdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

/**
 * A video view which provides built-in controllers for navigation. Hold a {@link HPMediaController} with controllers which also manage the fullscreen mode.
 */
public abstract class HPVideoView extends VideoView {

  public static final long NAVIGATION_HIDER_INTERVAL_MILLIS = 3000L;

  public boolean isInFullscreenMode = false;
  protected HPMediaController mediaController;
  protected int originalHeight;
  protected int originalWidth;
  protected int originalMargin;
  protected LinearLayout.LayoutParams originalContentContainerLayoutParams;

  private Runnable navigationHider = new Runnable() {
    public void run() {
      // Controls stay visible while paused; they hide only during playback.
      if (isPlaying()) {
        if (isInFullscreenMode) {
          hideSystemUI();
        }
        hideNavigation();
      }
    }
  };

  /**
   * Shows the media controller on touch while playing and schedules it to hide again.
   */
  protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      // Returns false so the touch is not consumed and other listeners still see it.
      if (isPlaying()) {
        getMediaController().show();
        scheduleNavigationHider();
      }
      return false;
    }
  };

  public HPVideoView(Context context) {
    super(context);
  }

  public HPVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HPVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Handle the video player fullscreen setting.
   */
  public void toggleFullscreen() {
    if (!isInFullscreenMode) {
      setFullscreenModeOn();
    } else {
      setFullscreenModeOff();
    }
  }

  /**
   * Disable the video player fullscreen setting.
   */
  public void setFullscreenModeOff() {
    if (isInFullscreenMode) {
      turnOffFullscreenRequested();
      isInFullscreenMode = false;
      getMediaController().showEnableFullscreenButton();
    }
  }

  /**
   * Enable the video player fullscreen setting, have the video displayed across the entire player.
   */
  protected void setFullscreenModeOn() {
    if (!isInFullscreenMode) {
      turnOnFullscreenRequested();
      isInFullscreenMode = true;
      getMediaController().showDisableFullscreenButton();
    }
  }

  /**
   * Used to handle the video controller runnable to have the controller disappear after a predetermined time.
   */
  public void scheduleNavigationHider() {
    // getHandler() is null while the view is not attached, and then nothing is scheduled.
    Handler handler = getHandler();
    if (handler != null) {
      // Removing first means repeated touches push the hide back to 3 s after the last touch
      // instead of queuing several hides.
      handler.removeCallbacks(navigationHider);
      handler.postDelayed(navigationHider, NAVIGATION_HIDER_INTERVAL_MILLIS);
    }
  }

  /**
   * Used in order to keep the media controller on the screen when it is interacted with.
   */
  public void cancelNavigationHider() {
    Handler handler = getHandler();
    if (handler != null) {
      handler.removeCallbacks(navigationHider);
    }
  }

  /**
   * Handles necessary configuration changes that the need to be readjusted when the orientation changes.
   *
   * @param newConfig the new player configuration
   */
  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Leaving landscape always ends fullscreen; in landscape the fullscreen margins are reset to
    // zero.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (isInFullscreenMode) {
        fixContentContainerMargins();
      }
    } else {
      setFullscreenModeOff();
    }
  }

  private void fixContentContainerMargins() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getContentContainer().getLayoutParams();
    layoutParams.setMargins(0, 0, 0, 0);
    getContentContainer().requestLayout();
  }

  /**
   * Resets the video player controllers size to match the entire screen.
   */
  public void setLayoutSizeToFitFullscreen() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getContentContainer().getLayoutParams();
    // Saves the params only the first time, so later fullscreen entries never overwrite the
    // originals with fullscreen values.
    saveOriginalLayoutParams(layoutParams);
    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    int border = 2;
    layoutParams.setMargins(border, 0, border, 0);
    getContentContainer().requestLayout();
  }

  /**
   * Saves original player controller layout params when the player is loaded into the screen. These will be later set in subsequent calls.
   *
   * @param layoutParams the layout params to be saved as original
   */
  private void saveOriginalLayoutParams(LinearLayout.LayoutParams layoutParams) {
    if (originalContentContainerLayoutParams == null) {
      // This keeps the same params object that is changed below; height, width and margin are
      // copied first because that object is later set to MATCH_PARENT.
      originalContentContainerLayoutParams = layoutParams;
      originalHeight = layoutParams.height;
      originalWidth = layoutParams.width;
      originalMargin = layoutParams.leftMargin;
    }
  }

  /**
   * Hide the navigation controller.
   */
  protected void hideNavigation() {
    if (mediaController != null) {
      mediaController.hide();
    }
  }

  /**
   * Restores the content container layout to the original layout params saved when the player was loaded.
   */
  protected void setContentContainerOriginalLayoutParams() {
    // Needs a prior setLayoutSizeToFitFullscreen(); until then
    // originalContentContainerLayoutParams is null.
    originalContentContainerLayoutParams.gravity = Gravity.CENTER;
    originalContentContainerLayoutParams.height = originalHeight;
    originalContentContainerLayoutParams.width = originalWidth;
    originalContentContainerLayoutParams.leftMargin = originalMargin;
    originalContentContainerLayoutParams.rightMargin = originalMargin;
    getContentContainer().setLayoutParams(originalContentContainerLayoutParams);
  }

  /**
   * Changes the player controller view visibility to be {@link View#SYSTEM_UI_FLAG_LAYOUT_STABLE}, {@link View#SYSTEM_UI_FLAG_FULLSCREEN} and {@link View#SYSTEM_UI_FLAG_LOW_PROFILE}
   */
  protected void hideSystemUI() {
    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
  }

  /**
   * Changes the player controller view visibility to {@link View#SYSTEM_UI_FLAG_LAYOUT_STABLE}, keeping the system UI visible.
   */
  protected void showSystemUI() {
    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }

  protected HPMediaController getMediaController() {
    // Created lazily and wired once, anchor first, then player, since the controller calls back
    // into this view.
    if (mediaController == null) {
      mediaController = createMediaController();
      mediaController.setAnchorView(this);
      mediaController.setMediaPlayer(this);
    }
    return mediaController;
  }

  /**
   * Turn off the fullscreen preference.
   */
  protected abstract void turnOffFullscreenRequested();

  /**
   * Enable the fullscreen preference.
   */
  protected abstract void turnOnFullscreenRequested();

  /**
   * @return The container used for the video display.
   */
  protected abstract View getContentContainer();

  @SuppressLint("InflateParams")
  protected abstract HPMediaController createMediaController();

  protected void setScreenOrientation(int requestedOrientation) {
    // Works only when the view's context is an Activity; any other context throws
    // ClassCastException.
    Activity activity = (Activity) getContext();
    activity.setRequestedOrientation(requestedOrientation);
  }
}
