/*
 * Finds HotspotModeFragment's two buttons, progress bar and frame by id in the inflated layout and
 * assigns them to its fields; unbind sets them back to null. Utils.findRequiredViewAsType throws
 * when an id is missing or the view has another type, so the layout ids must match these fields.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.hotspot_fragement;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class HotspotModeFragment_ViewBinding implements Unbinder {
    private HotspotModeFragment target;

    @UiThread
    public HotspotModeFragment_ViewBinding(HotspotModeFragment target, View source) {
        this.target = target;

        target.mOpenSettings = Utils.findRequiredViewAsType(source, R.id.mOpenSettingsButton, "field 'mOpenSettings'", Button.class);
        target.mGoBack = Utils.findRequiredViewAsType(source, R.id.mGoBackButton, "field 'mGoBack'", Button.class);
        target.ProgressDialogforgetpass = Utils.findRequiredViewAsType(source, R.id.ProgressDialogforgetpass, "field 'ProgressDialogforgetpass'", ProgressBar.class);
        target.mFrameWifi = Utils.findRequiredViewAsType(source, R.id.dialog_frame_wifi, "field 'mFrameWifi'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        HotspotModeFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOpenSettings = null;
        target.mGoBack = null;
        target.ProgressDialogforgetpass = null;
        target.mFrameWifi = null;
    }
}
