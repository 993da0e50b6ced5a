/*
 * Keeps a fixed list of manufacturer and model pairs. Callers test a device against it with
 * EXCEPTIONS.contains, which relies on DeviceName's value equality.
 */
package com.hp.linkreadersdk.animation;

import java.util.Arrays;
import java.util.List;

public class DevicesExceptionList {

    private static final DeviceName[] exceptionsArray =
            {
                    new DeviceName("Hewlett-Packard", "HP Slate 10 HD"),
                    new DeviceName("Hewlett-Packard", "HP Slate 7 HD")
            };

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so add and remove throw.
     */
    public static final List<DeviceName> EXCEPTIONS = Arrays.asList(exceptionsArray);

    public static class DeviceName{
        String manufacturer;
        String model;

        public DeviceName(String manufacturer, String model) {
            this.manufacturer = manufacturer;
            this.model = model;
        }

        @Override
        public boolean equals(Object o) {
            if(o instanceof DeviceName) {
                DeviceName deviceName = (DeviceName) o;
                return deviceName.manufacturer.equals(manufacturer) && deviceName.model.equals(model);
            }

            // Any other object falls back to identity comparison, so it never equals this
            // DeviceName.
            return super.equals(o);
        }
    }
}
