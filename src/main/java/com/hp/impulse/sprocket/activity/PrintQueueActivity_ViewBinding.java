/*
 * Binds thirteen views of a PrintQueueActivity layout by resource id into the activity's fields
 * and clears them again on unbind. No click listeners are set here, so unbind only has to null
 * fields.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrintQueueActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here means the bindings are gone and makes
   * a further unbind throw.
   */
  private PrintQueueActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must be in place first,
   * or the required lookups throw.
   */
  public PrintQueueActivity_ViewBinding(PrintQueueActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: the first missing id or wrong view class throws and leaves the
   * remaining fields unset.
   */
  public PrintQueueActivity_ViewBinding(PrintQueueActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.print_queue_toolbar, "field 'toolbar'", Toolbar.class);
    // Fields bound with findRequiredView alone stay typed as View, so these ids accept any widget
    // class.
    target.printQueueHistoryContainer = Utils.findRequiredView(source, R.id.print_queue_history_container, "field 'printQueueHistoryContainer'");
    target.currentDeviceSelector = Utils.findRequiredView(source, R.id.device_selection_click_box, "field 'currentDeviceSelector'");
    target.currentDeviceSelectArrow = Utils.findRequiredView(source, R.id.current_device_select_arrow, "field 'currentDeviceSelectArrow'");
    target.deviceConnectedCircle = Utils.findRequiredViewAsType(source, R.id.device_connected_circle, "field 'deviceConnectedCircle'", ImageView.class);
    target.deviceBatteryStatus = Utils.findRequiredViewAsType(source, R.id.device_battery_status, "field 'deviceBatteryStatus'", ImageView.class);
    target.connectionSpinner = Utils.findRequiredViewAsType(source, R.id.connection_spinner, "field 'connectionSpinner'", ProgressBar.class);
    target.currentDeviceJobColor = Utils.findRequiredViewAsType(source, R.id.current_device_job_color, "field 'currentDeviceJobColor'", ImageView.class);
    target.currentDeviceText = Utils.findRequiredViewAsType(source, R.id.current_device_text, "field 'currentDeviceText'", TextView.class);
    target.deviceStatusContainer = Utils.findRequiredView(source, R.id.device_status_container, "field 'deviceStatusContainer'");
    target.makeActivePrinter = Utils.findRequiredViewAsType(source, R.id.make_active_printer_button, "field 'makeActivePrinter'", Button.class);
    target.printQueueBodyContainer = Utils.findRequiredViewAsType(source, R.id.print_queue_body_container, "field 'printQueueBodyContainer'", RelativeLayout.class);
    target.printQueueSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.print_queue_snackbar_container, "field 'printQueueSnackbarContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PrintQueueActivity target = this.target;
    // A repeated unbind is rejected here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity sees null in each bound field, so its code must not use them
    // once unbound.
    target.toolbar = null;
    target.printQueueHistoryContainer = null;
    target.currentDeviceSelector = null;
    target.currentDeviceSelectArrow = null;
    target.deviceConnectedCircle = null;
    target.deviceBatteryStatus = null;
    target.connectionSpinner = null;
    target.currentDeviceJobColor = null;
    target.currentDeviceText = null;
    target.deviceStatusContainer = null;
    target.makeActivePrinter = null;
    target.printQueueBodyContainer = null;
    target.printQueueSnackbarContainer = null;
  }
}
