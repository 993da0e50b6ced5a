/*
 * Binds the scan screen's views and click handlers onto a ScanActivity. The constructor looks up
 * each required view in the source hierarchy and stores it in the activity's fields. It also wires
 * five views to debounced click listeners that call the activity's capture, cancel, help, yes and
 * no methods, and keeps those five views in this binder's own fields. unbind is meant to run once
 * after construction: it clears the activity's fields, removes the listeners and drops the kept
 * references, and a second call throws IllegalStateException.
 */
package com.hp.impulse.sprocket.activity;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.CameraBackgroundView;

public class ScanActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private ScanActivity target;

    /**
     * The clickable views are kept here so unbind can still reach them to remove their listeners
     * after the activity's own fields are cleared.
     */
    private View previewView2131427821;
    private View scanCancelView2131426520;
    private View scanHelpView2131426521;
    private View scanYesView2131427862;
    private View scanNoView2131427861;

    public ScanActivity_ViewBinding(ScanActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // window content.
        this(target, target.getWindow().getDecorView());
    }

    public ScanActivity_ViewBinding(final ScanActivity target, View source) {
        this.target = target;

        target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.rl_top_container, "field 'mTopContainer'", RelativeLayout.class);
        View preview_view;
        // One lookup serves both the mCameraPreview field and the captureImage click. The
        // description names both users, for the error raised when the required id is absent.
        preview_view = Utils.findRequiredView(source, R.id.preview_view, "field 'mCameraPreview' and method 'captureImage'");
        // castView checks that the found view really is a SurfaceView before it is assigned to the
        // activity field.
        target.mCameraPreview = Utils.castView(preview_view, R.id.preview_view, "field 'mCameraPreview'", SurfaceView.class);
        previewView2131427821 = preview_view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a burst of
        // taps on the preview triggers captureImage only once.
        preview_view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.captureImage();
            }
        });


        target.mCameraBackgroundView = Utils.findRequiredViewAsType(source, R.id.scan_overlay, "field 'mCameraBackgroundView'", CameraBackgroundView.class);
        target.mCameraImage = Utils.findRequiredViewAsType(source, R.id.hp_logo_image, "field 'mCameraImage'", AppCompatImageView.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.tv_scan_message, "field 'mMessage'", TextView.class);
        target.mYesNoContainer = Utils.findRequiredViewAsType(source, R.id.ll_scan_yes_no_container, "field 'mYesNoContainer'", LinearLayout.class);
        target.mTermsOfUse = Utils.findRequiredViewAsType(source, R.id.tv_scan_copyright, "field 'mTermsOfUse'", TextView.class);
        target.viewGroupProgress = Utils.findRequiredViewAsType(source, R.id.scan_progress, "field 'viewGroupProgress'", ViewGroup.class);
        // These four views are needed only for their click methods, so none of them is assigned to
        // an activity field; this binder's fields are their only reference here.
        scanCancelView2131426520 = Utils.findRequiredView(source, R.id.iv_scan_cancel, "method 'onCancelClicked'");
        scanCancelView2131426520.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelClicked();
            }
        });
        scanHelpView2131426521 = Utils.findRequiredView(source, R.id.iv_scan_help, "method 'onHelpClicked'");
        scanHelpView2131426521.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onHelpClicked();
            }
        });
        scanYesView2131427862 = Utils.findRequiredView(source, R.id.bt_scan_yes, "method 'onYesClicked'");
        scanYesView2131427862.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onYesClicked();
            }
        });
        scanNoView2131427861 = Utils.findRequiredView(source, R.id.bt_scan_no, "method 'onNoClicked'");
        scanNoView2131427861.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View i) {
                target.onNoClicked();
            }
        });

    }

    @Override
    public void unbind() {
        ScanActivity target;
        target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so any later unbind hits the null check above and throws.
        this.target = null;
        target.mTopContainer = null;
        target.mCameraPreview = null;
        target.mCameraBackgroundView = null;
        target.mCameraImage = null;
        target.mMessage = null;
        target.mYesNoContainer = null;
        target.mTermsOfUse = null;
        target.viewGroupProgress = null;

        // Removing the listeners drops the anonymous listener objects, each of which captures the
        // activity, from the views that still hold them.
        previewView2131427821.setOnClickListener(null);
        previewView2131427821 = null;
        scanCancelView2131426520.setOnClickListener(null);
        scanCancelView2131426520 = null;
        scanHelpView2131426521.setOnClickListener(null);
        scanHelpView2131426521 = null;
        scanYesView2131427862.setOnClickListener(null);
        scanYesView2131427862 = null;
        scanNoView2131427861.setOnClickListener(null);
        scanNoView2131427861 = null;

    }
}
