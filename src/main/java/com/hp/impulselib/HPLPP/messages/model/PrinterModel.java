package com.hp.impulselib.HPLPP.messages.model;

import java.util.Arrays;
import java.util.List;

/**
 * The colour codes one printer model can show, in its order of preference.
 */
public class PrinterModel {
    private final List<ColorCode> mColors;

    public PrinterModel(ColorCode... colors) {
        mColors = Arrays.asList(colors);
    }

    /**
     * The wanted colour if the model has it, else the model's first colour (also for null).
     */
    public ColorCode getMatchingColor(ColorCode wanted) {
        if (wanted != null && mColors.contains(wanted)) {
            return wanted;
        }
        return mColors.isEmpty() ? ColorCode.WHITE : mColors.get(0);
    }
}
