/*
 * Extends the SDK frame tool panel so that, while it is attached inside a
 * CustomPhotoEditorActivity, it registers as that activity's custom editor listener and
 * unregisters before detaching. Attaching also keeps the panel view and calls
 * FrameEditorSupport.onFramesPanelAttached with the context. Item clicks go straight to the
 * superclass, and the pause and resume callbacks do nothing.
 */
package com.hp.impulse.sprocket.view.editor;

import android.content.Context;
import android.view.View;

import com.hp.impulse.sprocket.helper.editor.frames.FrameEditorSupport;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;
import ly.img.android.pesdk.ui.panels.k.p;

public class SprocketFramesToolPanel extends FrameToolPanel implements CustomPhotoEditorActivity.CustomEditorListener
{
    public static final String TOOL_ID = "imgly_tool_custom_frame_replacement";
    private CustomPhotoEditorActivity editorActivity = (CustomPhotoEditorActivity)null;
    private View frameView;

    public SprocketFramesToolPanel(StateHandler stateHandler)
    {
        super(stateHandler);
    }

    protected void onAttached(Context context, View view)
    {
        super.onAttached(context, view);
        // The panel registers as a listener only when the context is that activity; otherwise
        // editorActivity stays null and onBeforeDetach skips the removal.
        if ((context instanceof CustomPhotoEditorActivity))
        {
            this.editorActivity = (CustomPhotoEditorActivity)context;
            this.editorActivity.addCustomEditorListener(this);
        }
        this.frameView = view;
        FrameEditorSupport.onFramesPanelAttached(context);
    }

    protected int onBeforeDetach(View view, boolean revertChanges)
    {
        // Removing the listener and clearing the field before the superclass detaches means the
        // activity no longer holds this panel, and a later attach can register it again.
        if (this.editorActivity != null)
        {
            this.editorActivity.removeCustomEditorListener(this);
            this.editorActivity = null;
        }
        return super.onBeforeDetach(view, revertChanges);
    }

    public void onItemClick(p item)
    {
        super.onItemClick(item);
    }

    public void customEditorOnPause()
    {
    }

    public void customEditorOnResume()
    {
    }
}
