/*
 * Turns QR code and watermark detections into payoff launches and saved scan logs. Each detection
 * first goes through logScanInfo, which replaces current with a freshly saved ScanInfo. The
 * handler then gets or creates a ScanEntry, links it to current, and either hands an intent to the
 * scan fragment or shows an error dialog while recording statuses on current. setScanFragment must
 * be called before any detection, since every path reads scanFragment, and
 * startPayoffActivityForQRCode relies on current having been set by an earlier logScanInfo.
 */
package com.hp.linkreadersdk.scan;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import com.activeandroid.query.Select;
import com.talbemex.dms.helpers.camerahelper.CameraWrapper;
import com.google.common.base.Optional;
import com.hp.linkreadersdk.EasyReadingFragment;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.mic.MicHelper;
import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.PayoffStatus;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;
import com.hp.linkreadersdk.resolver.ResolveStatus;
import com.hp.linkreadersdk.resolver.factories.PayoffIntentFactory;
import com.hp.linkreadersdk.utils.FlashHelper;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class TriggerHandler {

  /**
   * Intent extra key carrying the QR code type; TELEPHONE and SMS values make the launch depend on
   * phone support.
   */
  public static final String QR_CODE_TYPE_LABEL = "qrCodeTypeLabel";

  private static final String NO_FLASH = "NO FLASH";

  protected Context context;

  PayoffIntentFactory payoffIntentFactory;

  /**
   * Set by the constructor and then set again by field injection through the adapter.
   */
  @Inject FlashHelper flashHelper;

  DialogsControl dialogsControl;

  TelephonyManager telephonyManager;

  /**
   * Log record of the latest detection; only logScanInfo replaces it, while the other helpers
   * change and save it.
   */
  private ScanInfo current;

  private EasyReadingFragment scanFragment;

  private MicHelper micHelper;

  private Bus bus;

  @Inject public TriggerHandler(Context context, PayoffIntentFactory payoffIntentFactory,
      FlashHelper flashHelper, DialogsControl dialogsControl, Bus bus) {
    this.context = context;
    this.payoffIntentFactory = payoffIntentFactory;
    this.flashHelper = flashHelper;
    this.dialogsControl = dialogsControl;
    micHelper = new MicHelper();
    this.bus = bus;
    // Registering here makes the instance reachable by bus events as soon as it is built.
    this.bus.register(this);
  }

  /**
   * This method will detect if the device has a phone capability
   *
   * @return true in case it has
   */
  public boolean isTelephonyServiceAvailable() {
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Devices reporting PHONE_TYPE_NONE, such as tablets without a radio, count as having no
    // phone.
    return (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
  }

  /**
   * Notices the reader about a valid QR code detection
   *
   * @param codeValue The block of data detected
   * @param detectorVersion detector version
   */
  public void qrCodeDetected(String codeValue, String detectorVersion) {
    String valueWithoutBOM = QRCodeKnownTypes.removeBOMFromURI(codeValue);
    // Secure-label codes take the redirection dialog only: no ScanInfo is created and no payoff
    // starts.
    if (micHelper.isSecureLabelQrCode(valueWithoutBOM)) {
      micHelper.showRedirectionDialogToMic(scanFragment);
    } else {
      logScanInfo(PayloadSource.QR_CODE, valueWithoutBOM, detectorVersion);

      try {
        startPayoffActivityForQRCode(valueWithoutBOM);
      } catch (Exception exception) {
        dialogsControl.showInvalidLinkDialog((AppCompatActivity) scanFragment.getActivity());
      }
    }
  }

  public void startPayoffActivityForQRCode(String valueWithoutBOM) {
    Optional<Intent> payoffIntentOptional = payoffIntentFactory.fromUri(valueWithoutBOM);

    ScanEntry entry = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry(context.getString(R.string.offline_scan), PayloadSource.QR_CODE, valueWithoutBOM);

    if (payoffIntentOptional.isPresent()) {

      // The partial entry is attached only when the intent names an explicit component class.
      if (payoffIntentOptional.get().getComponent() != null
          && payoffIntentOptional.get().getComponent().getClassName() != null) {
        payoffIntentOptional.get().putExtra("PARTIAL_SCAN_ENTRY", entry);
      }

      setScanInfoRelatedEntry(entry);

      if (payoffIntentOptional.get().hasExtra(QR_CODE_TYPE_LABEL)
          && (payoffIntentOptional.get().getExtras().get(QR_CODE_TYPE_LABEL).equals(QRCodeKnownTypes.TELEPHONE)
          || payoffIntentOptional.get().getExtras().get(QR_CODE_TYPE_LABEL).equals(QRCodeKnownTypes.SMS))) {

        // For example, a telephone code on a device without a radio records UNAVAILABLE_PHONE,
        // shows the phone dialog and marks the trigger error QR_CODE_UNKNOWN instead of launching.
        if (isTelephonyServiceAvailable()) {
          scanFragment.startPayoffIntentForQRCode(payoffIntentOptional.get(), QRCodeKnownTypes.fromUri(valueWithoutBOM, context));
        } else {
          current.setPresentationStatus(
              String.valueOf(ErrorPresenter.PresentationStatus.UNAVAILABLE_PHONE));
          dialogsControl.showUnableToUsePhonePropertiesDialog(
              (AppCompatActivity) scanFragment.getActivity());
          setTriggerErrorOnLogEntry(ScanInfo.TriggerErrorEnum.QR_CODE_UNKNOWN.name());
        }
      } else {
        scanFragment.startPayoffIntentForQRCode(payoffIntentOptional.get(), QRCodeKnownTypes.fromUri(valueWithoutBOM, context));
      }
    } else {
      // No intent could be built: current gets the non-LPP and unsupported-type statuses, and the
      // entry is flagged as an error before the unsupported dialog shows.
      current.setResolvingStatus(String.valueOf(ResolveStatus.StatusCode.NON_LPP_TYPE));
      current.setPayoffStatus(String.valueOf(PayoffStatus.StatusCode.UNSUPPORTED_TYPE));
      current.save();
      setScanInfoRelatedEntry(entry);
      ScanEntryFacade.setErrorAndSave(true, entry);
      dialogsControl.showUnsupportedQRCodeDialog((AppCompatActivity) scanFragment.getActivity());
      setTriggerErrorOnLogEntry(ScanInfo.TriggerErrorEnum.QR_CODE_UNKNOWN.name());
    }
  }

  public void setScanFragment(EasyReadingFragment scanFragment) {
    this.scanFragment = scanFragment;
  }

  private void logScanInfo(PayloadSource payloadSource, String piece, String detectorVersion) {
    // Time to trigger is the fragment's session duration at the moment of detection.
    long totalSessionTime = Long.valueOf(scanFragment.getSessionDuration());
    current = new ScanInfo();
    current.setTimeToTrigger(totalSessionTime);
    current.setPayloadSource(payloadSource);
    if (flashHelper.deviceHasFlash(context)) {
      try {
        current.setFlashStatus(CameraWrapper.get().getCachedParameters().getFlashMode());
      } catch (SecurityException exception) {
        exception.printStackTrace();
      }
    } else {
      current.setFlashStatus(NO_FLASH);
    }
    // Watermark logs store an empty payload; QR and other sources keep the decoded value.
    if (payloadSource == PayloadSource.WATERMARK) {
      current.setPayloadData("");
    } else {
      current.setPayloadData(piece);
    }
    current.setSetupInfo(getRepositoryInfo(detectorVersion));
    current.save();
  }

  private SetupInfo getRepositoryInfo(String detectorVersion) {
    SetupInfo setupInfo =
        (SetupInfo) new Select().from(SetupInfo.class).orderBy("id DESC").executeSingle();
    if (detectorVersion != null) {
      setupInfo.setDetectorVersion(detectorVersion);
    }
    return setupInfo;
  }

  private void setScanInfoRelatedEntry(ScanEntry entry) {
    current.setScanEntry(entry);
    current.save();
  }

  private void setTriggerErrorOnLogEntry(String payoffError) {
    current.setTriggerError(payoffError);
    current.save();
  }

  /**
   * Notices the reader about the watermark detection.
   *
   * @param watermark The watermark decoded.
   * @param detectorVersion codemar detector version
   */
  public void watermarkDetected(String watermark, String detectorVersion) {
    logScanInfo(PayloadSource.WATERMARK, watermark, detectorVersion);
    ScanEntry entry = ScanEntryFacade.saveOfflineDataOrRetrieveExistingEntry(context.getString(R.string.offline_scan), PayloadSource.WATERMARK, watermark);
    setScanInfoRelatedEntry(entry);
    scanFragment.startPayoffActivityForWatermark(watermark, payoffIntentFactory, entry);
  }
}
