/*
 * Binds the device detail fragment's view fields to views in its inflated layout and attaches
 * click handlers to two containers. The constructor looks up each view by resource id in the given
 * root, assigns it to the matching fragment field, and keeps the two clickable containers in its
 * own fields. unbind() reverses this by nulling every fragment field and detaching both listeners.
 * It may run only once per binding.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class DeviceDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; null means unbind() has already run.
   */
  private DeviceDetailFragment target;

  /**
   * Kept apart from the fragment's firmwareContainer field, because unbind() nulls that field
   * before it removes the listener.
   */
  private View firmwareContainerView;

  /**
   * The tech info container is not stored on the fragment, so this field is the only reference
   * unbind() can use to detach its listener.
   */
  private View techInfoContainerView;

  /**
   * source is the root of the fragment's inflated layout. Every id below must exist in it, or
   * construction fails part way with some fields already set.
   */
  public DeviceDetailFragment_ViewBinding(final DeviceDetailFragment target, View source) {
    this.target = target;

    // Temporary holder, reused for the two views that get click listeners.
    View view;
    // A required lookup fails with an exception whose message includes the quoted description when
    // the id is absent, so a layout missing this view is caught here rather than later as a null
    // field.
    target.infoContainer = Utils.findRequiredView(source, R.id.info_container, "field 'infoContainer'");
    target.updatingModalContainer = Utils.findRequiredView(source, R.id.updatingModalContainer, "field 'updatingModalContainer'");
    target.downloadingModalContainer = Utils.findRequiredView(source, R.id.downloadingModalContainer, "field 'downloadingModalContainer'");
    // The AsType variant also casts the found view, and reports the same description if the view
    // is of another class.
    target.downloadingTextView = Utils.findRequiredViewAsType(source, R.id.textViewDownloadingFirmware, "field 'downloadingTextView'", TextView.class);
    target.waitingPrintModalContainer = Utils.findRequiredViewAsType(source, R.id.waitingPrintModalContainer, "field 'waitingPrintModalContainer'", RelativeLayout.class);
    target.progressBarWaitingPrinting = Utils.findRequiredViewAsType(source, R.id.progressBarWaitingPrinting, "field 'progressBarWaitingPrinting'", ProgressBar.class);
    // The description names both the field and the click method, because this one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.firmware_update_container, "field 'firmwareContainer' and method 'downloadNewerFirmwareVersion'");
    target.firmwareContainer = view;
    firmwareContainerView = view;
    // A debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view straight through to the fragment's handler.
        target.downloadNewerFirmwareVersion(p0);
      }
    });
    target.progressBarDownloadingFirmware = Utils.findRequiredViewAsType(source, R.id.progressBarDownloadingFirmware, "field 'progressBarDownloadingFirmware'", ProgressBar.class);
    target.progressBarUpdatingFirmware = Utils.findRequiredViewAsType(source, R.id.progressBarUpdatingFirmware, "field 'progressBarUpdatingFirmware'", ProgressBar.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_device_detail, "field 'loadingProgressBar'", ProgressBar.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.batteryStatus = Utils.findRequiredViewAsType(source, R.id.battery_status, "field 'batteryStatus'", TextView.class);
    target.sdStatus = Utils.findRequiredViewAsType(source, R.id.sd_status, "field 'sdStatus'", TextView.class);
    target.autoOffValue = Utils.findRequiredViewAsType(source, R.id.auto_off_value, "field 'autoOffValue'", TextView.class);
    // Pause print is bound as a Switch, unlike the neighbouring values, which are TextViews.
    target.pausePrintValue = Utils.findRequiredViewAsType(source, R.id.pause_print_switch, "field 'pausePrintValue'", Switch.class);
    target.sleepTimerValue = Utils.findRequiredViewAsType(source, R.id.sleep_timer_value, "field 'sleepTimerValue'", TextView.class);
    // User color is bound as a ViewGroup rather than text, so its content is built from child
    // views.
    target.userColorValue = Utils.findRequiredViewAsType(source, R.id.user_color_value, "field 'userColorValue'", ViewGroup.class);
    target.customNameValue = Utils.findRequiredViewAsType(source, R.id.custom_name_value, "field 'customNameValue'", TextView.class);
    target.soundValue = Utils.findRequiredViewAsType(source, R.id.sound_value, "field 'soundValue'", TextView.class);
    target.flashValue = Utils.findRequiredViewAsType(source, R.id.flash_value, "field 'flashValue'", TextView.class);
    target.macAddress = Utils.findRequiredViewAsType(source, R.id.mac_address, "field 'macAddress'", TextView.class);
    target.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersion'", TextView.class);
    target.hardwareVersion = Utils.findRequiredViewAsType(source, R.id.hardware_version, "field 'hardwareVersion'", TextView.class);
    target.productNumber = Utils.findRequiredViewAsType(source, R.id.product_number, "field 'productNumber'", TextView.class);
    target.serialNumber = Utils.findRequiredViewAsType(source, R.id.serial_number, "field 'serialNumber'", TextView.class);
    target.firstPrint = Utils.findRequiredViewAsType(source, R.id.first_print, "field 'firstPrint'", TextView.class);
    target.mauiCalibrationPrinter = Utils.findRequiredViewAsType(source, R.id.maui_calibration_printer, "field 'mauiCalibrationPrinter'", TextView.class);
    target.mauiCalibrationCamera = Utils.findRequiredViewAsType(source, R.id.maui_calibration_camera, "field 'mauiCalibrationCamera'", TextView.class);
    target.mauiPrintCamera = Utils.findRequiredViewAsType(source, R.id.maui_print_camera, "field 'mauiPrintCamera'", TextView.class);
    target.mauiPrintPrinter = Utils.findRequiredViewAsType(source, R.id.maui_print_printer, "field 'mauiPrintPrinter'", TextView.class);
    target.mauiShutterPress = Utils.findRequiredViewAsType(source, R.id.maui_shutter_press, "field 'mauiShutterPress'", TextView.class);
    // The containers from here on are bound as plain Views, which is enough to show, hide or tap
    // them as whole rows.
    target.firmwareVersionContainer = Utils.findRequiredView(source, R.id.firmware_version_container, "field 'firmwareVersionContainer'");
    target.autoOffContainer = Utils.findRequiredView(source, R.id.auto_off_container, "field 'autoOffContainer'");
    target.pausePrintContainer = Utils.findRequiredView(source, R.id.pause_print_container, "field 'pausePrintContainer'");
    target.sleepTimerContainer = Utils.findRequiredView(source, R.id.sleep_timer_container, "field 'sleepTimerContainer'");
    target.userColorContainer = Utils.findRequiredView(source, R.id.user_color_container, "field 'userColorContainer'");
    target.customNameContainer = Utils.findRequiredView(source, R.id.custom_name_container, "field 'customNameContainer'");
    target.soundContainer = Utils.findRequiredView(source, R.id.sound_container, "field 'soundContainer'");
    target.flashContainer = Utils.findRequiredView(source, R.id.flash_container, "field 'flashContainer'");
    target.sdContainer = Utils.findRequiredView(source, R.id.sd_container, "field 'sdContainer'");
    target.productNumberContainer = Utils.findRequiredView(source, R.id.product_number_container, "field 'productNumberContainer'");
    target.serialNumberContainer = Utils.findRequiredView(source, R.id.serial_number_container, "field 'serialNumberContainer'");
    target.firstPrintContainer = Utils.findRequiredView(source, R.id.first_print_container, "field 'firstPrintContainer'");
    target.mauiPrintPrinterContainer = Utils.findRequiredView(source, R.id.maui_print_printer_container, "field 'mauiPrintPrinterContainer'");
    target.mauiPrintCameraContainer = Utils.findRequiredView(source, R.id.maui_print_camera_container, "field 'mauiPrintCameraContainer'");
    target.mauiCalibrationCameraContainer = Utils.findRequiredView(source, R.id.maui_calibration_camera_container, "field 'mauiCalibrationCameraContainer'");
    target.mauiCalibrationPrinterContainer = Utils.findRequiredView(source, R.id.maui_calibration_printer_container, "field 'mauiCalibrationPrinterContainer'");
    target.mauiShutterPressContainer = Utils.findRequiredView(source, R.id.maui_shutter_press_container, "field 'mauiShutterPressContainer'");
    target.hardwareVersionContainer = Utils.findRequiredView(source, R.id.hardware_version_container, "field 'hardwareVersionContainer'");
    target.batteryContainer = Utils.findRequiredView(source, R.id.battery_container, "field 'batteryContainer'");
    target.blurredImage = Utils.findRequiredViewAsType(source, R.id.blurredImageView, "field 'blurredImage'", ImageView.class);
    target.txtSendingToPrinter = Utils.findRequiredViewAsType(source, R.id.txv_sending_to_printer, "field 'txtSendingToPrinter'", TextView.class);
    target.smartSheetScanCountContainer = Utils.findRequiredView(source, R.id.smartsheet_scan_count_container, "field 'smartSheetScanCountContainer'");
    target.totalPagesPrintedContainer = Utils.findRequiredView(source, R.id.total_pages_printed_container, "field 'totalPagesPrintedContainer'");
    target.smartSheetScanCount = Utils.findRequiredViewAsType(source, R.id.smartsheet_scan_count, "field 'smartSheetScanCount'", TextView.class);
    target.totalPagesPrinted = Utils.findRequiredViewAsType(source, R.id.total_pages_printed, "field 'totalPagesPrinted'", TextView.class);
    target.updateFirmwaretextColor = Utils.findRequiredViewAsType(source, R.id.update_your_firmware_text, "field 'updateFirmwaretextColor'", TextView.class);
    target.updateFirmwareIcon = Utils.findRequiredViewAsType(source, R.id.update_your_firmware_icon, "field 'updateFirmwareIcon'", ImageView.class);
    // This lookup binds no fragment field, so its description names only the method.
    view = Utils.findRequiredView(source, R.id.tech_info_container, "method 'onTechInfoContainer'");
    techInfoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards taps on the tech info container to the fragment.
        target.onTechInfoContainer(p0);
      }
    });
  }

  /**
   * Releases the fragment's references to the layout's views. A second call throws instead of
   * running silently.
   */
  @Override
  public void unbind() {
    DeviceDetailFragment target = this.target;
    // Reads the field into a local first, so the null check and the clearing below act on the same
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second unbind() fails at the check above.
    this.target = null;

    // Each field the constructor assigned is nulled, so the fragment holds no views once its
    // layout is gone.
    target.infoContainer = null;
    target.updatingModalContainer = null;
    target.downloadingModalContainer = null;
    target.downloadingTextView = null;
    target.waitingPrintModalContainer = null;
    target.progressBarWaitingPrinting = null;
    target.firmwareContainer = null;
    target.progressBarDownloadingFirmware = null;
    target.progressBarUpdatingFirmware = null;
    target.loadingProgressBar = null;
    target.errorMessage = null;
    target.batteryStatus = null;
    target.sdStatus = null;
    target.autoOffValue = null;
    target.pausePrintValue = null;
    target.sleepTimerValue = null;
    target.userColorValue = null;
    target.customNameValue = null;
    target.soundValue = null;
    target.flashValue = null;
    target.macAddress = null;
    target.firmwareVersion = null;
    target.hardwareVersion = null;
    target.productNumber = null;
    target.serialNumber = null;
    target.firstPrint = null;
    target.mauiCalibrationPrinter = null;
    target.mauiCalibrationCamera = null;
    target.mauiPrintCamera = null;
    target.mauiPrintPrinter = null;
    target.mauiShutterPress = null;
    target.firmwareVersionContainer = null;
    target.autoOffContainer = null;
    target.pausePrintContainer = null;
    target.sleepTimerContainer = null;
    target.userColorContainer = null;
    target.customNameContainer = null;
    target.soundContainer = null;
    target.flashContainer = null;
    target.sdContainer = null;
    target.productNumberContainer = null;
    target.serialNumberContainer = null;
    target.firstPrintContainer = null;
    target.mauiPrintPrinterContainer = null;
    target.mauiPrintCameraContainer = null;
    target.mauiCalibrationCameraContainer = null;
    target.mauiCalibrationPrinterContainer = null;
    target.mauiShutterPressContainer = null;
    target.hardwareVersionContainer = null;
    target.batteryContainer = null;
    target.blurredImage = null;
    target.txtSendingToPrinter = null;
    target.smartSheetScanCountContainer = null;
    target.totalPagesPrintedContainer = null;
    target.smartSheetScanCount = null;
    target.totalPagesPrinted = null;
    target.updateFirmwaretextColor = null;
    target.updateFirmwareIcon = null;

    // Listeners are removed through this binding's own saved views, because the fragment's
    // firmwareContainer is already null and the tech info container was never stored on the
    // fragment.
    firmwareContainerView.setOnClickListener(null);
    firmwareContainerView = null;
    techInfoContainerView.setOnClickListener(null);
    techInfoContainerView = null;
  }
}
