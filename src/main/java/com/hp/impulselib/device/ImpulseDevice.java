/*
 * Impulse printer, which does not use HPLPP. It creates an ImpulseClient, makes an
 * ImpulseFirmwareUpdateResolver only for Impulse accessory info, reports the IMPULSE print size
 * and fixed tile scales, and always uses the same firmware key. Its feature set holds only the
 * shared-queue flag and is built once per object.
 */
package com.hp.impulselib.device;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.impulse.ImpulseAccessoryInfo;
import com.hp.impulselib.bt.impulse.ImpulseClient;
import com.hp.impulselib.bt.impulse.ImpulseFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.keys.SprocketFeatureKey;

/**
 * Class representing Impulse device
 */
public class ImpulseDevice extends SprocketDevice implements Parcelable {

    public static final String IMPULSE_HEADER_LABEL = "HP";
    /**
     * isSerialNumberAvailable compares the accessory's firmware version against this threshold.
     */
    private static final int IMPULSE_SERIAL_NO_MIN_FW_VERSION = 0x010106; //65798
    private SprocketFeatures mFeatures;

    public static final double TILE_SCALE_FACTOR_X = 0.021;
    public static final double TILE_SCALE_FACTOR_Y = 0.01;

    public static final Creator<ImpulseDevice> CREATOR = new Creator<ImpulseDevice>() {
        public ImpulseDevice createFromParcel(Parcel in) {
            return new ImpulseDevice(in);
        }

        public ImpulseDevice[] newArray(int size) {
            return new ImpulseDevice[size];
        }
    };

    /**
     * Options construction is protected, while the Parcel constructor is public for CREATOR.
     */
    protected ImpulseDevice(Options options) {
        super(options);
    }

    public ImpulseDevice(Parcel in) {
        super(in);
    }


    @Override
    public SprocketFeatures getFeatures() {
        // Built on the first call and not parceled, so an unparceled instance builds it again.
        if (mFeatures == null) {
            mFeatures = new SprocketFeatures();
            mFeatures.addKey(SprocketFeatureKey.SW_SHARED_QUEUE, true);
        }

        return mFeatures;
    }

    @Override
    public Point getImageDimensions() {
        return SprocketDeviceType.IMPULSE.getPrintSize();
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.IMPULSE;
    }

    @Override
    public SprocketClient createClient(SprocketContext sprocketContext) {
        // The context argument is unused; the client is built from the device alone.
        return new ImpulseClient(this);
    }



    @Override
    public SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo accessoryInfo) {
        // Any other accessory info type, or null, returns null.
        if (accessoryInfo instanceof ImpulseAccessoryInfo) {
            return new ImpulseFirmwareUpdateResolver((ImpulseAccessoryInfo) accessoryInfo);
        }

        return null;
    }


    public boolean isSerialNumberAvailable(ImpulseAccessoryInfo accessoryInfo) {
        // The check is inclusive, so a firmware version exactly equal to the threshold counts as
        // available. accessoryInfo must not be null.
        return accessoryInfo.getFirmwareVersion() >= IMPULSE_SERIAL_NO_MIN_FW_VERSION;
    }

    @Override
    public double getTileScaleFactorX() {
        return TILE_SCALE_FACTOR_X;
    }

    @Override
    public double getTileScaleFactorY() {
        return TILE_SCALE_FACTOR_Y;
    }

    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo accessoryInfo) {
        // Returns the constant label whatever the argument, even null.
        return IMPULSE_HEADER_LABEL;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }
}
