/*
 * Shows an opt-in screen for embedded experiences over a reveal fragment, then leads the user to a
 * gallery-or-camera choice dialog and on to GalleryActivity. The opt-in is a stored boolean that
 * decides which buttons show, whether the choice dialog is scheduled and whether back leaves the
 * screen. A delayed reveal is posted on a Handler; delayScheduled and pendingRevealDelayMs let
 * onResume repost it after onPause cancels it, and showCustomDialog clears the flag. Either dialog
 * choice, or opting out when not opened from the reveal button, starts GalleryActivity in a fresh
 * task with a deep-link extra naming camera or gallery.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.fragment.PermissionsFragmentDialog;
import com.hp.impulse.sprocket.fragment.RevealFragment;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.FragmentUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPButton;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RevealActivity extends BaseActivity {

  // Milliseconds before the gallery/camera choice dialog is shown after opting out
  // from the reveal button screen.
  private static int
      shortDelayMs = 1000;

  // Milliseconds before the gallery/camera choice dialog is shown when embedded
  // experiences are enabled.
  private static int
      longDelayMs = 1500;

  @BindView(R.id.button_negative) HPButton buttonNegative;
  @BindView(R.id.button_positive)  HPButton buttonPositive;
  @BindView(R.id.button_enabled)   HPButton buttonEnabled;
  @BindView(R.id.message_bar) View messageBar;

  /**
   * True from scheduling until the dialog shows; while set, further schedule requests are ignored,
   * even ones with a different delay.
   */
  private boolean delayScheduled = false;

  private final Handler revealHandler = new Handler();
  private final Runnable revealRunnable = () -> onDelayedRevealElapsed();
  /**
   * onResume reposts with this full value, so a pause restarts the countdown rather than resuming
   * it.
   */
  private int pendingRevealDelayMs;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_reveal);
    // Fills the @BindView fields that updateRevealButtons reads in onResume.
    ButterKnife.bind(this);
    // fullscreen
    getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

    RevealFragment fragment = new RevealFragment();
    Bundle args = new Bundle();
    FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.fragment_container, fragment, "REVEAL_FRAGMENT", AnimatorUtil.AnimationDirection.None);

    // The permissions dialog takes priority, and its Next button schedules the reveal instead, so
    // the choice dialog does not open over it; if neither branch applies, nothing is scheduled
    // until the user opts in.
    if (PermissionUtil.shouldShowPermissionsDialog(this)) {
      showPermissionsDialog();
    } else if (StoreUtil.getBoolean("EMBEDDED_EXPERIENCES", false, this)) {
      // embedded experiences already enabled, show the choice dialog after a delay
      scheduleDelayedReveal(longDelayMs);
    }
  }

  @Override protected void onResume() {
    super.onResume();

    updateRevealButtons();

    // removeCallbacks before posting keeps a single pending post even when onResume runs without a
    // preceding onPause.
    if (delayScheduled) {
      revealHandler.removeCallbacks(revealRunnable);
      revealHandler.postDelayed(revealRunnable, pendingRevealDelayMs);
    }
  }

  @Override protected void onPause() {
    // Only the post is cancelled; delayScheduled stays set so onResume knows to repost it.
    revealHandler.removeCallbacks(revealRunnable);
    super.onPause();
  }

  private void showPermissionsDialog() {
    new PermissionsFragmentDialog.Builder()
      .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.CAMERA_AND_MICROPHONE)
      .setOnNext(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // The flag is read when Next is clicked, so an opt-in made while the dialog was open
          // still schedules the reveal.
          if (StoreUtil.getBoolean("EMBEDDED_EXPERIENCES", false, getApplicationContext())) {
            scheduleDelayedReveal(longDelayMs);
          }
        }
      })
      .build(this)
      .show(getSupportFragmentManager(), "PermissionsFragmentDialog");
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the base context with Calligraphy so views inflated by this activity get its font
    // handling.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  // Opts out of embedded experiences.
  @OnClick(R.id.button_negative)
  public void onClickNegative(View view) {
    StoreUtil.putBoolean("EMBEDDED_EXPERIENCES", false, this);

    Intent intent = getIntent();
    // With screen extra REVEAL_BUTTON the choice dialog appears after 1000 ms; any other or
    // missing value, null included, goes straight to the gallery.
    if ("REVEAL_BUTTON".equals(intent.getStringExtra("screen"))) {
      scheduleDelayedReveal(shortDelayMs);
    } else {
      openCameraOrGallery(false);
    }
  }

  @OnClick(R.id.button_positive)
  public void onClickPositive(View view) {
    // The opt-in is stored before updateRevealButtons runs, so the buttons switch to the enabled
    // state; the choice dialog follows after 1500 ms.
    StoreUtil.putBoolean("EMBEDDED_EXPERIENCES", true, this);

    updateRevealButtons();

    scheduleDelayedReveal(longDelayMs);
  }

  @OnClick(R.id.change)
  public void OnClickChange(View view) {
    Intent intent = new Intent(this, DataCollectionSettingsActivity.class);
    startActivityWithSlideAnimation(intent);
  }

  @OnClick(R.id.button_enabled)
  public void OnClickEnabled(View view) {
    showCustomDialog();
  }

  @Override public void onBackPressed() {
    // Back pops fragments first; in the cases the branch below does not handle, the press is
    // ignored and the user stays on this screen.
    if (FragmentUtil.hasFragmentsToGoBack(getSupportFragmentManager())) {
      super.onBackPressed();
    } else if (!StoreUtil.getBoolean("EMBEDDED_EXPERIENCES", false, this)) {
      // back only leaves when opted out and opened from the reveal button
      Intent intent = getIntent();
      if ("REVEAL_BUTTON".equals(intent.getStringExtra("screen"))) {
        super.onBackPressed();
        overrideFinishTransitionWithSlideAnimation();
      }
    }
  }

  private void updateRevealButtons() {
    // Metrics sharing defaults to allowed; when it is disallowed the message bar shows and the
    // opt-in button is disabled.
    boolean metricsEnabled = StoreUtil.getBoolean("metrics_data_allowed", true, this);
    messageBar.setVisibility(metricsEnabled ? View.GONE : View.VISIBLE);

    boolean embeddedExperiencesEnabled = StoreUtil.getBoolean("EMBEDDED_EXPERIENCES", false, this);
    // Example: with metrics allowed and no opt-in, positive is shown and enabled and negative is
    // enabled; after opting in, positive is hidden, the enabled button shows and negative is
    // disabled.
    buttonPositive.setEnabled(metricsEnabled && !embeddedExperiencesEnabled);
    if (embeddedExperiencesEnabled) {
      buttonPositive.setVisibility(View.GONE);
      buttonEnabled.setVisibility(View.VISIBLE);
      buttonNegative.setEnabled(false);
    } else {
      buttonPositive.setVisibility(View.VISIBLE);
      buttonEnabled.setVisibility(View.GONE);
      buttonNegative.setEnabled(true);
    }
  }

  private void scheduleDelayedReveal(int delayedTime) {
    if (!delayScheduled) {
      delayScheduled = true;
      // The post is cancelled in onPause and posted again in onResume while still pending.
      pendingRevealDelayMs = delayedTime;
      revealHandler.postDelayed(revealRunnable, delayedTime);
    }
  }

  private void onDelayedRevealElapsed() {
    showCustomDialog();
  }

  private void showCustomDialog() {
    new CustomDialogFragment.Builder()
        .alignTextToStart()
        .setTitle(R.string.reveal_choose_gallery_camera)
        .setMessage(R.string.reveal_select_photo)
        .setPositiveButton(R.string.button_gallery, fragment -> onCustomDialogGalleryChoice(fragment))
        .setNegativeButton(R.string.button_camera, fragment -> onCustomDialogCameraChoice(fragment))
        .setIsModal(false)
        .build()
        .show(getSupportFragmentManager(), "CustomDialogFragment");
    // Clearing the flag after showing lets a later opt-in or opt-out schedule a new reveal.
    delayScheduled = false;
  }

  private void onCustomDialogGalleryChoice(CustomDialogFragment fragment) {
    openCameraOrGallery(false);
  }

  private void onCustomDialogCameraChoice(CustomDialogFragment fragment) {
    openCameraOrGallery(true);
  }

  private void openCameraOrGallery(boolean onCameraTile) {
    Intent galleryIntent = new Intent(RevealActivity.this, GalleryActivity.class);
    // NEW_TASK with CLEAR_TASK replaces the whole task, so GalleryActivity becomes its root and
    // back cannot return here.
    galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (onCameraTile) {
      // The camera choice passes CAMERA as the host deep link; the else branch passes GALLERY.
      galleryIntent.putExtra("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.CAMERA);
    } else {
      // Store the embedded experiences opt-in counter.
      StoreUtil.putInt("EMBEDDED_EXPERIENCES_OPT_IN_COUNTER", 11, this);
      galleryIntent.putExtra("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
    }
    galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivityWithSlideAnimation(galleryIntent);
  }
}
