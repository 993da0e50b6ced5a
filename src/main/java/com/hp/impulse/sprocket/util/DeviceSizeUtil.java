package com.hp.impulse.sprocket.util;

import com.hp.impulselib.device.DeviceType;
import com.hp.impulselib.device.SprocketDeviceType;

/**
 * The printed size of a photo on a printer, in inches, from the paper size of its type.
 */
public class DeviceSizeUtil {
    private static final float MM_PER_INCH = 25.4f;

    public static class PhysicalSize {
        private final float width;
        private final float height;

        PhysicalSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }

    /**
     * Paper sizes in millimetres as PhotoIDUtils.PaperSizeMM lists them; a null or other printer has
     * the 50 x 76 mm paper.
     */
    public static PhysicalSize getPhysicalSize(DeviceType device) {
        SprocketDeviceType type = device != null ? device.getDeviceType() : null;
        int widthMm = 50;
        int heightMm = 76;
        if (type != null) {
            switch (type) {
                case HP400:
                    widthMm = 79;
                    heightMm = 97;
                    break;
                case BAHAMA:
                case GRAND_BAHAMA:
                    widthMm = 58;
                    heightMm = 87;
                    break;
                case LUZON:
                    widthMm = 102;
                    heightMm = 152;
                    break;
                default:
                    break;
            }
        }
        return new PhysicalSize(widthMm / MM_PER_INCH, heightMm / MM_PER_INCH);
    }
}
