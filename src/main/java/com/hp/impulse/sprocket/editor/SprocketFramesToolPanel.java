/*
 * Adds a live aura preview behind the frame editor when a magic frame is picked, and tears it down
 * again. Picking a MagicFrameConfig stores its aura id in pendingAuraId and then chains three
 * steps: a guest login on the shared RentatixGlobalContext, caching the aura through
 * CachedContentService, and building an AuraPreviewController and RentatixView on the UI thread. A
 * failed login or a failed cache result shows a sign-in error toast and logs a failed magic frame
 * metric. removePreview clears pendingAuraId and destroys any live view, so a late cache result
 * adds a preview only if its aura id still equals pendingAuraId. rootView and metricsManager come
 * from a(Context, View, FrameEditorTool), so that call must come before any pick.
 */
package com.hp.impulse.sprocket.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentatix.aurasmasdk.AuraPreviewController;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.CachedContentService;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.rentatix.RentatixGlobalContext;
import com.hp.impulse.sprocket.rentatix.view.editor.MagicFrameConfig;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;
import com.hp.impulselib.util.Tasks;

import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.tools.FrameEditorTool;
import ly.img.android.ui.panels.FrameToolPanel;

public class SprocketFramesToolPanel extends FrameToolPanel implements CustomPhotoEditorActivity.LifecycleListener {
    /**
     * The panel view passed to a(Context, View, FrameEditorTool); it supplies the context for
     * toasts and metrics checks and the lookup of R.id.controlPanel.
     */
    private View rootView;
    private RentatixView rentatixView = null;
    private AuraPreviewController previewController = null;
    /**
     * Aura id of the latest magic-frame pick, or null after removePreview; onAuraCached compares
     * against it to drop results for picks that no longer apply.
     */
    private String pendingAuraId = null;
    private MetricsManager metricsManager;
    /**
     * Frame name of the latest magic-frame pick, sent with the selected and failed metrics.
     */
    private String magicFrameId;
    /**
     * Kept so the lifecycle listener can be removed again in a(View, boolean).
     */
    private CustomPhotoEditorActivity editorActivity = null;

    @Override
    public void a(FrameConfigInterface frameConfigInterface) {
        super.a(frameConfigInterface);

        // Any preview from an earlier pick is torn down first, whether or not the new item is a
        // magic frame.
        removePreview();

        //If the current item was a Rentatix Frame, add the preview.
        if (frameConfigInterface instanceof MagicFrameConfig) {

            MagicFrameConfig item = (MagicFrameConfig) frameConfigInterface;
            magicFrameId = item.getFrameName();
            Log.d("SPROCKET_LOG", "Clicked on a magic frame with auraId: " + item.getAuraId());
            ViewGroup viewGroup = a; // the current previews parent
            final RentatixGlobalContext aurasGlobal = RentatixGlobalContext.getInstance();
            // Set before login starts so a cache callback for an older pick can be told apart from
            // this one.
            pendingAuraId = item.getAuraId();

            // The parent group and item are captured here and carried through login and caching to
            // showAuraPreview.
            aurasGlobal.loginAsGuest((success, error) -> SprocketFramesToolPanel.this.onLoginResult(aurasGlobal, viewGroup, item, success, error));
        }
    }

    /**
     * On login success, caching starts with the item's aura id and preview scale; on error only
     * the toast and failure metric follow.
     */
    private void onLoginResult(RentatixGlobalContext aurasGlobal, ViewGroup viewGroup, MagicFrameConfig item, Void success, Throwable error) {
        if (error != null) {
            Log.e("SPROCKET_LOG", "Error logging in, error:" + error);
            onLoginFailed();
        } else
            cacheAndPreviewAura(aurasGlobal, viewGroup, item.getAuraId(), item.getPreviewScale());

    }

    /**
     * The toast needs rootView; the failure metric is logged even when no toast can be shown.
     */
    private void onLoginFailed() {
        if (rootView != null) {
            Toast.makeText(rootView.getContext(), R.string.prennial_sign_in_error, Toast.LENGTH_LONG).show();
        }
        metricsManager.logMagicFrameFailed(magicFrameId);
    }


    @Override
    protected void a(Context context, View panelView, FrameEditorTool editorTool) {
        super.a(context, panelView, editorTool);
        if (context instanceof CustomPhotoEditorActivity) {
            editorActivity = (CustomPhotoEditorActivity) context;
            editorActivity.addLifecycleListener(this);
        }

        rootView = panelView;
        metricsManager = MetricsManager.getInstance(context);

    }

    private void cacheAndPreviewAura(final RentatixGlobalContext aurasGlobal, final ViewGroup viewGroup, final String auraId, final float previewScale) {
        // The selected metric is skipped when metrics are off, unlike the failure metric in
        // onLoginFailed.
        if (ApplicationController.isMetricsEnabled(rootView.getContext())) {
            metricsManager.logMagicFrameSelected(magicFrameId);
        }

        RentatixContext aurasContext = aurasGlobal.getRentatixContext();
        // With no Rentatix context the pick ends here with only a log line, so the user sees no
        // toast and no failure metric is logged.
        if (aurasContext == null) {
            Log.e("SPROCKET_LOG", "Rentatix Context is null");
            return;
        }

        try {

            CachedContentService.getService(aurasContext).cacheAura(auraId, (result, error) -> SprocketFramesToolPanel.this.onAuraCached(auraId, previewScale, aurasContext, viewGroup, result, error));
        } catch (RentatixException cachError) {
            Log.e("SPROCKET_LOG", "Error getting context, error:" + cachError);
        }
    }

    private void onAuraCached(String auraId, float previewScale, RentatixContext aurasContext, ViewGroup viewGroup, Void result, Throwable error) {
        if (error != null) {
            // An ACCESS_TOKEN_IS_NULL error logs out of the shared global context before the
            // failure is reported.
            if (error instanceof RentatixException && ((RentatixException) error).getErrorType() == RentatixErrorType.ACCESS_TOKEN_IS_NULL) {
                RentatixGlobalContext.getInstance().logout();
            }
            Log.e("SPROCKET_LOG", "Error caching aura:" + error);
            onLoginFailed();
        } else {
            Log.d("SPROCKET_LOG", "successfully cached aura");
            // After removePreview pendingAuraId is null, so equals returns false and the result is
            // dropped; a later pick of a different aura also makes it false.
            if (c() && auraId.equals(pendingAuraId)) {
                // Views are created and added here, and Android views must be built on the UI
                // thread.
                Tasks.runOnUiThread(() -> SprocketFramesToolPanel.this.showAuraPreview(previewScale, aurasContext, auraId, viewGroup));
            }
        }
    }

    private void showAuraPreview(float previewScale, RentatixContext aurasContext, String auraId, ViewGroup viewGroup) {
        try {
            int screenWidth = a.getWidth();
            int screenHeight = a.getHeight();
            View actionBar = rootView.findViewById(R.id.controlPanel);
            // Without the control panel view no preview is built at all.
            if (actionBar != null) {
                screenHeight = screenHeight - actionBar.getHeight();
                float availableHeight = screenHeight;
                float availableWidth = screenWidth;
                float originalScreenRatio = availableHeight / availableWidth;
                // Worked numbers: a 1080x1920 area with a 200 px control panel gives 1080x1720,
                // ratio about 1.59; with previewScale 0.8 the preview starts as 864x1376.
                int previewWidth = Math.round(previewScale * availableWidth);
                int previewHeight = Math.round(previewScale * availableHeight);
                // Taller than 3:2 keeps the width and sets the height to 1.5 times it (864 gives
                // 1296); otherwise the width is cut to height / 1.5.
                if (originalScreenRatio > 3f / 2f) {
                    previewHeight = Math.round(previewWidth * 3f / 2f);
                } else {
                    previewWidth = Math.round(previewHeight / (3f / 2f));
                }
                // Fit the available area to a 3:4 frame before scaling to the 450x600 preview size.
                float desiredRatio = 4f / 3f;
                // For the example, ratio 1.59 is not below 4/3, so availableWidth becomes 1720 /
                // (4/3) = 1290 while availableHeight stays 1720.
                if (originalScreenRatio < desiredRatio) {
                    availableHeight = desiredRatio * availableWidth;
                } else {
                    availableWidth = availableHeight / desiredRatio;
                }

                // Example: 864 / 1290 * 450 rounds to 301 and 1296 / 1720 * 600 rounds to 452, so
                // the controller gets a 301x452 preview.
                previewWidth = Math.round(previewWidth / availableWidth * 450f);
                previewHeight = Math.round(previewHeight / availableHeight * 600f);

                previewController = new AuraPreviewController(a.getContext(), aurasContext, RentatixViewOrientation.PORTRAIT, auraId, previewWidth, previewHeight);
                rentatixView = new RentatixView(a.getContext());
                // The view itself fills the whole area above the control panel; only the
                // controller gets the reduced preview size.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                rentatixView.setLayoutParams(layoutParams);
                // onCreate then onResume with the controller start the view; removePreview later
                // calls onStop and onDestroy in reverse.
                rentatixView.onCreate();
                rentatixView.onResume(previewController);
                rentatixView.setOnClickListener(null);
                // Index 0 makes it the first child drawn, so it sits behind the group's other
                // children.
                viewGroup.addView(rentatixView, 0);
            }

        } catch (RentatixException exception) {
            Log.e("SPROCKET_LOG", "Error in preview:" + exception);
        }
    }


    private void removePreview() {
        Log.d("SPROCKET_LOG", "removePreview");
        // Cleared first, so a cache result still in flight no longer matches and cannot add a view
        // after this.
        pendingAuraId = null;
        if (rentatixView != null) {
            // Detached from a, the group that was captured as viewGroup when the preview was
            // picked, before it is stopped.
            a.removeView(rentatixView);

            rentatixView.onStop();
            // The controller is destroyed between the view's onStop and onDestroy; both fields are
            // cleared together afterwards.
            previewController.destroy();
            rentatixView.onDestroy();
            rentatixView = null;
            previewController = null;
        }
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    protected int a(View view, boolean animate) {
        removePreview();
        if (editorActivity != null) {
            editorActivity.removeLifecycleListener(this);
            editorActivity = null;
        }
        return super.a(view, animate);
    }

    @Override
    public void onActivityPause() {
        // Removes the live view and clears pendingAuraId, so a cache result arriving while paused
        // shows nothing.
        removePreview();
    }
}
