/*
 * Shows the result of a scanned link. onCreate reads a ParcelablePayoff from the intent and routes
 * it by payoff type: to the web view activity, the preview fragment, a rich layout fragment, the
 * custom-data handler, or an error dialog. A static timer started in onCreate measures linking
 * time; it is stopped and recorded on the last scan info once a fragment is shown. Resume,
 * configuration changes and finishing each post a PayoffActivityOrientationChangedEvent on the
 * bus, and coin error events from the bus end in a dialog whose dismissal finishes the activity.
 * The remembered RichPayoffFragment drives fullscreen-video handling and the exit animation.
 */
package com.hp.linkreadersdk.payoff;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.LinkReaderAlertDialog;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.internal.payoff.ArPayoffTranslator;
import com.hp.linkreadersdk.internal.payoff.ParcelablePayoff;
import com.hp.linkreadersdk.internal.payoff.PrivateDataPayoffTranslator;
import com.hp.linkreadersdk.internal.payoff.RichPayoff;
import com.hp.linkreadersdk.internal.payoff.UrlPayoffTranslator;
import com.hp.linkreadersdk.activity.BaseActivity;
import com.hp.linkreadersdk.activity.WebViewActivity;
import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.fragment.RichPayoffFragment;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.ResolveStatus;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment;
import com.hp.linkreadersdk.scan.ScanEntry;
import com.hp.linkreadersdk.scan.ScanEntryFacade;
import com.hp.linkreadersdk.scan.ScanInfoFacade;
import com.hp.linkreadersdk.utils.SystemUiUtils;
import com.hp.linkreadersdk.widget.Timer;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class PayoffActivity extends BaseActivity {

  /**
   * Intent extra holding the ScanEntry passed to the preview fragment for web payoffs that were
   * not triggered by a watermark.
   */
  public static final String URLPAYOFF_PARTIAL_SCANENTRY_KEY = "urlPayoffPartialScanEntry";

  public static final String PARCEALABLE_PAYOFF_BUNDLE_KEY = "parceablePayoff";

  /**
   * Key of the Serializable error extra that PayoffResultHandler reads from a RESULT_OK result; it
   * handles a ResolveStatus.StatusCode, PayoffStatus.StatusCode or
   * ErrorPresenter.PresentationStatus.
   */
  public static final String ERROR_BUNDLE_KEY = "error";

  public static final String CALLER_CLASS = "caller_class";

  /**
   * Intent extra holding the scan entry that getStartingScanEntry returns and that both error
   * paths mark or update.
   */
  public static final String PARTIAL_SCAN_ENTRY = "PARTIAL_SCAN_ENTRY";

  /**
   * Serializable PayloadSource extra; it is copied into each fragment's arguments by
   * executeFragmentTransaction and attached to orientation events by getCurrentSource.
   */
  public static final String PAYLOAD_SOURCE = "payloadSource";

  private static final String NOT_FOUND_REDIRECT_TO = "http://www.partner.example/mobileapplanding";

  /**
   * Static, so one timer is shared by every instance: each onCreate replaces it with a newly
   * started timer, and getLinkingTimer reads whichever was created last.
   */
  private static Timer linkingTimer;

  @Inject
  PayoffResultHandler payoffResultHandler;

  View progressView;

  View rootView;

  private RichPayoffFragment payoffFragment;

  private String url;

  private PreviewInfoFragment previewInfoFragment;

  private Object partialScanEntry;

  /**
   * Requires that onCreate has run at least once, since the field is only assigned there; returns
   * the current timer's interval in milliseconds.
   */
  public static long getLinkingTimer() {
    return linkingTimer.getIntervalInMilli();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    linkingTimer = new Timer();
    linkingTimer.start();
    setContentView(R.layout.activity_payoff);
    // Runs injection before any routing, so payoffResultHandler is in place first; the bus is
    // registered on resume (BaseActivity), as the bus takes each subscriber once.
    setup();

    progressView = findViewById(R.id.progressView);
    rootView = findViewById(R.id.rootView);

    // A missing extra routes nothing and leaves the progress view showing; an invalid payoff shows
    // its own error message in a dialog that finishes the activity when dismissed.
    ParcelablePayoff parcelablePayoff =
        (ParcelablePayoff) this.getIntent().getParcelableExtra(PARCEALABLE_PAYOFF_BUNDLE_KEY);

    if (parcelablePayoff != null) {
      if (parcelablePayoff.isValid()) {
        // Each branch casts to the translator class matching the payoff type, so a payoff whose
        // type and class disagree throws ClassCastException; a type with no branch here routes
        // nothing.
        if (parcelablePayoff.getPayoffType() == PayoffType.WEB) {
          UrlPayoffTranslator urlPayoff = (UrlPayoffTranslator) parcelablePayoff;
          // Watermark-triggered web links open straight in the web view; any other trigger goes
          // through the preview fragment, labelled with the QR code source.
          if (urlPayoff.getSource() == TriggerType.WATERMARK) {
            launchWebview(urlPayoff.getUrl());
          } else {
            // Read from its own extra key rather than PARTIAL_SCAN_ENTRY, and passed on with
            // keepPartialScanEntry set to true.
            ScanEntry partialScanEntry =
                getIntent().getParcelableExtra(URLPAYOFF_PARTIAL_SCANENTRY_KEY);
            startPreviewInfoFragment(urlPayoff.getUrl(), PayloadSource.QR_CODE, partialScanEntry,
                true);
          }
        } else if (parcelablePayoff.getPayoffType() == PayoffType.AR) {
          launchWebview(((ArPayoffTranslator) parcelablePayoff).getUrl());
        } else if (parcelablePayoff.getPayoffType() == PayoffType.LAYOUT) {
          Fragment fragment =
              RichPayoffFragment.create((RichPayoff) parcelablePayoff);
          replaceContainerWithPayoffFragment(fragment);
        } else if (parcelablePayoff.getPayoffType() == PayoffType.CUSTOM_DATA) {
          PrivateDataPayoffTranslator privateDataPayoff =
              (PrivateDataPayoffTranslator) parcelablePayoff;
          displayCustomDataPayoff(privateDataPayoff);
        }
      } else {
        showContentErrorDialog(parcelablePayoff.getErrorMessage());
      }
    }
  }

  @Override
  public ScanEntry getStartingScanEntry() {
    // Returns null when the intent carries no PARTIAL_SCAN_ENTRY extra.
    return getIntent().getParcelableExtra(PARTIAL_SCAN_ENTRY);
  }

  @Override
  public void onResume() {
    super.onResume();
    // A coin video left fullscreen is switched back before the system UI flags are reset and the
    // orientation event is posted with the current payload source.
    if (isCoinsVideoInFullscreenMode()) {
      turnOffCoinsVideoFullscreenMode();
    }
    if (isDeviceInLandscapeOrientation()) {
      setupLandscapeOrientation();
    } else {
      setupPortraitOrientation();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Any orientation other than landscape, including an undefined one, is handled as portrait.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      setupLandscapeOrientation();
    } else {
      setupPortraitOrientation();
    }
  }

  @Override
  public void finish() {
    // Run the payoff fragment's dismiss animation before finishing
    if (payoffFragment != null) {
      // Here super.finish waits for the animation to end, and the orientation event is posted
      // after finishing; in the branch without a fragment, the event is posted before finishing.
      Animator.AnimatorListener animListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
          PayoffActivity.super.finish();
          overridePendingTransition(0, android.R.anim.fade_out);
          sendOrientationEventOnFinish();
        }
      };
      payoffFragment.runDismissAnimation(animListener);
    } else {
      sendOrientationEventOnFinish();
      super.finish();
      // When a preview fragment was shown, the activity exits with a fade; otherwise, for example
      // after a redirect or an error dialog, it uses the blink-out animation.
      overridePendingTransition(0, previewInfoFragment == null? R.anim.blink_out: android.R.anim.fade_out);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles only request code 0. RESULT_OK passes the stored url to launchStegasisWeb,
    // RESULT_CANCELED finishes, and any other result code does nothing. Other request codes go to
    // the superclass.
    if(requestCode == 0) {
      switch(resultCode) {
        case RESULT_OK: launchStegasisWeb(url); break;
        case RESULT_CANCELED: finish(); break;
      }
    } else super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Back leaves fullscreen video instead of closing the activity; in landscape, the fragment's
    // landscape content layout is also reapplied.
    if (isCoinsVideoInFullscreenMode()) {
      turnOffCoinsVideoFullscreenMode();
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        payoffFragment.setContentContainerLandscapeLayout();
      }
    } else {
      super.onBackPressed();
    }
  }

  private void setupLandscapeOrientation() {
    // setSystemUiVisibility replaces the whole flag set, so landscape hides the system bars with
    // SystemUiUtils' flags, and portrait's LAYOUT_STABLE alone clears them again.
    getWindow().getDecorView().setSystemUiVisibility(SystemUiUtils.getFullscreenSystemUiFlags());
    bus.post(new PayoffActivityOrientationChangedEvent(Configuration.ORIENTATION_LANDSCAPE,
        getCurrentSource()));
  }

  private void setupPortraitOrientation() {
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    bus.post(new PayoffActivityOrientationChangedEvent(Configuration.ORIENTATION_PORTRAIT,
        getCurrentSource()));
  }

  public Optional<PayloadSource> getCurrentSource() {
    // When present, the extra must hold a non-null PayloadSource, as Guava's Optional.of rejects
    // null; a missing extra yields absent.
    if (getIntent().hasExtra(PAYLOAD_SOURCE)) {
      return Optional.of((PayloadSource) getIntent().getSerializableExtra(PAYLOAD_SOURCE));
    }
    return Optional.absent();
  }

  private void sendOrientationEventOnFinish() {
    // Uses the display rotation rather than the configuration: ROTATION_0 and ROTATION_180 count
    // as portrait, every other rotation as landscape. These events carry no payload source.
    final int orientation =
        getWindowManager().getDefaultDisplay()
            .getRotation();

    if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
      bus.post(
          new PayoffActivityOrientationChangedEvent(Configuration.ORIENTATION_PORTRAIT));
    } else {
      bus.post(
          new PayoffActivityOrientationChangedEvent(Configuration.ORIENTATION_LANDSCAPE));
    }
  }

  /**
   * Each coin error event from the bus maps to one dialog: network errors go through the
   * NETWORK_ERROR resolve status, while unexpected errors and missing telephony become
   * presentation statuses.
   */
  @Subscribe
  public void onCoinNetworkError(CoinError.CoinNetworkErrorEvent event) {
    finishWithNetworkError();
  }

  @Subscribe
  public void onCoinUnexpectedError(CoinError.CoinUnexpectedErrorEvent event) {
    finishWithPresentationError(ErrorPresenter.PresentationStatus.UNEXPECTED);
  }

  @Subscribe
  public void onCoinNoTelephonyError(CoinError.CoinNoTelephonyErrorEvent event) {
    finishWithPresentationError(ErrorPresenter.PresentationStatus.UNAVAILABLE_PHONE);
  }

  private void setup() {
    // Fills the @Inject fields, here payoffResultHandler, from the shared object graph.
    Injector.getObjectGraph().inject(this);
  }

  private boolean isDeviceInLandscapeOrientation() {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public void replaceContainerWithPayoffFragment(Fragment payoffFragment) {
    // The timer is stopped and the time recorded in nanoseconds even when
    // executeFragmentTransaction skips the commit because the activity is finishing.
    progressView.setVisibility(View.GONE);
    executeFragmentTransaction(payoffFragment);

    linkingTimer.stop();
    ScanInfoFacade.updateLinkingTimeOnLastScanInfo(linkingTimer.getIntervalInNano());
  }

  public void startPreviewInfoFragment(String url, PayloadSource payloadSource,
      ScanEntry partialScanEntry, boolean keepPartialScanEntry) {

    // Keeping this reference makes finish pick the fade-out exit. This commit does not check
    // isFinishing and does not add the payload source to the arguments.
    this.previewInfoFragment = PreviewInfoFragment
        .create(url, payloadSource, actionStartedFromHistory(), partialScanEntry,
            keepPartialScanEntry);
    // The root turns transparent and a tap on it finishes the activity; the linking time is
    // recorded after the commit.
    hideProgress();
    getFragmentManager().beginTransaction()
        .replace(R.id.payoff_fragment_container, previewInfoFragment).commit();
    updateLinkingStats();
  }

  private void displayLegacySecureLabelReader(String url) {
    // Hands the URL back to the caller as the secureLabelUrl extra with RESULT_OK; no error extra
    // is set, so PayoffResultHandler presents nothing for this result.
    Intent resultIntent = new Intent();
    resultIntent.putExtra("secureLabelUrl",url);
    setResult(Activity.RESULT_OK, resultIntent);
    finish();
  }

  public void launchWebview(String url) {
    // Stored so that onActivityResult can pass it on; this activity finishes right after it starts
    // the web view activity.
    this.url = url;
    Intent webViewIntent = new Intent(this,WebViewActivity.class);
    webViewIntent.setData(Uri.parse(url));
    startActivity(webViewIntent);
    finish();
  }

  private void executeFragmentTransaction(Fragment fragment) {
    // The whole transaction is skipped once the activity is finishing; existing arguments are
    // reused, so values set by the fragment's factory are kept.
    if (!isFinishing()) {
      Bundle args = fragment.getArguments() == null? new Bundle(): fragment.getArguments();

      // Only a RichPayoffFragment is remembered, and that reference drives the dismiss animation
      // in finish, back handling and the fullscreen-video checks.
      if (fragment instanceof RichPayoffFragment) {
        payoffFragment = (RichPayoffFragment) fragment;
      }
      // Puts null when the extra is missing, so the key is still present in the fragment's
      // arguments.
      args.putSerializable(PAYLOAD_SOURCE, getIntent().hasExtra(PAYLOAD_SOURCE) ?
          getIntent().getSerializableExtra(PAYLOAD_SOURCE) : null);
      fragment.setArguments(args);
      getFragmentManager().beginTransaction().
          replace(R.id.payoff_fragment_container, fragment).commit();
    }
  }

  /**
   * The activity finishes only once the dialog shown here is dismissed; the scan entry is updated
   * before the dialog appears.
   */
  public void finishWithPresentationError(ErrorPresenter.PresentationStatus presentationStatus) {
    invalidateOrRemoveScanEntryPresentationError(presentationStatus);
    showErrorDialog(presentationStatus);
  }

  /**
   * Only LINK_NO_LONGER_ACTIVE, UNEXPECTED and LINK_OUT_OF_RANGE touch the scan entry, but a
   * dialog is shown for every code.
   */
  public void finishWithRetrofitError(ResolveStatus.StatusCode statusCode) {
    invalidateOrRemoveScanEntryResolveError(statusCode);
    showErrorDialog(statusCode);
  }

  private void showContentErrorDialog(String payoffError) {
    LinkReaderAlertDialog dialog = new LinkReaderAlertDialog(this);
    // The title is a fixed English string, while the message is the payoff's own error text.
    dialog.setAlertTitle("Invalid payoff content");
    dialog.setAlertMessage(payoffError);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        finish();
      }
    });
    dialog.show();
  }

  private void showErrorDialog(ResolveStatus.StatusCode statusCode) {
    LinkReaderAlertDialog dialog = new LinkReaderAlertDialog(this);
    // Codes that share text are grouped; for example, HTTP_ERROR and LINK_OUT_OF_RANGE show the
    // generic unexpected-error text. A code with no case here leaves the title and message unset.
    switch (statusCode) {
      case LINK_NO_LONGER_ACTIVE:
        dialog.setAlertTitle(getResources().getString(R.string.link_no_longer_active_title));
        dialog.setAlertMessage(getResources().getString(R.string.link_no_longer_active_message));
        break;
      case HTTP_ERROR:
      case LINK_OUT_OF_RANGE:
      case UNEXPECTED:
        dialog.setAlertTitle(getResources().getString(R.string.unexpected_error_title));
        dialog.setAlertMessage(getResources().getString(R.string.unexpected_error_message));
        break;
      case NETWORK_TIMEOUT:
        dialog.setAlertTitle(getResources().getString(R.string.network_timeout_title));
        dialog.setAlertMessage(getResources().getString(R.string.network_timeout_message));
        break;
      case NETWORK_ERROR:
      case UNKNOWN_HOST:
        dialog.setAlertTitle(getResources().getString(R.string.no_internet_connection_title));
        dialog.setAlertMessage(getResources().getString(R.string.no_internet_connection_history_message));
        break;
    }
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        finish();
      }
    });
    dialog.show();
  }

  public void showErrorDialog(ErrorPresenter.PresentationStatus presentationStatus) {
    LinkReaderAlertDialog dialog = new LinkReaderAlertDialog(this);

    // SMS failures share the phone-unavailable text, and the remaining unsupported intent kinds
    // share the invalid-link message under the generic error title.
    switch (presentationStatus) {
      case UNSUPPORTED_QRCODE:
        dialog.setAlertTitle(getResources().getString(R.string.unsupported_qr_code_title));
        dialog.setAlertMessage(getResources().getString(R.string.unsupported_qr_code_message));
        break;
      case SMS_INTENT_NOT_SUPPORTED:
      case UNAVAILABLE_PHONE:
        dialog.setAlertTitle(getResources().getString(R.string.phone_call_unavailable_dialog_title));
        dialog.setAlertMessage(
            getResources().getString(R.string.phone_call_unavailable_dialog_message));
        break;
      case UNSUPPORTED_TYPE:
      case EMAIL_INTENT_NOT_SUPPORTED:
      case MMS_INTENT_NOT_SUPPORTED:
      case CALENDAR_INTENT_NOT_SUPPORTED:
      case CONTACT_INTENT_NOT_SUPPORTED:
        dialog.setAlertTitle(getResources().getString(R.string.unexpected_error_title));
        dialog.setAlertMessage(getResources().getString(R.string.invalid_link_dialog_content));
        break;
      case UNEXPECTED:
        dialog.setAlertTitle(getResources().getString(R.string.unexpected_error_title));
        dialog.setAlertMessage(getResources().getString(R.string.unexpected_error_message));
        break;
    }
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        finish();
      }
    });
    dialog.show();
  }

  private void invalidateOrRemoveScanEntryResolveError(ResolveStatus.StatusCode statusCode) {
    // For example, the NETWORK_ERROR sent by finishWithNetworkError fails this test and leaves the
    // entry as it is.
    if (statusCode == ResolveStatus.StatusCode.LINK_NO_LONGER_ACTIVE
        || statusCode == ResolveStatus.StatusCode.UNEXPECTED
        || statusCode == ResolveStatus.StatusCode.LINK_OUT_OF_RANGE) {

      ScanEntry partialScanEntry = getIntent().getParcelableExtra(PARTIAL_SCAN_ENTRY);
      // A missing entry is a no-op. A valid entry is flagged with an error and saved, while an
      // invalid one goes to updateInvalidAccess.
      if (partialScanEntry != null) {
        if (partialScanEntry.isValid()) {
          ScanEntryFacade.setErrorAndSave(true, partialScanEntry);
        } else {
          ScanEntryFacade.updateInvalidAccess(partialScanEntry);
        }
      }
    }
  }

  private void invalidateOrRemoveScanEntryPresentationError(
      ErrorPresenter.PresentationStatus presentationStatus) {

    // The status is not consulted, so every presentation error updates the entry, with the same
    // valid/invalid split as for resolve errors.
    ScanEntry partialScanEntry = getIntent().getParcelableExtra(PARTIAL_SCAN_ENTRY);

    if (partialScanEntry != null) {
      if (partialScanEntry.isValid()) {
        ScanEntryFacade.setErrorAndSave(true, partialScanEntry);
      } else {
        ScanEntryFacade.updateInvalidAccess(partialScanEntry);
      }
    }
  }

  private void displayCustomDataPayoff(PrivateDataPayoffTranslator privateDataPayoff) {
    // Checked in order: a secureLabelUrl in the private data wins, then a url in the public data,
    // and otherwise UNSUPPORTED_TYPE is shown. getData is dereferenced unguarded, so it must not
    // be null, while getPublicData may be.
    if (privateDataPayoff.getData().get("secureLabelUrl") != null) {
      displayLegacySecureLabelReader((String) privateDataPayoff.getData().get("secureLabelUrl"));
    } else if (privateDataPayoff.getPublicData() != null
        && privateDataPayoff.getPublicData().get("url") != null) {

      Intent webViewIntent = new Intent(this,WebViewActivity.class);
      webViewIntent.setData(Uri.parse((String) privateDataPayoff.getPublicData().get("url")));
      startActivity(webViewIntent);
      finish();
    } else {
      finishWithPresentationError(
          ErrorPresenter.PresentationStatus.UNSUPPORTED_TYPE);
    }
  }

  public void updateLinkingStats() {
    // Stops the static timer started in onCreate and records the elapsed nanoseconds on the last
    // scan info.
    linkingTimer.stop();
    ScanInfoFacade.updateLinkingTimeOnLastScanInfo(linkingTimer.getIntervalInNano());
  }

  public void hideProgress() {
      rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
      rootView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            finish();
          }
      });
    progressView.setVisibility(View.GONE);
  }

  public void finishWithNetworkError() {
    finishWithRetrofitError(ResolveStatus.StatusCode.NETWORK_ERROR);
  }

  private boolean isCoinsVideoInFullscreenMode() {
    // The instanceof test is false for null, so without a rich payoff fragment this returns false
    // without calling into it.
    return payoffFragment instanceof RichPayoffFragment && payoffFragment.isInFullscreenMode();
  }

  private void turnOffCoinsVideoFullscreenMode() {
    // Callers check isCoinsVideoInFullscreenMode first, which ensures payoffFragment is non-null
    // here.
    payoffFragment.setFullscreenModeOff();
  }

  public void launchStegasisWeb(String url) {
    // Stores the URL as the current url without starting anything.
    this.url = url;
  }

  public boolean actionStartedFromHistory() {
    // Always false in this class, so preview fragments created here are marked as not started from
    // history; the method is public and non-final, so a subclass can override it.
    return false;
  }

  /**
   * Event posted on the bus when the activity's orientation changes or when it finishes.
   */
  public static final class PayoffActivityOrientationChangedEvent {

    public final int orientation;
    public final Optional<PayloadSource> source;

    /**
     * This form is used on resume and configuration change with the intent's payload source; the
     * one-argument form, used on finish, leaves the source absent.
     */
    public PayoffActivityOrientationChangedEvent(int orientation,
        Optional<PayloadSource> payloadSource) {
      this.orientation = orientation;
      this.source = payloadSource;
    }

    public PayoffActivityOrientationChangedEvent(int orientation) {
      this.orientation = orientation;
      this.source = Optional.absent();
    }
  }
}
