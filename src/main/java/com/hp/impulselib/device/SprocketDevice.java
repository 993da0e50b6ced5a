/*
 * Base record for a discovered printer: it wraps a SprocketBluetoothDevice and keeps bonding,
 * discovery, RSSI, name-override and extended-info state, while subclasses supply the
 * family-specific behaviour through abstract methods. Instances come from the Options constructor
 * (as SprocketDeviceFactory uses it), the copy constructor or a Parcel, and writeToParcel must
 * write fields in the exact order the Parcel constructor reads them. The nested DeviceType enum
 * and Builder translate to and from the SprocketDeviceType families by constant name. Equality and
 * hashing rest on the wrapped Bluetooth device.
 */
package com.hp.impulselib.device;

import android.bluetooth.BluetoothDevice;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.SprocketBinding;
import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.SprocketBluetoothDevice;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.listener.BulkTransferListener;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;

import java.util.Map;
import java.util.Objects;

/**
 * Information about a Sprocket device.
 *
 */
public abstract class SprocketDevice implements Parcelable, com.hp.impulselib.device.DeviceType {
    private static final String PREFIX_IMPULSE_DEVICE_NAME = "HP sprocket";
    private static final String PREFIX_BAHAMA_LEGACY_DEVICE_NAME = "HP sprocket+";
    private static final String PREFIX_BAHAMA_DEVICE_NAME = "HP sprocket plus";
    private static final String PREFIX_MAUI_DEVICE_NAME = "HP sprocket 2-in-1";
    private static final String PREFIX_POLAROID_DEVICE_NAME = "Polaroid MINT";
    private static final String PREFIX_HP600_DEVICE_NAME = "HP 600";

    /**
     * Shared, not copied, by the copy constructor; getAddress, getDisplayName and toString read it
     * without a null check.
     */
    private final SprocketBluetoothDevice mBluetoothDevice;

    private boolean mBonded = false;
    private boolean mFound = false;
    private String mNameOverride;
    /**
     * Null means unknown; Parcel storage encodes that as 0.
     */
    private Integer mLastRssi;
    /**
     * Starts as an empty instance that the Options and copy constructors merge into; the Parcel
     * constructor replaces it instead.
     */
    private SprocketDeviceExtendedInfo mExtendedInfo = new SprocketDeviceExtendedInfo();

    /**
     * Device options.
     */
    public static class Options {
        /**
         * Fields are package-private and read once by the SprocketDevice constructor; unset flags
         * stay false and unset objects null.
         */
        SprocketBluetoothDevice device;
        boolean bonded;
        String nameOverride;
        boolean found;
        Integer lastRssi;
        SprocketDeviceExtendedInfo extendedInfo;

        public Options(SprocketBluetoothDevice device) {
            this.device = device;
        }

        /**
         * Each setter returns this so calls can be chained, as Builder.build does with
         * setFound(true).
         */
        public Options setBonded(boolean bonded) {
            this.bonded = bonded;
            return this;
        }

        public Options setFound(boolean found) {
            this.found = found;
            return this;
        }

        public Options setNameOverride(String nameOverride) {
            this.nameOverride = nameOverride;
            return this;
        }
        public Options setExtendedInfo(SprocketDeviceExtendedInfo extendedInfo) {
            this.extendedInfo = extendedInfo;
            return this;
        }
        public Options setLastRssi(Integer lastRssi) {
            this.lastRssi = lastRssi;
            return this;
        }
    }

    /**
     * Printer families as the first library generation named them; getDeviceType(device) maps a
     * device onto them.
     */
    public enum DeviceType {
        NONE, IMPULSE, MAUI, BAHAMA, IBIZA, HP200, HP400, HP600, GRAND_BAHAMA, LUZON;

        /**
         * Maps by constant name, so SprocketDeviceType needs a constant with the same name or
         * valueOf throws IllegalArgumentException.
         */
        SprocketDeviceType toSprocketDeviceType() {
            return SprocketDeviceType.valueOf(name());
        }
    }

    /** Which firmware part an update file holds (Maui printers take up to three). */
    public enum FWType {
        Firmware, Conexant, TMD
    }

    /** Print state of the first-generation Maui print client. */
    public enum PrinterStatusEnum {
        ready, printing, finished, cooling
    }

    /** The family of a device, NONE for null. */
    public static DeviceType getDeviceType(SprocketDevice device) {
        // A null device or one without a type maps to NONE; otherwise the SprocketDeviceType name
        // is looked up here, with the same name requirement in this direction.
        if (device == null || device.getDeviceType() == null) {
            return DeviceType.NONE;
        }
        return DeviceType.valueOf(device.getDeviceType().name());
    }

    /** Builds the device of a family around a scanned Bluetooth device. */
    public static class Builder {
        private final BluetoothDevice mDevice;
        /**
         * Stays NONE unless setDeviceType is called.
         */
        private DeviceType mType = DeviceType.NONE;

        public Builder(BluetoothDevice device) {
            mDevice = device;
        }

        public Builder setDeviceType(DeviceType type) {
            mType = type;
            return this;
        }

        /** The device, or null for a family without a device class. */
        public SprocketDevice build() {
            // A device reporting DEVICE_TYPE_LE goes to the two-argument wrapper constructor with
            // null first; any other type, dual-mode or unknown included, uses the one-argument
            // form. The result is marked found, and the factory returns null for a family it has
            // no case for, such as NONE or HP600.
            SprocketBluetoothDevice btDevice = mDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE
                    ? new SprocketBluetoothDevice(null, mDevice)
                    : new SprocketBluetoothDevice(mDevice);
            return new SprocketDeviceFactory(mType.toSprocketDeviceType()).createDevice(new Options(btDevice).setFound(true));
        }
    }

    /** The Bluetooth device of the first library generation: the classic link's, else the low-energy one's. */
    public BluetoothDevice getBluetoothDevice() {
        // Prefers the classic link; returns null when the wrapper has neither link.
        SprocketBluetoothDevice.Device link = mBluetoothDevice.getClassic() != null ? mBluetoothDevice.getClassic() : mBluetoothDevice.getLowEnergy();
        return link != null ? link.getDevice() : null;
    }

    /** Sends firmware parts to this printer through the first API (SprocketBinding.bulkTransfer). */
    public void bulkTransfer(Map<FWType, byte[]> firmware, BulkTransferListener listener, SprocketBinding binding) {
        // Delegates straight to the binding with this device, so a null binding throws
        // NullPointerException.
        binding.bulkTransfer(this, firmware, listener);
    }

    public void setFound(boolean fnd) {
        mFound = fnd;
    }


    public void setBonded(boolean bonded) {
        mBonded = bonded;
    }

    public void setLastRssi(Integer lastRssi) {
        mLastRssi = lastRssi;
    }

    public void setNameOverride(String nameOverride) {
        mNameOverride = nameOverride;
    }

    public String getNameOverride() {
        return mNameOverride;
    }

    public SprocketDeviceExtendedInfo getExtendedInfo() {
        return mExtendedInfo;
    }

    public boolean getFound() {
        return mFound;
    }

    public Integer getLastRssi() {
        return mLastRssi;
    }

    public String getAddress() {
        return mBluetoothDevice.getAddress();
    }

    public String getReconnectIdentifier() {
        // Only a classic link yields an identifier; a device with just a low-energy link returns
        // null.
        if(getDevice().getClassic() != null) {
            return getDevice().getClassic().getDevice().getAddress();
        }
        return null;
    }

    public boolean getBonded() {
        return mBonded;
    }

    protected SprocketDevice(Options options) {
        mBluetoothDevice = options.device;
        mBonded = options.bonded;
        mFound = options.found;
        mNameOverride = options.nameOverride;
        // Merged into the fresh mExtendedInfo instead of assigned.
        mExtendedInfo.merge(options.extendedInfo);
        mLastRssi = options.lastRssi;
    }

    public SprocketBluetoothDevice getDevice() {
        return mBluetoothDevice;
    }

    public abstract SprocketDeviceType getDeviceType();

    public abstract SprocketFeatures getFeatures();

    public abstract Point getImageDimensions();

    public abstract SprocketClient createClient(SprocketContext context);

    public abstract SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo accessoryInfo);

    public abstract double getTileScaleFactorX();

    public abstract double getTileScaleFactorY();

    public abstract String resolveFirmwareKey(SprocketAccessoryInfo accessoryInfo);

    protected SprocketDevice(SprocketDevice other) {
        // Copies the flags and values but shares the same Bluetooth wrapper; extended info is
        // merged into this object's own instance.
        mBluetoothDevice = other.mBluetoothDevice;
        mBonded = other.mBonded;
        mFound = other.mFound;
        mNameOverride = other.mNameOverride;
        mExtendedInfo.merge(other.mExtendedInfo);
        mLastRssi = other.mLastRssi;
    }

    protected SprocketDevice(Parcel p) {
        // Reads in the order writeToParcel writes: wrapper, bonded byte, found byte, name,
        // extended info, RSSI int; changing one order without the other corrupts every later
        // field.
        mBluetoothDevice = p.readParcelable(SprocketBluetoothDevice.class.getClassLoader());
        mBonded = (p.readByte() != 0);
        mFound = (p.readByte() != 0);
        mNameOverride = p.readString();
        mExtendedInfo = p.readParcelable(SprocketDeviceExtendedInfo.class.getClassLoader());
        // A stored 0 stands for an unknown RSSI
        mLastRssi = p.readInt();
        // A real reading of 0 therefore also comes back as null.
        if(mLastRssi == 0) {
            mLastRssi = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The booleans travel as bytes 1 or 0; a null RSSI is written as 0, which the Parcel
        // constructor turns back into null.
        dest.writeParcelable(mBluetoothDevice, flags);
        dest.writeByte((byte)(mBonded ? 1 : 0));
        dest.writeByte((byte)(mFound ? 1 : 0));
        dest.writeString(mNameOverride);
        dest.writeParcelable(mExtendedInfo, flags);
        dest.writeInt(mLastRssi != null ? mLastRssi :0);
    }

    public String getDisplayName() {
        // Empty strings count as missing: an empty override falls through to the Bluetooth name,
        // and an empty or null name to the type's fallback name.
        if (mNameOverride != null && !mNameOverride.isEmpty()) {
            return mNameOverride;
        } else if (mBluetoothDevice.getName() != null && !mBluetoothDevice.getName().isEmpty()) {
            return  mBluetoothDevice.getName();
        } else {
            return getDeviceType().getNameFallback();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName()).append("(");
        builder.append("btDev=").append(mBluetoothDevice.toString());
        builder.append(" name=").append(mBluetoothDevice.getName());
        builder.append(" bonded=").append(mBonded);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Arguments that aren't SprocketDevice instances, null included, get Object's identity
        // comparison.
        if (obj == null || !(obj instanceof SprocketDevice)) {
            return super.equals(obj);
        }

        // Two devices are equal when their Bluetooth wrappers are equal; a device without a
        // wrapper compares by identity.
        if (mBluetoothDevice != null) {
            return mBluetoothDevice.equals(((SprocketDevice) obj).getDevice());
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only the wrapper's address, and returns 0 without a wrapper.
        if (getDevice() == null) {
            return 0;
        }
        return Objects.hash(getDevice().getAddress());
    }
}
