/*
 * Wires HowToActivity to its layout. The constructor assigns each required view to the matching
 * activity field and gives the clickable device rows debounced click listeners that call the
 * activity's handler methods. The rows that take a listener are also kept in this binding's own
 * fields, because unbind nulls the activity fields first and still has to detach each listener
 * afterwards. One binding serves one activity instance; unbind may be called once, and a second
 * call throws.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class HowToActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private HowToActivity target;
  /**
   * Each view_ field keeps a row that has a click listener, so unbind can remove that listener
   * without going through the activity's fields.
   */
  private View view_device_selection;
  private View view_device_sprocket;
  private View view_device_sprocket_2in1;
  private View view_device_sprocket_plus;
  private View view_device_sprocket_200;
  private View view_device_sprocket_400;
  /**
   * The rl_sprocket_600 row is kept only here: the activity has no field for it, just the
   * onClickSprocket600 handler.
   */
  private View view_rl_sprocket_600;
  private View view_device_sprocket_studio;
  private View view_device_sprocket_select;

  @UiThread
  public HowToActivity_ViewBinding(HowToActivity target) {
    // Searches the window's decor view, so the activity must have set its content before binding;
    // otherwise the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HowToActivity_ViewBinding(final HowToActivity target, View source) {
    this.target = target;

    // One local, reused for each view that is both a field and a click target.
    View view;
    // Each required lookup throws when the id is absent from the source or the view has a
    // different type. The quoted text names the field in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.how_to_tool_bar, "field 'toolbar'", Toolbar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'listView'", ListView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
    target.layoutDeviceOptions = Utils.findRequiredViewAsType(source, R.id.device_options, "field 'layoutDeviceOptions'", LinearLayout.class);
    // A view that also takes a click handler is found untyped first and then cast for the field,
    // so the same reference can take the listener. Its description names both targets for the
    // error.
    view = Utils.findRequiredView(source, R.id.device_selection, "field 'layoutDeviceSelect' and method 'onClickDeviceSelection'");
    target.layoutDeviceSelect = Utils.castView(view, R.id.device_selection, "field 'layoutDeviceSelect'", RelativeLayout.class);
    view_device_selection = view;
    // The debounced listener lets a quick double tap reach the handler only once. It holds the
    // activity through the final parameter until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeviceSelection(p0);
      }
    });
    // layoutOptionSelection and selectTextOption are fields only; no clicks on them are bound
    // here.
    target.layoutOptionSelection = Utils.findRequiredViewAsType(source, R.id.option_selection, "field 'layoutOptionSelection'", RelativeLayout.class);
    target.selectTextOption = Utils.findRequiredViewAsType(source, R.id.device_selection_text, "field 'selectTextOption'", RelativeLayout.class);
    // Each device row below follows the same pattern as device_selection: a field, a kept view,
    // and a listener forwarding to its own handler, for example device_sprocket_200 to
    // onClickSprocket200.
    view = Utils.findRequiredView(source, R.id.device_sprocket_select, "field 'layoutDeviceSprocketSelect' and method 'onClickSprocketSelect'");
    target.layoutDeviceSprocketSelect = Utils.castView(view, R.id.device_sprocket_select, "field 'layoutDeviceSprocketSelect'", RelativeLayout.class);
    view_device_sprocket_select = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSprocketSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_sprocket_plus, "field 'layoutDeviceSprocketPlus' and method 'onClickSprocketPlus'");
    target.layoutDeviceSprocketPlus = Utils.castView(view, R.id.device_sprocket_plus, "field 'layoutDeviceSprocketPlus'", RelativeLayout.class);
    view_device_sprocket_plus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSprocketPlus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_sprocket, "field 'layoutDeviceSprocket' and method 'onClickSprocket'");
    target.layoutDeviceSprocket = Utils.castView(view, R.id.device_sprocket, "field 'layoutDeviceSprocket'", RelativeLayout.class);
    view_device_sprocket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSprocket(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_sprocket_studio, "field 'layoutDeviceSprocketStudio' and method 'onClickSprocketStudio'");
    target.layoutDeviceSprocketStudio = Utils.castView(view, R.id.device_sprocket_studio, "field 'layoutDeviceSprocketStudio'", RelativeLayout.class);
    view_device_sprocket_studio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSprocketStudio(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_sprocket_200, "field 'layoutDeviceSprocket200' and method 'onClickSprocket200'");
    target.layoutDeviceSprocket200 = Utils.castView(view, R.id.device_sprocket_200, "field 'layoutDeviceSprocket200'", RelativeLayout.class);
    view_device_sprocket_200 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSprocket200(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_sprocket_400, "field 'layoutDeviceSprocket400' and method 'onClickSprocket400'");
    target.layoutDeviceSprocket400 = Utils.castView(view, R.id.device_sprocket_400, "field 'layoutDeviceSprocket400'", RelativeLayout.class);
    view_device_sprocket_400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSprocket400(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_sprocket_2in1, "field 'layoutDeviceSprocket2in1' and method 'onClickSprocket2in1'");
    target.layoutDeviceSprocket2in1 = Utils.castView(view, R.id.device_sprocket_2in1, "field 'layoutDeviceSprocket2in1'", RelativeLayout.class);
    view_device_sprocket_2in1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSprocket2in1(p0);
      }
    });
    // The row labels are fields only. This includes the 600 label, whose row is bound further down
    // as a click target alone.
    target.textDeviceSelect = Utils.findRequiredViewAsType(source, R.id.device_select_text, "field 'textDeviceSelect'", TextView.class);
    target.textDeviceSprocketSelect = Utils.findRequiredViewAsType(source, R.id.device_sprocket_select_text, "field 'textDeviceSprocketSelect'", TextView.class);
    target.textDeviceSprocketPlus = Utils.findRequiredViewAsType(source, R.id.device_sprocket_plus_text, "field 'textDeviceSprocketPlus'", TextView.class);
    target.textDeviceSprocket = Utils.findRequiredViewAsType(source, R.id.device_sprocket_text, "field 'textDeviceSprocket'", TextView.class);
    target.textDeviceSprocketstudio = Utils.findRequiredViewAsType(source, R.id.device_sprocket_studio_text, "field 'textDeviceSprocketstudio'", TextView.class);
    target.textDeviceSprocket200 = Utils.findRequiredViewAsType(source, R.id.device_sprocket_200_text, "field 'textDeviceSprocket200'", TextView.class);
    target.textDeviceSprocket400 = Utils.findRequiredViewAsType(source, R.id.device_sprocket_400_text, "field 'textDeviceSprocket400'", TextView.class);
    target.textDeviceSprocket2in1 = Utils.findRequiredViewAsType(source, R.id.device_sprocket_2in1_text, "field 'textDeviceSprocket2in1'", TextView.class);
    target.textDeviceSprocket600 = Utils.findRequiredViewAsType(source, R.id.device_sprocket_hp600_text, "field 'textDeviceSprocket600'", TextView.class);
    target.arrowDeviceSelect = Utils.findRequiredViewAsType(source, R.id.device_select_arrow, "field 'arrowDeviceSelect'", ImageView.class);
    target.blurredImage = Utils.findRequiredViewAsType(source, R.id.blurredImageView, "field 'blurredImage'", ImageView.class);
    // Bound by method only: the row gets a listener but no activity field, so it is never cast and
    // is kept only in view_rl_sprocket_600.
    view = Utils.findRequiredView(source, R.id.rl_sprocket_600, "method 'onClickSprocket600'");
    view_rl_sprocket_600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSprocket600(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so a second call finds null and
    // throws instead of nulling the fields twice.
    HowToActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are released first; reading them after this gives null.
    target.toolbar = null;
    target.listView = null;
    target.spinner = null;
    target.layoutDeviceOptions = null;
    target.layoutDeviceSelect = null;
    target.layoutOptionSelection = null;
    target.selectTextOption = null;
    target.layoutDeviceSprocketSelect = null;
    target.layoutDeviceSprocketPlus = null;
    target.layoutDeviceSprocket = null;
    target.layoutDeviceSprocketStudio = null;
    target.layoutDeviceSprocket200 = null;
    target.layoutDeviceSprocket400 = null;
    target.layoutDeviceSprocket2in1 = null;
    target.textDeviceSelect = null;
    target.textDeviceSprocketSelect = null;
    target.textDeviceSprocketPlus = null;
    target.textDeviceSprocket = null;
    target.textDeviceSprocketstudio = null;
    target.textDeviceSprocket200 = null;
    target.textDeviceSprocket400 = null;
    target.textDeviceSprocket2in1 = null;
    target.textDeviceSprocket600 = null;
    target.arrowDeviceSelect = null;
    target.blurredImage = null;

    // Listeners are removed through this binding's own references, since the matching activity
    // fields were just cleared and the 600 row never had one. Each reference is then dropped too.
    view_device_selection.setOnClickListener(null);
    view_device_selection = null;
    view_device_sprocket.setOnClickListener(null);
    view_device_sprocket = null;
    view_device_sprocket_2in1.setOnClickListener(null);
    view_device_sprocket_2in1 = null;
    view_device_sprocket_plus.setOnClickListener(null);
    view_device_sprocket_plus = null;
    view_device_sprocket_200.setOnClickListener(null);
    view_device_sprocket_200 = null;
    view_device_sprocket_400.setOnClickListener(null);
    view_device_sprocket_400 = null;
    // After this the rows no longer call into the activity, so taps on a view that outlives the
    // binding reach no handler.
    view_rl_sprocket_600.setOnClickListener(null);
    view_rl_sprocket_600 = null;
    view_device_sprocket_studio.setOnClickListener(null);
    view_device_sprocket_studio = null;
    view_device_sprocket_select.setOnClickListener(null);
    view_device_sprocket_select = null;
  }
}
