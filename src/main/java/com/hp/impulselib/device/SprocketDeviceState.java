/*
 * Holds one snapshot of a printer's state: the type of the status packet it came from and an
 * AccessoryInfo read out of that packet. The constructor is private, so instances come only from
 * the nested Builder. The builder either parses raw status bytes with a factory or takes a ready
 * AccessoryInfo. The accessory info is typed as the base class, so callers cast to
 * MauiAccessoryInfo or IbizaAccessoryInfo to read family fields.
 */
package com.hp.impulselib.device;

import com.hp.impulselib.HPLPP.messages.model.RgbColor;

import java.util.Date;
import java.util.UUID;

/**
 * Printer state as the first library generation reported it: the type of the last status packet
 * and the accessory info parsed from it. The newer clients report model.SprocketDeviceState.
 */
public class SprocketDeviceState {

    /** Settings every printer family reports. */
    public static class AccessoryInfo {
        /** Minutes until the printer switches itself off; -1 for never. */
        public int autoPowerOff;
        public int autoExposure;
        public int printMode;
    }

    /** Status block of a Maui (2-in-1) printer, as its 58-byte status answer carries it. */
    public static class MauiAccessoryInfo extends AccessoryInfo {
        public int softwareVersion;
        public int batteryLevel;
        public int soundLevel;
        public int telemetryLevel;
        public MauiDeviceOptions.mFlashModeEnum flashMode;
        public String deviceName;
        public int printCount;
        public int coverOpenCount;
        public int powerOnCount;
        public int brightCount;
        public long jobId;
        public long printerId;
        public Date builtDate;
        public int realPrintCount;
        public int rewindNoPrintCount;
        public int blankInternCount;
        public int jobIdTime;
        public int jammedPrintCount;
        public String serialNumber;
        public int totalPrintCount;
        public int errorCount;
        public int batteryStatus;
        public String firmwareVersion;
        public String hardwareVersion;
    }

    /** Status, configuration and attributes of an HPLPP (Ibiza) printer, from its three read answers. */
    public static class IbizaAccessoryInfo extends AccessoryInfo {
        public byte batteryLevel;
        /**
         * This field and the other boxed fields below (systemFlags, featureSetVersion,
         * deviceSubModel, securityMode, deviceSuperModel, protocolVersion) can stay null, while
         * the primitives default to zero. Callers must check them before unboxing, or a
         * NullPointerException follows.
         */
        public Byte batteryStatus;
        public short currentJob;
        public byte printProgress;
        public Integer systemFlags;
        public byte printStatus;
        public short offTimer;
        public byte pausePrinting;
        public short sleepTimer;
        public RgbColor userColor;
        public Short featureSetVersion;
        public Short deviceSubModel;
        public String customName;
        public UUID deviceId;
        public String immutableName;
        public Byte securityMode;
        public String serialNumber;
        public String softwareVersion;
        public Short deviceSuperModel;
        public Short protocolVersion;
    }

    /**
     * Both fields are final and set once from the builder's values, so a state never changes after
     * build().
     */
    private final int mPacketType;
    private final AccessoryInfo mAccessoryInfo;

    private SprocketDeviceState(int packetType, AccessoryInfo accessoryInfo) {
        mPacketType = packetType;
        mAccessoryInfo = accessoryInfo;
    }

    public int getPacketType() {
        return mPacketType;
    }

    /**
     * Returns the base type; family fields need a cast that matches whatever the factory or caller
     * put in.
     */
    public AccessoryInfo getAccessoryInfo() {
        return mAccessoryInfo;
    }

    /**
     * The fields start at 0 and null, so build() with nothing set gives packet type 0 and no
     * accessory info. Each setter overwrites the earlier value, so the last setAccessoryInfo call
     * wins, whichever overload was used.
     */
    public static class Builder {
        private int mPacketType;
        private AccessoryInfo mAccessoryInfo;

        public Builder setPacketType(int packetType) {
            mPacketType = packetType;
            return this;
        }

        /** Parses the status bytes with the family's factory. */
        public Builder setAccessoryInfo(byte[] bytes, AccessoryInfoFactory factory) {
            // Parsing runs here, when the value is set, not in build(), so anything the factory
            // throws surfaces on this call.
            mAccessoryInfo = factory.create(bytes);
            return this;
        }

        public Builder setAccessoryInfo(AccessoryInfo info) {
            mAccessoryInfo = info;
            return this;
        }

        /**
         * Makes a new state from the current values on every call, so the builder can be reused
         * and later setter calls do not touch states already built. An AccessoryInfo passed in is
         * shared, though, not copied.
         */
        public SprocketDeviceState build() {
            return new SprocketDeviceState(mPacketType, mAccessoryInfo);
        }
    }
}
