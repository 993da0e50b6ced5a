/*
 * Binds six ManagePrintersActivity fields to their views by id and clears them again in unbind. No
 * click listeners are attached, so there is nothing else to release.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class ManagePrintersActivity_ViewBinding implements Unbinder {
  private ManagePrintersActivity target;

  /**
   * Looks the views up in the window's decor view, so the activity's content must already be set
   * when this runs.
   */
  @UiThread
  public ManagePrintersActivity_ViewBinding(ManagePrintersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagePrintersActivity_ViewBinding(final ManagePrintersActivity target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view is not of the given type, and
    // the quoted text names the field in that error. Because they are declared as View, the add
    // button and the loading container accept any view type.
    target.addNewPrinter = Utils.findRequiredViewAsType(source, R.id.add_new_printer_btn, "field 'addNewPrinter'", View.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceListView'", ListView.class);
    target.hp600deviceListView = Utils.findRequiredViewAsType(source, R.id.hp600_device_list, "field 'hp600deviceListView'", ListView.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", View.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagePrintersActivity target = this.target;
    // A second unbind throws, since the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addNewPrinter = null;
    target.coordinatorLayout = null;
    target.deviceListView = null;
    target.hp600deviceListView = null;
    target.loadingContainer = null;
    target.toolbar = null;

  }
}
