/*
 * Describes one printer family that talks through MauiClient instead of the HPLPP path: a one-key
 * feature set, a print size and tile scale factors, and a firmware-update resolver built from Maui
 * accessory info. The firmware key is one constant for every device, and Parcel support adds no
 * fields beyond those SprocketDevice writes and reads.
 */
package com.hp.impulselib.device;

import android.graphics.Point;
import android.os.Parcel;

import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.bt.maui.MauiClient;
import com.hp.impulselib.bt.maui.MauiFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.keys.SprocketFeatureKey;

/**
 * Maui SprocketDevice subclass.
 *
 */
public class MauiDevice extends SprocketDevice {
    public static final String MAUI_HEADER_LABEL = "Maui";
    /**
     * Consecutive indices 0 to 7 naming metrics entries.
     */
    public static final int METRICS_DATASET = 0;
    public static final int METRICS_BORN_ON = 1;
    public static final int METRICS_SERIAL_NUMBER = 2;
    public static final int METRICS_PAGES_PRINTED_PRINTER = 3;
    public static final int METRICS_PAGES_PRINTED_CAMERA = 4;
    public static final int METRICS_CALIBRATION_PRINTER = 5;
    public static final int METRICS_CALIBRATION_CAMERA = 6;
    public static final int METRICS_SHUTTER_PRESS = 7;
    /**
     * Returned unchanged by getTileScaleFactorX and getTileScaleFactorY.
     */
    private static final double TILE_SCALE_FACTOR_X = 0.03;
    private static final double TILE_SCALE_FACTOR_Y = 0.027;
    private SprocketFeatures mFeatures;

    /**
     * Creates a new Maui device.
     *
     * @param options creation options.
     */
    public MauiDevice(Options options) {
        super(options);
    }

    @Override
    public SprocketFeatures getFeatures() {
        // Created on first call and cached; SW_SHARED_QUEUE is the only key set.
        if (mFeatures == null) {
            mFeatures = new SprocketFeatures();
            mFeatures.addKey(SprocketFeatureKey.SW_SHARED_QUEUE, true);
        }

        return mFeatures;
    }

    @Override
    public Point getImageDimensions() {
        // The print size comes from the MAUI device type, not from the connected printer.
        return SprocketDeviceType.MAUI.getPrintSize();
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.MAUI;
    }

    @Override
    public SprocketClient createClient(SprocketContext context) {
        // The context argument is not passed on; the client receives only this device.
        return new MauiClient(this);
    }

    @Override
    public SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo accessoryInfo) {
        // Accessory info of any other class, or null, yields no resolver.
        if (accessoryInfo instanceof MauiAccessoryInfo) {
            return new MauiFirmwareUpdateResolver((MauiAccessoryInfo) accessoryInfo);
        } else {
            return null;
        }
    }

    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo accessoryInfo) {
        // Ignores the accessory info, so all Maui devices share one firmware key, even for null
        // info.
        return MAUI_HEADER_LABEL;
    }

    @Override
    public double getTileScaleFactorX() {
        return TILE_SCALE_FACTOR_X;
    }

    @Override
    public double getTileScaleFactorY() {
        return TILE_SCALE_FACTOR_Y;
    }

    /**
     * Used by CREATOR; all state is read by SprocketDevice's parcel constructor, matching
     * writeToParcel below, which only delegates.
     */
    private MauiDevice(Parcel p) {
        super(p);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public static final Creator<MauiDevice> CREATOR = new Creator<MauiDevice>() {
        @Override
        public MauiDevice createFromParcel(Parcel p) {
            return new MauiDevice(p);
        }

        @Override
        public MauiDevice[] newArray(int size) {
            return new MauiDevice[size];
        }
    };
}
