/*
 * Connects a NavDrawerFragment to its inflated layout. The constructor finds each required view by
 * id and assigns it to the fragment's fields. It also attaches a debounced click listener to the
 * logo that calls clickLogo, and copies localized strings from the view's resources into string
 * fields. unbind undoes only the view part: it nulls the view fields and detaches the logo
 * listener, leaving the strings in place. It may run once; a second call finds target already null
 * and throws.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class NavDrawerFragment_ViewBinding implements Unbinder {
  private NavDrawerFragment target;

  /**
   * Holds the logo view only so unbind can remove its listener, since the fragment has no field
   * for it.
   */
  private View view7f0a051b;

  public NavDrawerFragment_ViewBinding(final NavDrawerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // text names the field in that failure.
    target.batteryStatus = Utils.findRequiredViewAsType(source, R.id.battery_status, "field 'batteryStatus'", ImageView.class);
    target.connectionSpinner = Utils.findRequiredView(source, R.id.connection_spinner, "field 'connectionSpinner'");
    target.connectionLabel = Utils.findRequiredViewAsType(source, R.id.connection_info, "field 'connectionLabel'", TextView.class);
    target.printerConnectionStatus = Utils.findRequiredViewAsType(source, R.id.printer_connection_status, "field 'printerConnectionStatus'", ImageView.class);
    target.socialAccountLayout = Utils.findRequiredViewAsType(source, R.id.nav_social_accounts, "field 'socialAccountLayout'", LinearLayout.class);
    // The description names a method rather than a field because this view is used only to route
    // clicks.
    view = Utils.findRequiredView(source, R.id.menu_img_logo, "method 'clickLogo'");
    view7f0a051b = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // rapid taps call clickLogo once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogo();
      }
    });
    // Strings come from the layout's own context, so they follow that context's configuration.
    Context context = source.getContext();
    Resources resources = context.getResources();
    target.deviceOptionName = resources.getString(R.string.app_settings);
    target.buyPaperOptionName = resources.getString(R.string.buy_paper_option_text);
    target.getHelpOptionName = resources.getString(R.string.get_help_option_text);
    target.accountSettingsName = resources.getString(R.string.account_setting_text);
    target.takeSurveyOptionName = resources.getString(R.string.take_survey_option_text);
    target.printQueue = resources.getString(R.string.print_queue);
    target.managePrinterName = resources.getString(R.string.manage_printers);
    target.legal = resources.getString(R.string.legal);
  }

  @Override
  public void unbind() {
    NavDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the clearing work makes any later unbind throw instead of repeating
    // it.
    this.target = null;

    target.batteryStatus = null;
    target.connectionSpinner = null;
    target.connectionLabel = null;
    target.printerConnectionStatus = null;
    target.socialAccountLayout = null;

    // Detaching stops the view from keeping the fragment reachable through the anonymous listener.
    view7f0a051b.setOnClickListener(null);
    view7f0a051b = null;
  }
}
