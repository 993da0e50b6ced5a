/*
 * Ibiza printer: an HPLPP Zink device that adds its own device type and firmware key. Everything
 * else, including features, colour map and feature table, is inherited from HPLPPZinkDevice.
 */
package com.hp.impulselib.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.bt.hplpp.HPLPPAccessoryInfo;
import com.hp.impulselib.model.SprocketAccessoryInfo;

/**
 * Ibiza device that uses HPLPP communication and supports Zink based printing
 */

public class IbizaDevice extends HPLPPZinkDevice {

    public static final String IBIZA_HEADER_LABEL = "Ibiza-";
    public static final Parcelable.Creator<IbizaDevice> CREATOR = new Parcelable.Creator<IbizaDevice>() {
        @Override
        public IbizaDevice createFromParcel(Parcel in) {
            return new IbizaDevice(in);
        }

        @Override
        public IbizaDevice[] newArray(int size) {
            return new IbizaDevice[size];
        }
    };

    public IbizaDevice(Options options) {
        super(options);
    }

    private IbizaDevice(Parcel in) {
        super(in);
    }

    @Override
    public SprocketDeviceType getDeviceType() {
        return SprocketDeviceType.IBIZA;
    }

    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo accessoryInfo) {
        // The key is the label plus the first six characters of the software version. For an
        // eight-character version, the last two are dropped. The version must be non-null and at
        // least six characters long, or substring throws. Non-HPLPP info returns null.
        if (accessoryInfo instanceof HPLPPAccessoryInfo) {
            // Key uses only the first 6 characters of the software version
            return IBIZA_HEADER_LABEL + ((HPLPPAccessoryInfo) accessoryInfo).getSoftwareVersion().substring(0, 6);
        }
        return null;
    }

}
