/*
 * Chooses the icon that represents a connected printer in the UI. getModelDrawable reads the
 * device type and the submodel code from the device's extended info, picks a circle drawable and a
 * colour for the known IBIZA, LUZON and GRAND_BAHAMA submodels, and applies the colour as a colour
 * filter. Whenever no drawable was chosen, it falls back to the legacy printer icon. The short
 * constants are the submodel codes it switches on.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.hp.impulse.sprocket.R;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;

/**
 * Utility class for common methods used to get sprocket devices' models and
 * their corresponding visual representation on ui.
 */
public abstract class PrinterModelUtil {
    /* constant values for ibiza printers' submodel */
    public static final short IBIZA_NOIR = 0x0001;
    public static final short IBIZA_BLUE_VIOLET = 0x0002;
    public static final short IBIZA_MOSS = 0x0003;
    public static final short IBIZA_CHERRY_TOMATO = 0x0004;
    public static final short IBIZA_BLUSH = 0x0005;
    public static final short IBIZA_ECHO_WHITE = 0x0006;
    public static final short IBIZA_LILAC = 0x0007;

    /* constant values for luzon printers' submodel */
    public static final short LUZON_ECHO_WHITE = 0x0001;
    public static final short LUZON_SAGE = 0x0002;
    public static final short LUZON_BLUSH = 0x0003;

    /* constant values for grand bahama submodels */
    public static final short GRAND_BAHAMA_ECLIPSE_METALLIC = 0x0001;
    public static final short GRAND_BAHAMA_MIST = 0x0002;

    /* constant value for HP200 model */
    public static final short HP200 = 0x0001;

    /* constant value for HP400 model */
    public static final short HP400 = 0x0001;

    /**
     * Get a printer model's corresponding drawable.
     * @param context   Context to get drawable
     * @param device    Device to get drawable of
     * @return Printer drawable
     */
    public static Drawable getModelDrawable(Context context, SprocketDevice device) {
        // Stays null for device types and submodels not handled below, which sends the method to
        // the legacy icon.
        Drawable modelDrawable = null;
        // MULTIPLY tints the border drawable with the chosen colour; only the eclipse submodel
        // switches to OVERLAY.
        PorterDuff.Mode colorFilterMode = PorterDuff.Mode.MULTIPLY;
        // Holds a colour value resolved by ContextCompat.getColor, not a resource id; it stays 0
        // when the submodel is null or unmatched, and the filter is still applied with it.
        int colorResource = 0;
        // The inner switches unbox this Short, so each one runs only after a null check.
        Short submodel = device.getExtendedInfo().get(SprocketDeviceExtendedInfo.SUBMODEL);

        switch (device.getDeviceType()) {
            case IBIZA:
                // For IBIZA the border drawable is set before the submodel is examined, so a
                // missing submodel gives the border with colour 0 rather than the legacy icon.
                modelDrawable = AppCompatResources.getDrawable(context, R.drawable.ibiza_model_color_circle_border);

                if (submodel != null) {
                    switch (submodel) {
                        case IBIZA_NOIR:
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_noir_color);
                            break;
                        case IBIZA_BLUE_VIOLET:
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_blue_violet_color);
                            break;
                        case IBIZA_MOSS:
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_moss_color);
                            break;
                        case IBIZA_CHERRY_TOMATO:
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_cherry_tomato_color);
                            break;
                        case IBIZA_BLUSH:
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_blush_color);
                            break;
                        case IBIZA_ECHO_WHITE:
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_echo_white_color);
                            break;
                        case IBIZA_LILAC:
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_lilac_color);
                            break;
                    }
                }
                break;
            case LUZON:
                modelDrawable = AppCompatResources.getDrawable(context, R.drawable.luzon_model_color_circle_border);

                if (submodel != null) {
                    switch (submodel) {
                        case LUZON_ECHO_WHITE:
                            // LUZON echo white and blush reuse the IBIZA colours; only sage has a
                            // colour of its own.
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_echo_white_color);
                            break;
                        case LUZON_SAGE:
                            colorResource = ContextCompat.getColor(context, R.color.luzon_sage_color);
                            break;
                        case LUZON_BLUSH:
                            colorResource = ContextCompat.getColor(context, R.color.ibiza_blush_color);
                            break;
                    }
                }
                break;
            case GRAND_BAHAMA:

                // Unlike the other families, GRAND_BAHAMA picks its drawable per submodel, so a
                // null or unmatched submodel leaves modelDrawable null and leads to the legacy
                // icon.
                if (submodel != null) {
                    switch (submodel) {
                        case GRAND_BAHAMA_ECLIPSE_METALLIC:
                            // The gradient drawable keeps colour 0 and is filtered with OVERLAY
                            // instead of MULTIPLY.
                            modelDrawable = AppCompatResources.getDrawable(context, R.drawable.submodel_circle_gradient);
                            colorFilterMode = PorterDuff.Mode.OVERLAY;
                            break;
                        case GRAND_BAHAMA_MIST:
                            modelDrawable = AppCompatResources.getDrawable(context, R.drawable.luzon_model_color_circle_border);
                            colorResource = ContextCompat.getColor(context, R.color.grand_bahama_mist_color);
                            break;
                    }
                }
                break;
        }

        if (modelDrawable != null) {
            // mutate() gives this drawable its own state, so the colour filter does not carry over
            // to other drawables loaded from the same resource.
            modelDrawable.mutate().setColorFilter(colorResource, colorFilterMode);
        } else {
            // The legacy icon is returned without any colour filter.
            modelDrawable = AppCompatResources.getDrawable(context, R.drawable.legacy_printer_icon);
        }

        return modelDrawable;
    }
}
