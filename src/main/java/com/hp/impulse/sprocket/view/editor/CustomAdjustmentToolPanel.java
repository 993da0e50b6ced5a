/*
 * Supplies the adjustment tool panel with a fixed, shorter option list: each call to a() builds a
 * fresh list holding brightness, contrast and saturation, in that order.
 */
package com.hp.impulse.sprocket.view.editor;

import java.util.ArrayList;

import ly.img.android.ui.panels.AdjustmentToolPanel;

public class CustomAdjustmentToolPanel extends AdjustmentToolPanel {

    @Override
    protected ArrayList<AdjustOption> a() {
        ArrayList<AdjustOption> adjustOptions = new ArrayList<>();
        adjustOptions.add(new AdjustOption(OPTION.BRIGHTNESS));
        adjustOptions.add(new AdjustOption(OPTION.CONTRAST));
        adjustOptions.add(new AdjustOption(OPTION.SATURATION));

        return adjustOptions;
    }
}
