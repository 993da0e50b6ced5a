package com.hp.impulse.sprocket.util;

import com.hp.impulse.sprocket.R;
import com.hp.impulselib.device.SprocketDevice;

/**
 * Watermarking parameters are different depending on the type of Sprocket device.
 * This class provides a method to obtain the appropriate watermarking parameters for a given
 * Sprocket device.
 */

public abstract class WatermarkingParametersUtil {
    /**
     * The WatermarkingParameters holds the watermarking parameters for a particular
     * Sprocket device.
     */
    public static class WatermarkingParameters {
        private float primaryScale;
        private float secondaryScale;
        private int dpi;
        private int quality;
        private int bitsPerChannel;
        private int imageResId;

        protected WatermarkingParameters(
                float primaryScale,
                float secondaryScale,
                int dpi,
                int quality,
                int bitsPerChannel,
                int imageResId) {
            this.primaryScale = primaryScale;
            this.secondaryScale = secondaryScale;
            this.dpi = dpi;
            this.quality = quality;
            this.bitsPerChannel = bitsPerChannel;
            this.imageResId = imageResId;
        }

        public float getPrimaryScale() {
            return primaryScale;
        }

        public float getSecondaryScale() {
            return secondaryScale;
        }

        public int getDpi() {
            return dpi;
        }

        public int getQuality() {
            return quality;
        }

        public int getBitsPerChannel() {
            return bitsPerChannel;
        }

        public int getImageResId() {
            return imageResId;
        }
    }

    /**
     * Returned for a null device and for any device type without its own case; it shares the
     * resource id with IBIZA and LUZON.
     */
    private static final WatermarkingParameters DEFAULT_PARAMETERS =
            new WatermarkingParameters(
                    2.0f,
                    3.0f,
                    300,
                    75,
                    8,
                    R.drawable.watermark_pattern_default);

    /**
     * Numerically the same as DEFAULT_PARAMETERS; only the resource id differs.
     */
    private static final WatermarkingParameters MAUI_PARAMETERS =
            new WatermarkingParameters(
                    2.0f, //Primary gain
                    3.0f, //Secondary gain
                    300, //dpi
                    75, //JPEG Quality
                    8, //Bits Per Channel
                    R.drawable.watermark_pattern_b);

    /**
     * Gains are 1.14 times the default pair (2.0 * 1.14 = 2.28, 3.0 * 1.14 = 3.42), so the 2:3
     * ratio is kept.
     */
    private static final WatermarkingParameters BAHAMA_PARAMETERS =
            new WatermarkingParameters(
                    2.28f, //Primary gain
                    3.42f, //2nd gain
                    300, //dpi
                    75, //JPEG Quality
                    8, //BPC
                    R.drawable.watermark_pattern_a);

    /**
     * Same gains as the default, but 6 bits per channel instead of 8.
     */
    private static final WatermarkingParameters IBIZA_PARAMETERS =
            new WatermarkingParameters(
                    2.0f, //Primary gain
                    3.0f, //2nd gain
                    300, //dpi
                    75, //JPEG Quality
                    6, //BPC
                    R.drawable.watermark_pattern_default);

    /**
     * Doubles the default gains (4.0 and 6.0), still in a 2:3 ratio, with 7 bits per channel.
     */
    private static final WatermarkingParameters LUZON_PARAMETERS =
            new WatermarkingParameters(
                    4.0f, //Primary gain
                    6.0f, //2nd gain
                    300, //dpi
                    75, //JPEG Quality
                    7, //BPC
                    R.drawable.watermark_pattern_default);

    /**
     * Provides the watermarking parameters for the given Sprocket device.
     *
     * @param sprocketDevice The chosen Sprocket device, may be null.
     * @return The appropriate watermarking parameters, or the default ones for a null or other device.
     */
    public static WatermarkingParameters getParametersForDevice(SprocketDevice sprocketDevice) {
        // A null device skips the switch, so getDeviceType() is never called on null.
        if (sprocketDevice != null) {
            switch (sprocketDevice.getDeviceType()) {
                case MAUI:
                    return MAUI_PARAMETERS;
                case BAHAMA:
                    return BAHAMA_PARAMETERS;
                case IBIZA:
                    return IBIZA_PARAMETERS;
                case LUZON:
                    return LUZON_PARAMETERS;
                // Device types without a case fall back to the default parameters, not an error.
                default:
                    return DEFAULT_PARAMETERS;
            }
        }
        return DEFAULT_PARAMETERS;
    }
}
