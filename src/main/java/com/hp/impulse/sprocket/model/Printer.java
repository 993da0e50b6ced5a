/*
 * Describes one discovered printer for the picker lists. The identity fields (name, address,
 * selected flag, model) are final and survive parceling. deviceState is mutable, set through
 * setDeviceState, and left out by writeToParcel, so a parcelled copy reads as inactive until its
 * state is set again.
 */
package com.hp.impulse.sprocket.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulselib.device.SprocketDeviceState;
import com.hp.impulselib.device.SprocketDeviceType;

/**
 * A printer found nearby, as the printer pickers list it: its Bluetooth name and address,
 * whether it is the one used last, its model, and its last reported state (none means it has not
 * answered, so it is listed as inactive). A parcel carries the printer without its state.
 */
public class Printer implements Parcelable {

    private final String name;
    private final String macAddress;
    private final boolean selected;
    private final SprocketDeviceType deviceType;
    private SprocketDeviceState deviceState;

    public Printer(String name, String macAddress, boolean selected, SprocketDeviceType deviceType) {
        this.name = name;
        this.macAddress = macAddress;
        this.selected = selected;
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /** The printer used most recently. */
    public boolean isSelected() {
        return selected;
    }

    /** The printer offered first: the one used most recently. */
    public boolean isDefault() {
        return selected;
    }

    /**
     * Inactive only means no state has been set, which is also true of every printer rebuilt from
     * a parcel.
     */
    public boolean isInactive() {
        return deviceState == null;
    }

    public SprocketDeviceType getDeviceType() {
        return deviceType;
    }

    public SprocketDeviceState getDeviceState() {
        return deviceState;
    }

    /**
     * The context argument is not used here. Only the state is stored, and passing null makes the
     * printer inactive again.
     */
    public void setDeviceState(SprocketDeviceState deviceState, Context context) {
        this.deviceState = deviceState;
    }

    protected Printer(Parcel in) {
        name = in.readString();
        macAddress = in.readString();
        selected = in.readByte() != 0;
        int type = in.readInt();
        // The type travels as its enum ordinal, with -1 for null. An ordinal only matches while
        // the enum order is the same for the writer and the reader.
        deviceType = type < 0 ? null : SprocketDeviceType.values()[type];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(macAddress);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(deviceType == null ? -1 : deviceType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Printer> CREATOR = new Creator<Printer>() {
        @Override
        public Printer createFromParcel(Parcel in) {
            return new Printer(in);
        }

        @Override
        public Printer[] newArray(int size) {
            return new Printer[size];
        }
    };
}
