/*
 * Sticker tool for frames that, when a frame is added, first detaches the first FrameView found in
 * the editor preview's sticker holder and then lets StickerTool add the new one. A flag records
 * that a frame was added during the current panel session. revertChanges uses that flag to take
 * the current frame back out of the container and delete it through the preview. detachPanel hands
 * the flag to the superclass and then resets it, so each opening of the panel starts unflagged.
 */
package com.hp.impulse.sprocket.tools;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.view.View;

import com.hp.impulse.sprocket.R;

import ly.img.android.sdk.configuration.ImageStickerConfig;
import ly.img.android.sdk.operator.AbstractOperation;
import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.StickerTool;
import ly.img.android.sdk.views.CustomStickerHolderView;
import ly.img.android.sdk.views.FrameView;
import ly.img.android.sdk.views.LayerContainerView;

public class FrameTool extends StickerTool {

    /**
     * True from addSticker until revertChanges or detachPanel clears it.
     */
    private boolean stickerAdded;
    private ImageStickerConfig imageStickerConfig;

    public FrameTool(@StringRes int name, @DrawableRes int drawableId, @NonNull Class<? extends AbstractToolPanel> panelClass) {
        super(name, drawableId, panelClass);
    }

    @Override
    public AbstractOperation getOperation() {
        return getOperator().getStickerOperation();
    }

    @Override
    public boolean isRevertible() {
        return true;
    }

    @Override
    public void detachPanel(boolean revertChanges) {
        // The superclass receives stickerAdded rather than the caller's argument, so whether
        // changes are reverted depends on a frame having been added in this session.
        super.detachPanel(stickerAdded);
        stickerAdded = false;
    }

    @Override
    public void revertChanges() {
        if (stickerAdded) {
            stickerAdded = false;
            // getCurrentFrame also detaches the frame view from the container, and returns null
            // when no FrameView is present, which is then what setCurrentStickerView receives.
            CustomStickerHolderView holderView =
                    (CustomStickerHolderView) getEditorPreview().findViewById(R.id.stickerHolderView);
            holderView.setCurrentStickerView(getCurrentFrame());
            getEditorPreview().deleteSticker();
        }
        super.revertChanges();
    }

    private void removeFrame() {
        LayerContainerView stickerView = (LayerContainerView) getEditorPreview().findViewById(R.id.stickerHolderView);
        // The loop stops at the first FrameView found; breaking right after removeView also avoids
        // stepping over indices that shifted after the removal.
        for (int i = 0; i < stickerView.getChildCount(); ++i) {
            View view = stickerView.getChildAt(i);
            if (view instanceof FrameView) {
                stickerView.removeView(view);
                break;
            }
        }
    }

    private FrameView getCurrentFrame()
    {
        LayerContainerView stickerView = (LayerContainerView) getEditorPreview().findViewById(R.id.stickerHolderView);
        FrameView view = null;
        for (int i = 0; i < stickerView.getChildCount(); ++i) {
            View tmp = stickerView.getChildAt(i);
            if (tmp instanceof FrameView) {
                stickerView.removeView(tmp);
                view = (FrameView) tmp;
                break;
            }
        }
        return view;
    }

    @Override
    public void addSticker(ImageStickerConfig imageStickerConfig) {
        // The old frame is removed before the superclass adds the new one, so the search cannot
        // find the view that is about to be added.
        removeFrame();
        super.addSticker(imageStickerConfig);
        this.imageStickerConfig = imageStickerConfig;
        this.stickerAdded = true;
    }
}
