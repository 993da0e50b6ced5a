/*
 * Connects a CameraKitActivity to its inflated layout. The constructor looks up each required view
 * by id, casts it to the field's type and stores it on the target. It also attaches listeners that
 * forward clicks and shutter touches to the target's methods. Views that carry a listener are kept
 * here as well, so unbind() can detach them. unbind() nulls every field and listener and may run
 * only once per binding; afterwards the target's view fields are null.
 */
package com.hp.impulse.sprocket.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.CameraBackgroundView;
import com.hp.impulse.sprocket.view.CircularProgressView;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.hp.impulse.sprocket.view.MultiplyBackgroundView;
import com.hp.impulse.sprocket.view.RtlViewPager;
import com.hp.impulse.sprocket.view.SlidingTabLayout;

/**
 * Binds CameraKitActivity's views, its shutter touch handler and its click handlers to the inflated
 * layout, and clears them again in unbind().
 */
public class CameraKitActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is null once unbind() has run, which is how a second unbind() is
   * detected.
   */
  private CameraKitActivity target;

  /**
   * Views that hold a listener set here, kept only so unbind() can remove it; the target keeps no
   * field for back_to_gallery or iv_shutter, so these are the only handles to those two.
   */
  private View viewCameraFlashContainer;
  private View viewPhotoIdPrev;
  private View viewPhotoIdNext;
  private View viewCameraToggleContainer;
  private View viewIvVideoStop;
  private View viewBackToGallery;
  private View viewIvShutter;

  public CameraKitActivity_ViewBinding(CameraKitActivity target) {
    // Without a source view the whole window's decor view is searched, so the layout must already
    // be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public CameraKitActivity_ViewBinding(final CameraKitActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is absent from the layout
    // or the view has another type. A layout change that drops or retypes one of these ids
    // therefore breaks construction instead of leaving a null field.
    target.cameraContainer = Utils.findRequiredViewAsType(source, R.id.camera_container, "field 'cameraContainer'", RelativeLayout.class);
    target.cameraExperiencesBar = Utils.findRequiredViewAsType(source, R.id.camera_experiences_bar, "field 'cameraExperiencesBar'", LinearLayout.class);
    // A view that is both a field and a click target is found once as View and then cast, so the
    // same object gets the listener and is kept for unbind().
    view = Utils.findRequiredView(source, R.id.camera_flash_container, "field 'cameraFlashContainer' and method 'toggleFlash'");
    target.cameraFlashContainer = Utils.castView(view, R.id.camera_flash_container, "field 'cameraFlashContainer'", ViewFlipper.class);
    viewCameraFlashContainer = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly after one it has passed on,
    // so a fast double tap calls toggleFlash once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFlash();
      }
    });
    target.cameraKitSnackBarContainer = Utils.findRequiredViewAsType(source, R.id.timeout_holder, "field 'cameraKitSnackBarContainer'", CoordinatorLayout.class);
    target.cameraPhotoIDContainer = Utils.findRequiredViewAsType(source, R.id.camera_photoid_container, "field 'cameraPhotoIDContainer'", ViewFlipper.class);
    target.cameraPhotoIDHelpContainer = Utils.findRequiredViewAsType(source, R.id.camera_photoid_help_container, "field 'cameraPhotoIDHelpContainer'", ViewFlipper.class);
    target.cameraTimerContainer = Utils.findRequiredViewAsType(source, R.id.camera_timer_container, "field 'cameraTimerContainer'", ViewFlipper.class);
    // The same find, cast and keep pattern is used here; a click calls toggleFacing.
    view = Utils.findRequiredView(source, R.id.camera_toggle_container, "field 'cameraToggleContainer' and method 'toggleFacing'");
    target.cameraToggleContainer = Utils.castView(view, R.id.camera_toggle_container, "field 'cameraToggleContainer'", ViewFlipper.class);
    viewCameraToggleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFacing();
      }
    });
    target.containerCameraOverlay = Utils.findRequiredViewAsType(source, R.id.container_overlay, "field 'containerCameraOverlay'", RelativeLayout.class);
    target.goToSettings = Utils.findRequiredViewAsType(source, R.id.go_to_settings, "field 'goToSettings'", HPTextView.class);
    target.imageOverlay = Utils.findRequiredViewAsType(source, R.id.image_overlay, "field 'imageOverlay'", ImageView.class);
    target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", FrameLayout.class);
    target.mCameraTransitionImage = Utils.findRequiredViewAsType(source, R.id.camera_transition_image, "field 'mCameraTransitionImage'", ImageView.class);
    target.mCameraTransitionOverlay = Utils.findRequiredViewAsType(source, R.id.camera_transition_overlay, "field 'mCameraTransitionOverlay'", RelativeLayout.class);
    target.mCountdownBar = Utils.findRequiredViewAsType(source, R.id.hsv_countdown_bar, "field 'mCountdownBar'", HorizontalScrollView.class);
    target.mCountdownContainer = Utils.findRequiredViewAsType(source, R.id.ll_countdown, "field 'mCountdownContainer'", LinearLayout.class);
    target.mIvRightNav = Utils.findRequiredViewAsType(source, R.id.iv_right_nav, "field 'mIvRightNav'", ImageView.class);
    target.mIvShutterInner = Utils.findRequiredViewAsType(source, R.id.iv_shutter_inner, "field 'mIvShutterInner'", AppCompatImageView.class);
    // A click on this view calls onVideoStopClicked and is debounced like the flash toggle.
    view = Utils.findRequiredView(source, R.id.iv_video_stop, "field 'mIvVideoStop' and method 'onVideoStopClicked'");
    target.mIvVideoStop = Utils.castView(view, R.id.iv_video_stop, "field 'mIvVideoStop'", ImageView.class);
    viewIvVideoStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoStopClicked();
      }
    });
    target.mLlVideoFrames = Utils.findRequiredViewAsType(source, R.id.ll_video_frames, "field 'mLlVideoFrames'", LinearLayout.class);
    target.mLlVideoPreview = Utils.findRequiredViewAsType(source, R.id.ll_video_preview, "field 'mLlVideoPreview'", LinearLayout.class);
    target.mMBVBottom = Utils.findRequiredViewAsType(source, R.id.mpv_bottom, "field 'mMBVBottom'", MultiplyBackgroundView.class);
    target.mMBVTopBottom = Utils.findRequiredViewAsType(source, R.id.mpv_top_bottom, "field 'mMBVTopBottom'", MultiplyBackgroundView.class);
    target.mNoPermissionsScreen = Utils.findRequiredViewAsType(source, R.id.no_permissions_screen, "field 'mNoPermissionsScreen'", LinearLayout.class);
    target.mPhotoIDCroppView = Utils.findRequiredViewAsType(source, R.id.photo_id_view, "field 'mPhotoIDCroppView'", CameraBackgroundView.class);
    // Next and previous are bound the same way, to onNextTipClicked and onPreviousTipClicked, each
    // with its own kept view.
    view = Utils.findRequiredView(source, R.id.photo_id_next, "field 'mPhotoIdNext' and method 'onNextTipClicked'");
    target.mPhotoIdNext = Utils.castView(view, R.id.photo_id_next, "field 'mPhotoIdNext'", HPTextView.class);
    viewPhotoIdNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextTipClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_id_prev, "field 'mPhotoIdPrev' and method 'onPreviousTipClicked'");
    target.mPhotoIdPrev = Utils.castView(view, R.id.photo_id_prev, "field 'mPhotoIdPrev'", HPTextView.class);
    viewPhotoIdPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousTipClicked();
      }
    });
    target.mRlRightNav = Utils.findRequiredViewAsType(source, R.id.rl_right_nav_container, "field 'mRlRightNav'", RelativeLayout.class);
    target.mSbVideoPreview = Utils.findRequiredViewAsType(source, R.id.sb_video_preview, "field 'mSbVideoPreview'", SeekBar.class);
    target.mTopBottomContainer = Utils.findRequiredViewAsType(source, R.id.top_bottom_container, "field 'mTopBottomContainer'", FrameLayout.class);
    target.mTvRightNav = Utils.findRequiredViewAsType(source, R.id.tv_right_nav, "field 'mTvRightNav'", HPTextView.class);
    target.mVideoProgressView = Utils.findRequiredViewAsType(source, R.id.cpv_video_progress, "field 'mVideoProgressView'", CircularProgressView.class);
    target.mVideoShutterContainer = Utils.findRequiredViewAsType(source, R.id.video_shutter_container, "field 'mVideoShutterContainer'", RelativeLayout.class);
    target.mVvVideoPlay = Utils.findRequiredViewAsType(source, R.id.vv_play_video, "field 'mVvVideoPlay'", VideoView.class);
    target.progressOverlay = Utils.findRequiredViewAsType(source, R.id.progress_overlay, "field 'progressOverlay'", ProgressBar.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", ConstraintLayout.class);
    target.slidingTabLayoutExperiences = Utils.findRequiredViewAsType(source, R.id.slidingTabLayoutExperiences, "field 'slidingTabLayoutExperiences'", SlidingTabLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", HPViewPager.class);
    target.viewPagerExperiences = Utils.findRequiredViewAsType(source, R.id.viewPagerExperiences, "field 'viewPagerExperiences'", HPViewPager.class);
    target.viewPagerTips = Utils.findRequiredViewAsType(source, R.id.viewPagerTips, "field 'viewPagerTips'", RtlViewPager.class);
    // back_to_gallery has a handler but no field on the target, so viewBackToGallery is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.back_to_gallery, "method 'onBackToGalleryClicked'");
    viewBackToGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToGalleryClicked();
      }
    });
    // The shutter gets a touch listener instead of a click listener, so onCaptureClick sees every
    // MotionEvent, press and release alike; no debouncing applies here.
    view = Utils.findRequiredView(source, R.id.iv_shutter, "method 'onCaptureClick'");
    viewIvShutter = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The returned boolean goes back to the view system: true consumes the event, and false on
        // ACTION_DOWN means the rest of that gesture is not delivered to this listener.
        return target.onCaptureClick(p1);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local before it is cleared, so the rest of the method works on the
    // target while a second call sees null at once.
    CameraKitActivity target = this.target;
    // A second unbind() fails here instead of touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the activity no longer holds the views;
    // code on the target that runs after unbind() must expect null.
    target.cameraContainer = null;
    target.cameraExperiencesBar = null;
    target.cameraFlashContainer = null;
    target.cameraKitSnackBarContainer = null;
    target.cameraPhotoIDContainer = null;
    target.cameraPhotoIDHelpContainer = null;
    target.cameraTimerContainer = null;
    target.cameraToggleContainer = null;
    target.containerCameraOverlay = null;
    target.goToSettings = null;
    target.imageOverlay = null;
    target.mBottomContainer = null;
    target.mCameraTransitionImage = null;
    target.mCameraTransitionOverlay = null;
    target.mCountdownBar = null;
    target.mCountdownContainer = null;
    target.mIvRightNav = null;
    target.mIvShutterInner = null;
    target.mIvVideoStop = null;
    target.mLlVideoFrames = null;
    target.mLlVideoPreview = null;
    target.mMBVBottom = null;
    target.mMBVTopBottom = null;
    target.mNoPermissionsScreen = null;
    target.mPhotoIDCroppView = null;
    target.mPhotoIdNext = null;
    target.mPhotoIdPrev = null;
    target.mRlRightNav = null;
    target.mSbVideoPreview = null;
    target.mTopBottomContainer = null;
    target.mTvRightNav = null;
    target.mVideoProgressView = null;
    target.mVideoShutterContainer = null;
    target.mVvVideoPlay = null;
    target.progressOverlay = null;
    target.rootView = null;
    target.slidingTabLayoutExperiences = null;
    target.tabs = null;
    target.viewPager = null;
    target.viewPagerExperiences = null;
    target.viewPagerTips = null;

    // Listeners are removed from the kept views because the anonymous listeners hold the target,
    // and would otherwise keep the activity reachable from these views.
    viewCameraFlashContainer.setOnClickListener(null);
    viewCameraFlashContainer = null;
    viewPhotoIdPrev.setOnClickListener(null);
    viewPhotoIdPrev = null;
    viewPhotoIdNext.setOnClickListener(null);
    viewPhotoIdNext = null;
    viewCameraToggleContainer.setOnClickListener(null);
    viewCameraToggleContainer = null;
    viewIvVideoStop.setOnClickListener(null);
    viewIvVideoStop = null;
    viewBackToGallery.setOnClickListener(null);
    viewBackToGallery = null;
    // The shutter's listener is cleared with setOnTouchListener, matching how it was attached.
    viewIvShutter.setOnTouchListener(null);
    viewIvShutter = null;
  }
}
