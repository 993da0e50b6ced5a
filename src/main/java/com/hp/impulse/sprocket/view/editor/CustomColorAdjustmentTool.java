/*
 * Color adjustment tool whose short constructor picks CustomAdjustmentToolPanel as the panel
 * class; the long one lets the caller pass any AbstractToolPanel subclass.
 */
package com.hp.impulse.sprocket.view.editor;

import ly.img.android.sdk.tools.AbstractToolPanel;
import ly.img.android.sdk.tools.ColorAdjustmentTool;

public class CustomColorAdjustmentTool extends ColorAdjustmentTool {

    public CustomColorAdjustmentTool(int titleInt, int iconInt) {
        this(titleInt, iconInt, CustomAdjustmentToolPanel.class);
    }

    public CustomColorAdjustmentTool(int titleInt, int iconInt, Class<? extends AbstractToolPanel> toolPanelClass) {
        super(titleInt, iconInt, toolPanelClass);
    }
}
