/*
 * Assigns ConnectToWifiFragment's view fields from the inflated layout and wires the eye icon to
 * handlePasswordVisibility; unbind undoes both. The other clickable views get their listeners in
 * the fragment's intiListeners, not here. findRequiredViewAsType and castView throw when an id is
 * missing or a view's type does not match, so the layout and fields must agree.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

import pl.droidsonroids.gif.GifImageView;

public class ConnectToWifiFragment_ViewBinding implements Unbinder {
    private ConnectToWifiFragment target;

    /**
     * Kept so unbind can remove the click listener set on the eye icon.
     */
    private View imgEyeView;

    @UiThread
    public ConnectToWifiFragment_ViewBinding(final ConnectToWifiFragment target, View source) {
        this.target = target;

        target.mConnectPrinterButton = Utils.findRequiredViewAsType(source, R.id.mConnectButton, "field 'mConnectPrinterButton'", Button.class);
        target.mCancle = Utils.findRequiredViewAsType(source, R.id.mCancelButton, "field 'mCancle'", Button.class);
        target.mNoNetworkAvailable = Utils.findRequiredViewAsType(source, R.id.mHotspotFrameLayout, "field 'mNoNetworkAvailable'", FrameLayout.class);
        target.mMainConstraintLayout = Utils.findRequiredViewAsType(source, R.id.dialog_connect_container, "field 'mMainConstraintLayout'", ConstraintLayout.class);
        // One lookup serves both the field and the click handler, and the description names both
        // so a missing-view error mentions each.
        View view = Utils.findRequiredView(source, R.id.imageViewEye, "field 'mImgEye' and method 'handlePasswordVisibility'");
        target.mImgEye = Utils.castView(view, R.id.imageViewEye, "field 'mImgEye'", ImageView.class);
        imgEyeView = view;
        // DebouncingOnClickListener ignores clicks until its posted re-enable runs, so a fast
        // double tap toggles password visibility only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handlePasswordVisibility();
            }
        });
        target.mEnterWifiNameEditChangeNetwork = Utils.findRequiredViewAsType(source, R.id.mEnterWifiNameEditChangeNetwork, "field 'mEnterWifiNameEditChangeNetwork'", ImageView.class);
        target.mWifiSpinner = Utils.findRequiredViewAsType(source, R.id.mEnterWifiNameEdit, "field 'mWifiSpinner'", TextView.class);
        target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.editTextPassword, "field 'mEditPassword'", EditText.class);
        target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.mProgressContainer, "field 'mProgressContainer'", ConstraintLayout.class);
        target.ProgressDialogConnectingPrinter = Utils.findRequiredViewAsType(source, R.id.ProgressDialogConnectingPrinter, "field 'ProgressDialogConnectingPrinter'", GifImageView.class);
    }

    @Override
    public void unbind() {
        ConnectToWifiFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConnectPrinterButton = null;
        target.mCancle = null;
        target.mNoNetworkAvailable = null;
        target.mMainConstraintLayout = null;
        target.mImgEye = null;
        target.mEnterWifiNameEditChangeNetwork = null;
        target.mWifiSpinner = null;
        target.mEditPassword = null;
        target.mProgressContainer = null;
        target.ProgressDialogConnectingPrinter = null;

        // Removing the listener stops the eye view from holding the fragment through the anonymous
        // listener; the reference is then dropped.
        imgEyeView.setOnClickListener(null);
        imgEyeView = null;
    }
}
