/*
 * Copies five required views from the activity's layout into SettingsAndPrintersActivity's
 * BindView fields, with the views looked up under the given source root. No click listeners are
 * bound here, since the activity sets the container listener itself. unbind nulls those fields
 * once, and a second call throws IllegalStateException.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class SettingsAndPrintersActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private SettingsAndPrintersActivity target;

    public SettingsAndPrintersActivity_ViewBinding(SettingsAndPrintersActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingsAndPrintersActivity_ViewBinding(SettingsAndPrintersActivity target, View source) {
        this.target = target;

        // Uses findRequiredView without a type, because this field is a plain View and needs no
        // cast.
        target.settingsAndPrintersRootLayout = Utils.findRequiredView(source, R.id.settings_and_printers_root_layout, "field 'settingsAndPrintersRootLayout'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.settings_and_printers_toolbar, "field 'toolbar'", Toolbar.class);
        target.managePrintersContainer = Utils.findRequiredViewAsType(source, R.id.manage_printers_container, "field 'managePrintersContainer'", RelativeLayout.class);
        target.managePrintersExpandButton = Utils.findRequiredViewAsType(source, R.id.manage_printers_expand_button, "field 'managePrintersExpandButton'", ImageView.class);
        target.settingsDeviceListContainer = Utils.findRequiredViewAsType(source, R.id.settings_device_list_container, "field 'settingsDeviceListContainer'", RelativeLayout.class);

    }

    @Override
    public void unbind() {
        SettingsAndPrintersActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated unbind fails at the null check instead of touching the
        // activity again.
        this.target = null;

        target.settingsAndPrintersRootLayout = null;
        target.toolbar = null;
        target.managePrintersContainer = null;
        target.managePrintersExpandButton = null;
        target.settingsDeviceListContainer = null;

    }
}
