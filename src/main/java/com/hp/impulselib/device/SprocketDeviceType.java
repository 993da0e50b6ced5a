/*
 * Describes each supported printer model by a print size point, a fallback display name, a
 * paper-size label, a print compression value and two flags, and picks a model for a Bluetooth
 * device from its advertised name and class. Callers get a constant from resolveDeviceClass and
 * then read its settings through the getters. Any device that matches no rule, including one with
 * no name or class, resolves to NONE.
 */
package com.hp.impulselib.device;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.graphics.Point;

import com.hp.impulselib.bt.SprocketBluetoothDevice;

public enum SprocketDeviceType {

    /**
     * NONE carries the same settings as IMPULSE, so code that reads print size or compression from
     * an unresolved device still gets usable values.
     */
    NONE(
        new Point(640, 1002), "HP sprocket", "2 x 3", 90
    ),
    IMPULSE(
        new Point(640, 1002), "HP sprocket", "2 x 3", 90
    ),
    MAUI(
        new Point(640, 1002), "HP sprocket2-in-1", "2 x 3", 90
    ),
    BAHAMA(
        new Point(768, 1152), "HP sprocket plus", "2.3 x 3.4", 90
    ),
    IBIZA(
        new Point(640, 1002), "HP Sprocket 200", true, true, "2 x 3", 90
    ),
    HP200(
        new Point(640, 1002), "HP Sprocket 200", true, true, "2 x 3", 90
    ),
    HP400(
        new Point(793, 972), "HP Sprocket 400", true, true, "3 x 4", 90
    ),
    HP600(
        new Point(1232, 1786), "HP Sprocket 600", true, true, "3 x 4", 90
    ),
    GRAND_BAHAMA(
        new Point(768, 1152), "HP Sprocket Select", true, true, "2.3 x 3.4", 90
    ),
    /**
     * LUZON alone uses a compression of 70; every other model uses 90, the value of
     * DEFAULT_COMPRESSION.
     */
    LUZON(
        new Point(1224, 1836), "HP Sprocket Studio", true, true, "4 x 6", 70
    ),
    ;

    private static final String PAPER_SCALE_2x3 = "2 x 3";
    private static final String PAPER_SCALE_23x34 = "2.3 x 3.4";
    private static final String PAPER_SCALE_3x4 = "3 x 4";
    private static final String PAPER_SCALE_4x6 = "4 x 6";

    public static final int DEFAULT_COMPRESSION = 90;
    private static final int LUZON_COMPRESSION = 70;

    private static final String PREFIX_IMPULSE_DEVICE_NAME = "HP sprocket";
    private static final String PREFIX_MAUI_DEVICE_NAME = "HP sprocket 2-in-1";
    private static final String PREFIX_BAHAMA_DEVICE_NAME = "HP sprocket plus";

    private static final String PREFIX_BAHAMA_LEGACY_DEVICE_NAME = "HP sprocket+";

    private static final String[] HP_IBIZA_PREFIX_NAMES = { "HPMalta-", "HP Sprocket 200" };
    private static final String[] HP_GRAND_BAHAMA_PREFIX_NAMES = { "HP Sprocket Select" };
    private static final String[] HP_LUZON_PREFIX_NAMES = { "HPLuzon-", "HP Sprocket Studio" };

    private static final String[] HP_DEBUG_PREFIX_NAMES = { "slave-emul", "Z800", "Z820" };

    private static final String PREFIX_POLAROID_DEVICE_NAME = "Polaroid MINT";
    private static final String PREFIX_HP600_DEVICE_NAME = "PRT-";
    private static final String PREFIX_HP600_DEVICE_NAME_2 = "LP-";
    public static final String PREFIX_HP600_DEVICE_NAME_3 = "HP Sprocket Studio Plus";

    private final Point mPrintSize;
    private final String mNameFallback;
    private final boolean mIsHPLPP;
    private final boolean mPreferBLE;

    private final String paperScale;
    private final int mPrintCompression;

    /**
     * Models built with this shorter constructor get false for both the HPLPP flag and the BLE
     * preference.
     */
    SprocketDeviceType(Point printSize, String fallBackName, String paperScale, int printCompression) {
        this(printSize, fallBackName, false, false, paperScale, printCompression);
    }

    SprocketDeviceType(Point printSize, String fallBackName, boolean isHPLPP, boolean preferBLE, String paperScale, int printCompression) {
        mPrintSize = printSize;
        mIsHPLPP = isHPLPP;
        mNameFallback = fallBackName;
        mPreferBLE = preferBLE;
        this.paperScale = paperScale;
        this.mPrintCompression = printCompression;
    }

    public String getPaperScale() {
        return paperScale;
    }

    public int getPrintCompression() {
        return mPrintCompression;
    }

    public Point getPrintSize() {
        return mPrintSize;
    }

    public String getNameFallback() {
        return mNameFallback;
    }

    public boolean isHPLPP() {
        return mIsHPLPP;
    }

    public boolean isPreferBLE() {
        return mPreferBLE;
    }

    /**
     * Resolves only through the classic Bluetooth side of the wrapper; a device with no classic
     * part resolves to NONE without any other check.
     */
    public static SprocketDeviceType resolveDeviceClass(SprocketBluetoothDevice device) {
        if (device.getClassic() != null) {
            return resolveDeviceClass(device.getClassic().getDevice());
        }
        return NONE;
    }

    public static SprocketDeviceType resolveDeviceClass(BluetoothDevice device) {
        if (device == null) {
            return NONE;
        }

        String name = device.getName();
        // Both name and class are required, so a device whose class is not yet known resolves to
        // NONE even if its name would match a model.
        if (device.getBluetoothClass() == null || name == null) {
            return NONE;
        }

        // Order matters: the 2-in-1 and plus names also start with the plain sprocket prefix, so
        // they must be ruled out before the IMPULSE test, which checks only that prefix.
        if (name.startsWith(PREFIX_MAUI_DEVICE_NAME)) {
            return MAUI;
        }

        if (name.startsWith(PREFIX_BAHAMA_DEVICE_NAME) || name.startsWith(PREFIX_BAHAMA_LEGACY_DEVICE_NAME)) {
            return BAHAMA;
        }

        // Object transfer service, imaging major class and printer bit in the minor class
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        // All four conditions must hold, and the name test is case-sensitive, so a name such as HP
        // Sprocket 200, with a capital S, fails here and falls through to the substring checks
        // below.
        boolean isImpulseCheck = (
                (bluetoothClass.hasService(BluetoothClass.Service.OBJECT_TRANSFER)) &&
                        (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) &&
                        ((bluetoothClass.getDeviceClass() & 0xf0) == 0x80) &&
                        (name.startsWith(PREFIX_IMPULSE_DEVICE_NAME))
        );
        if (isImpulseCheck) {
            return IMPULSE;
        }

        // From here names are matched with contains rather than startsWith, so the listed text may
        // appear anywhere in the name.
        for (String maltaBTID : HP_IBIZA_PREFIX_NAMES) {
            if (name.contains(maltaBTID)) {
               return IBIZA;
            }
        }

        for (String bahamaBTID : HP_GRAND_BAHAMA_PREFIX_NAMES) {
            if (name.contains(bahamaBTID)) {
                return GRAND_BAHAMA;
            }
        }

        // Checked before the Luzon names because HP Sprocket Studio Plus also contains HP Sprocket
        // Studio: a device named HP Sprocket Studio Plus 01 resolves to HP600, not LUZON.
        if (name.contains(PREFIX_HP600_DEVICE_NAME_3)) {
            return HP600;
        }

        for (String luzonBTID : HP_LUZON_PREFIX_NAMES) {
            if (name.contains(luzonBTID)) {
                return LUZON;
            }
        }

        return NONE;
    }
}
