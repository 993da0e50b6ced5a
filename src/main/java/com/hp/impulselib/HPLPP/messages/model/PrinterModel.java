/*
 * Keeps an ordered list of colour codes and answers which code a job should use. A wanted code is
 * used when the model has it; otherwise the first listed code is used, or WHITE when the list is
 * empty.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The colour codes one printer model can show, in its order of preference.
 */
public class PrinterModel {
    private final List<ColorCode> mColors;

    /** The model whose colours are those of a printer's colour collection (colour id = code). */
    public static PrinterModel of(MappedColorCollection collection) {
        List<ColorCode> codes = new ArrayList<>();
        for (MappedColor color : collection.getColorValues()) {
            // Entries with no id, or with an id that has no code, are skipped; the others keep the
            // collection's order.
            ColorCode code = color.getColorId() == null ? null : ColorCode.fromValue(color.getColorId());
            if (code != null) {
                codes.add(code);
            }
        }
        return new PrinterModel(codes.toArray(new ColorCode[0]));
    }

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
        // For example, a model of [BLUE, PINK] asked for GREEN gives BLUE.
        return mColors.isEmpty() ? ColorCode.WHITE : mColors.get(0);
    }
}
