/*
 * Takes the device's SprocketDeviceType, or IMPULSE when the device or its type is null, and
 * parses its paper-scale text around the "x" into width and height.
 */
package com.hp.impulse.sprocket.util;

import com.hp.impulselib.device.DeviceType;
import com.hp.impulselib.device.SprocketDeviceType;

/**
 * The physical size, in inches, of the paper a printer prints on, read from its paper scale
 * ("2 x 3", "2.3 x 3.4"...). Without a printer the first sprocket's 2 x 3 paper is assumed.
 */
public class DeviceSizeUtil {

    public static class PhysicalSize {
        private final float width;
        private final float height;

        public PhysicalSize(float width, float height) {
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

    public static PhysicalSize getPhysicalSize(DeviceType device) {
        SprocketDeviceType type = device == null || device.getDeviceType() == null ? SprocketDeviceType.IMPULSE : device.getDeviceType();
        // Splitting "2.3 x 3.4" on "x" gives "2.3 " and " 3.4"; trim removes the spaces so they
        // parse to 2.3 and 3.4.
        String[] sides = type.getPaperScale().split("x");
        return new PhysicalSize(Float.parseFloat(sides[0].trim()), Float.parseFloat(sides[1].trim()));
    }
}
